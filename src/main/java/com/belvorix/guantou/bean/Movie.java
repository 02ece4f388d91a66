package com.belvorix.guantou.bean;

/**
 * A movie review (影评), type "2".
 */
public class Movie extends BaseBean {
}
