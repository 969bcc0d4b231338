package com.solravik.hr;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solravik.hr";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "0.9.3.90837";
    public static final int VERSION_CODE = 90837;
}
