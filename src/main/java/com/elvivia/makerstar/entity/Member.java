/*
 * Member profile fields nested in User; it has no accessors.
 */
package com.elvivia.makerstar.entity;

/**
 * 成员信息
 */
public class Member {

    private String id;
    private String name;
    private String photo;
}
