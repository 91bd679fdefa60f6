/*
 * Codes in the 1000s belong to SDK init and SDK state, and codes in the 2000s to a single ad load.
 * Listeners get both the code and the msg, and fromCode turns a bare code back into its constant.
 */
package com.tencent.klevin.core.ad;

/**
 * The codes and messages that init and ad loads give their listeners.
 */
public enum AdErrorCode {
    SDK_INIT_ERROR(1001, "SDK init error"),
    SDK_INIT_CONFIG_ERROR(1002, "invalid SDK config"),
    SDK_INIT_EXCEPTION(1003, "exception during SDK init"),
    SDK_INIT_UNINITIALIZED(1004, "SDK not initialized"),
    SDK_NETWORK_NOTREACHABLE(1005, "network not reachable"),
    SDK_INTERNAL_ERROR(1006, "SDK internal error"),
    AD_NULL_POSID_ERROR(2001, "invalid posId"),
    AD_INVALID_ADCOUNT(2002, "invalid ad count"),
    AD_REQUEST_NOADRESPONSE(2003, "no ad"),
    AD_REQUEST_INVALID_RESPONSE(2004, "invalid ad response"),
    AD_REQUEST_MISSDATA_ERROR(2005, "ad data missing"),
    AD_REQUEST_PARSEDATA_FAIL(2006, "ad data parse failed"),
    AD_LOAD_TIMEOUT(2007, "ad load timeout"),
    AD_MATERIAL_DOWNLOAD_ERROR(2008, "material download failed");

    public final int code;
    public final String msg;

    AdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    // Null for a code that is not listed here.
    public static AdErrorCode fromCode(int code) {
        // A linear scan in declaration order, so fromCode(2007) gives AD_LOAD_TIMEOUT and
        // fromCode(9999) gives null. If two constants ever shared a code, the first one declared
        // would win.
        for (AdErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
