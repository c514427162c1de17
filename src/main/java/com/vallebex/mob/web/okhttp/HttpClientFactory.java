/*
 * Builds a fresh OkHttpClient on each call. Each of the three timeouts is read from a public
 * static field at call time. Changing a field therefore affects only clients created afterwards,
 * not ones already built.
 */
package com.vallebex.mob.web.okhttp;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Creates an OkHttpClient with the configured timeouts (in seconds).
 */

public class HttpClientFactory {

    public static int CONNECTION_TIME_OUT = 20;
    public static int CONNECTION_WRITE_TIMEOUT = 20;
    public static int CONNECTION_READ_TIMEOUT = 20;

    public static OkHttpClient getHttpClient(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(CONNECTION_WRITE_TIMEOUT,TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(CONNECTION_READ_TIMEOUT,TimeUnit.SECONDS);
        return okHttpClient;
    }

}
