/*
 * Mutable settings that are read once, when the download context and the executor are built.
 */
package com.tencent.klevin.download;

public class DownloadConfig {
    // The folder of downloads that name no file path; null gives "klevin_download" in the app's files folder.
    public String downloadDir;
    public int threadCount = 3;
}
