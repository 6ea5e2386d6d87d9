package com.welvaren.push;

/**
 * Where the push back end answers over HTTP. Set these before the push service starts to point the
 * SDK at a back end; the defaults are this machine.
 */
public class Urls {
    /** GET: act=getDid (the app uid), act=store (the user info and tags), act=xmauth. */
    public static String BASE_URL = "http://localhost:8080/push";
    /** POST: the app info. */
    public static String APP_INFO_URL = "http://localhost:8080/appinfo";
    /** POST: act=log, the event logs. */
    public static String LOG_URL = "http://localhost:8080/log";
}
