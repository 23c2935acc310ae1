package com.syrezo.luyou.picselector.permissions;

/**
 * The answer for one runtime permission, as RxPermissions.requestEach hands it on.
 */
public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
