/*
 * TaskStore stores these by name, so renaming a constant breaks reading the rows saved before the
 * rename.
 */
package com.tencent.klevin.download;

// APK marks an app download, which is installed once it is in.
public enum DownloadPriority {
    APK,
    NORMAL
}
