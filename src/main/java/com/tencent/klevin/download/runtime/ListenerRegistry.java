/*
 * Fans each download event out to every registered listener, in the order they were added.
 */
package com.tencent.klevin.download.runtime;

import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.download.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The registered download listeners; each call is handed to all of them.
public class ListenerRegistry implements DownloadListener {
    /**
     * Copy-on-write, so listeners can be added or removed during a dispatch; that dispatch still
     * uses the list as it was when it began.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DownloadListener listener) {
        // There is no duplicate check: a listener added twice is called twice, and remove takes
        // out one copy.
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onComplete(CachedMaterial material) {
        for (DownloadListener listener : listeners) {
            // A listener that throws stops the event from reaching the listeners after it.
            listener.onComplete(material);
        }
    }

    @Override
    public void onFailed(CachedMaterial material) {
        for (DownloadListener listener : listeners) {
            listener.onFailed(material);
        }
    }
}
