package com.umeng.comm.core.beans;

import java.io.Serializable;

/**
 * Stand-in for the Umeng community SDK: a community user.
 */
public class CommUser implements Serializable {
    public String id;
    public String name;
}
