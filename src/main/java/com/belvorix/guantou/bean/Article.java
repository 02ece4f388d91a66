package com.belvorix.guantou.bean;

/**
 * An article (美文), type "1".
 */
public class Article extends BaseBean {
}
