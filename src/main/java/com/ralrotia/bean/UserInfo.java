/*
 * Immutable name and password pair that AccountTools builds from each saved JSON entry and the
 * account list shows by name.
 */
package com.ralrotia.bean;

/** A saved account. */
public class UserInfo {
    private final String uname;
    private final String upwd;

    public UserInfo(String uname, String upwd) {
        this.uname = uname;
        this.upwd = upwd;
    }

    public String getUname() {
        return uname;
    }

    public String getUpwd() {
        return upwd;
    }
}
