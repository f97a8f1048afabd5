/*
 * Each constant is its own power of two, from 1 up to 256, so a mask such as
 * RECEVIER_SATE_USER_LOGIN | RECEVIER_SATE_USER_LOGOUT = 3 holds both, and (mask & flag) != 0
 * tests one.
 */
package com.android.xiaoma.common.config;

/**
 * 需要接收的广播状态，位标志，可用 | 组合
 */
public class BroadcatStateConfig {

    /**
     * A zero mask matches no flag under &.
     */
    public static final int RECEVIER_SATE_NONE = 0;

    public static final int RECEVIER_SATE_USER_LOGIN = 1;
    public static final int RECEVIER_SATE_USER_LOGOUT = 1 << 1;
    public static final int RECEVIER_SATE_USERINFO_UPDATE = 1 << 2;
    public static final int RECEVIER_SATE_USER_UNREAD_MSG = 1 << 3;
    public static final int RECEVIER_SATE_CONFIG_CHANGE = 1 << 4;
    public static final int RECEVIER_SATE_LOCATION_CHANGE = 1 << 5;
    public static final int RECEVIER_SATE_CONTACTS_READY = 1 << 6;
    public static final int RECEVIER_SATE_CLASS_JUMP = 1 << 7;
    public static final int RECEVIER_SATE_DB_TEST = 1 << 8;
}
