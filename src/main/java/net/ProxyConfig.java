/*
 * Keeps a bind's auth key and proxy settings in statics and remembers one LocClientManager;
 * getInstance also caches any context it is given.
 */
package net;

import android.content.Context;

import client.LocClientManager;

/** The auth key and proxy that a bind hands in. */
public class ProxyConfig {
    private static final ProxyConfig instance = new ProxyConfig();
    public static Context appContext;
    public static String authKey, proxyHost, proxyUser, proxyPassword;
    public static int proxyPort = -1;
    public LocClientManager manager;

    public static ProxyConfig getInstance(Context context) {
        // A null context keeps the one stored earlier.
        if (context != null) {
            appContext = context;
        }
        return instance;
    }

    public void register(LocClientManager manager) {
        this.manager = manager;
    }
}
