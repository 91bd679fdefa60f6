/*
 * One object per url and file path is shared between the transfer thread, pause and delete, which
 * is why the fields that change are volatile.
 */
package com.tencent.klevin.download;

/**
 * A download task as the TaskStore keeps it. A running transfer stops once its state changes.
 */
public class MaterialInfo {
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    public final String url;
    public final String filePath;
    public final String fileName;
    public final String extra;
    public final DownloadPriority priority;
    /**
     * Written by the transfer thread and, from other threads, by pause and delete. It is volatile
     * so that the transfer loop sees a change at its next check.
     */
    public volatile int state;
    /**
     * Counts the bytes written in the current fetch. It starts at 0, because every start writes
     * the file anew.
     */
    public volatile long fileSize;

    public MaterialInfo(String url, String filePath, String fileName, String extra, DownloadPriority priority) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.extra = extra;
        this.priority = priority;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public boolean isDownloaded() {
        return state == STATE_DONE;
    }
}
