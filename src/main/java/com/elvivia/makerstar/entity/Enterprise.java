/*
 * Company data with an id and a name, nested in User; it has no accessors.
 */
package com.elvivia.makerstar.entity;

/**
 * 企业信息
 */
public class Enterprise {

    private String id;
    private String name;
}
