/*
 * Called from TaskStore.save, on the saving thread and inside that synchronized method. Saves of
 * RUNNING or PAUSED reach no listener.
 */
package com.tencent.klevin.download;

/**
 * Told of each change that the TaskStore saves; tells the download listeners when a task has
 * completed or failed.
 */
public class TaskObserver {
    public void onTaskChanged(CachedMaterial material) {
        DownloadListener listeners = DownloadManager.getInstance().environment.getListenerRegistry();
        if (material.state == MaterialInfo.STATE_DONE) {
            listeners.onComplete(material);
        } else if (material.state == MaterialInfo.STATE_FAILED) {
            listeners.onFailed(material);
        }
    }
}
