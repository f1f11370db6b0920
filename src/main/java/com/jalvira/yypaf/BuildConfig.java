package com.jalvira.yypaf;

/**
 * Build constants; the application ID is the manifest's package.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lormevio.youyugjj";
}
