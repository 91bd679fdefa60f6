/*
 * Receives the OAID once the identifier callback fires and shares it with KlevinManager: in memory
 * for this process, and in preferences for later processes.
 */
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.utils.PrefsUtil;
import com.tencent.tgpa.lite.TGPACallback;

/**
 * Takes the OAID that TGPA hands over: kept in memory and in the "OAID" preference that
 * KlevinManager.getOaid reads.
 */
class TgpaInitListener implements TGPACallback {
    final KlevinManager loader;
    final Context context;

    TgpaInitListener(KlevinManager loader, Context context, InitializationListener initListener) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onOaid(String oaid) {
        loader.oaid = oaid;
        PrefsUtil.putString(context, "OAID", oaid);
    }
}
