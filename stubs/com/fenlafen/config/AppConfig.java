// Stand-in for the fenlafen channel SDK's config (not available here): the float switch, off.
package com.fenlafen.config;

public class AppConfig {

    /** "1" shows the channel's floating menu after login. */
    public static String is_sdk_float_on = "0";
}
