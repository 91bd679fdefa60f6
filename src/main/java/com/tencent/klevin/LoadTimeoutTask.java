/*
 * Ends an ad load that ran past its limit. When a material download fails first,
 * MaterialDownloadListener removes this task from the handler by its request token, so the load
 * ends in one error, not two.
 */
package com.tencent.klevin;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.listener.AdLoadListener;

import java.util.concurrent.Future;

/**
 * Posted with the request as token when a load has a time limit, so it runs only when no ad or
 * error came in time. It cancels the request and tells the listener.
 */
class LoadTimeoutTask implements Runnable {
    final Future future;
    final AdLoadListener listener;

    LoadTimeoutTask(KlevinManager loader, Future future, AdLoadListener listener) {
        this.future = future;
        this.listener = listener;
    }

    @Override
    public void run() {
        ARMLog.s("KLEVINSDK_ads", "广告加载超时");
        // cancel(true) also interrupts the request's thread if it has started; a request that
        // already finished is left as it is.
        future.cancel(true);
        if (listener != null) {
            listener.onAdLoadError(AdErrorCode.AD_LOAD_TIMEOUT.code, AdErrorCode.AD_LOAD_TIMEOUT.msg);
        }
    }
}
