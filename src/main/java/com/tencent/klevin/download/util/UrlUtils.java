/*
 * Case-insensitive scheme prefix checks. An upper-case HTTPS prefix passes isHttpsUrl, but an
 * https url fails isHttpUrl because its fifth character is 's', not ':'.
 */
package com.tencent.klevin.download.util;

public class UrlUtils {
    public static boolean isHttpUrl(String url) {
        return url.regionMatches(true, 0, "http://", 0, 7);
    }

    public static boolean isHttpsUrl(String url) {
        return url.regionMatches(true, 0, "https://", 0, 8);
    }
}
