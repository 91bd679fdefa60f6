/*
 * Built by TaskInfoConverter from a live MaterialInfo. All fields are final, so later state or
 * size changes of the task never show in a snapshot that was already handed out.
 */
package com.tencent.klevin.download;

/**
 * A snapshot of a download task, as callers and listeners get it.
 */
public class CachedMaterial {
    public final String url;
    public final String filePath;
    public final String fileName;
    /**
     * The number of bytes written when the snapshot was taken, not necessarily the full length of
     * the file.
     */
    public final long fileSize;
    public final DownloadPriority priority;
    // One of MaterialInfo's STATE_ values.
    public final int state;

    public CachedMaterial(String url, String filePath, String fileName, long fileSize, DownloadPriority priority, int state) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.priority = priority;
        this.state = state;
    }
}
