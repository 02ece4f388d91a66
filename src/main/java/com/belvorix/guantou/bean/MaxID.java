/*
 * Built by LoadPageData from the reply's releaseMaxID field; fragments count page ids down from
 * it.
 */
package com.belvorix.guantou.bean;

import java.io.Serializable;

/**
 * The newest volume's page id.
 */
public class MaxID implements Serializable {
    private int releaseMaxID;

    public MaxID(int releaseMaxID) {
        this.releaseMaxID = releaseMaxID;
    }

    public int getReleaseMaxID() {
        return releaseMaxID;
    }
}
