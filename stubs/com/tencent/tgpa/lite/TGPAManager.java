package com.tencent.tgpa.lite;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the TGPA lite library, which no registry serves: init hands the callback an OAID
 * made here, a new random one each time.
 */
public class TGPAManager {
    public static void init(String appId, Context context, TGPACallback callback) {
        callback.onOaid(UUID.randomUUID().toString());
    }
}
