/*
 * Callbacks run on whichever thread saved the task's final state, through the store's observer and
 * the listener registry.
 */
package com.tencent.klevin.download;

public interface DownloadListener {
    void onComplete(CachedMaterial material);

    void onFailed(CachedMaterial material);
}
