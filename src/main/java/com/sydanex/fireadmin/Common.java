/*
 * Exposes the build's version name and a fixed token string.
 */
package com.sydanex.fireadmin;

public class Common {
    public static String AppVersion= BuildConfig.VERSION_NAME;
    public static String Token = "user";
}
