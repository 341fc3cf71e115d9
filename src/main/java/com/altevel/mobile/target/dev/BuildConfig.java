package com.altevel.mobile.target.dev;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
    public final static String APPLICATION_ID = "com.altevel.mobile.target.uco";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "u_uco";
    public final static int VERSION_CODE = 210;
    public final static String VERSION_NAME = "2.10";
}
