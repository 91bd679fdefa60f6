/*
 * Created once for the download setup and read by the tasks. The folder and the monitor are fixed
 * at construction.
 */
package com.tencent.klevin.download.runtime;

import android.content.Context;

import com.tencent.klevin.download.DownloadConfig;
import com.tencent.klevin.download.network.NetworkMonitor;

import java.io.File;

/**
 * What the download tasks share: the config (defaults for a null one), the network monitor and
 * the listeners.
 */
public class DownloadContext {
    private final DownloadConfig config;
    private final File downloadDir;
    private final NetworkMonitor networkMonitor;
    /**
     * One registry per context; TaskObserver reaches it through DownloadManager to deliver every
     * event.
     */
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public DownloadContext(Context context, DownloadConfig config) {
        this.config = config != null ? config : new DownloadConfig();
        // The folder is resolved once here, so changing config.downloadDir later does not change
        // where files go.
        this.downloadDir = this.config.downloadDir != null ? new File(this.config.downloadDir)
                : new File(context.getFilesDir(), "klevin_download");
        this.networkMonitor = new NetworkMonitor(context);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }
}
