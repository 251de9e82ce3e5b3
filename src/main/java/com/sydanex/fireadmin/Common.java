package com.sydanex.fireadmin;

public class Common {
    /**
     * Matches BuildConfig.VERSION_NAME; change both together on release.
     */
    public static String AppVersion= "0.4";
    public static String Token = "user";
}
