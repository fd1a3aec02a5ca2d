package com.garvefen.sdk.framework.okhttp.log;

/**
 * How much of each request and response LoggingInterceptor prints.
 */
public enum Level {
    /** Request and response lines. */
    BASIC,
    /** Lines and headers. */
    HEADERS,
    /** Lines, headers and bodies. */
    BODY
}
