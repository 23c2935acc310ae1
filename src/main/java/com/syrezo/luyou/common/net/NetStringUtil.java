package com.syrezo.luyou.common.net;

/**
 * Addresses and ids of the services the app speaks to.
 */
public class NetStringUtil {

    /**
     * The app server's address, ending in "/". It is the setting "luyou.server" (a system
     * property), or this machine.
     */
    public static final String DQD_BASE1 = System.getProperty("luyou.server", "http://localhost:8080/");

    /**
     * The IM service's app id.
     */
    public static final int SDK_APPID = 1400000000;

    /**
     * 1 for the production service, 0 for the test one.
     */
    public static final int API_TYPE = 1;
}
