/*
 * Checks whether a cached material is fully downloaded and still on disk. It also keeps a static,
 * thread-safe map from file name to the one listener waiting on that material.
 */
package com.tencent.klevin.util;

import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.MaterialInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The material cache: whether a material's file is in, and the listeners that wait for a
 * material, kept by file name.
 */
public class MaterialUtils {
    /**
     * A second listener added under the same name replaces the first. ConcurrentHashMap rejects
     * null names and listeners.
     */
    private static final Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();

    public static boolean exists(CachedMaterial material) {
        // All three must hold, so a material marked done whose file was since deleted counts as
        // missing.
        return material != null && material.state == MaterialInfo.STATE_DONE && new File(material.filePath).exists();
    }

    public static void addDownloadListener(String name, DownloadListener listener) {
        listeners.put(name, listener);
    }

    public static DownloadListener getDownloadListener(String name) {
        return listeners.get(name);
    }

    public static void removeDownloadListener(String name) {
        listeners.remove(name);
    }
}
