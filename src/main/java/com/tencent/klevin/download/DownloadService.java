/*
 * The download API the SDK works through. Lookups by url return CachedMaterial snapshots, while
 * getAllTasks returns the stored MaterialInfo tasks themselves.
 */
package com.tencent.klevin.download;

import java.util.List;

/**
 * File downloads: start, query, pause, delete, and listeners that hear when a download completes
 * or fails.
 */
public interface DownloadService {
    // 0 when the download is queued, else an error code.
    int start(DownloadInfo downloadInfo);

    int start(String url, String filePath);

    CachedMaterial getTaskInfo(String url);

    // The path is the task's file path or its file name.
    CachedMaterial getTaskInfo(String url, String downloadFilePath);

    List<MaterialInfo> getAllTasks();

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    void pause(String url, String filePath);

    void delete(String url, String filePath);
}
