/*
 * Pauses the task found by url plus file path or file name; tasks that are missing or not running
 * are left alone.
 */
package com.tencent.klevin.download;

// Stops a running transfer and marks its task paused; a later start fetches it again.
class PauseTask implements Runnable {
    final DownloadManager manager;
    final String url;
    final String filePath;

    PauseTask(DownloadManager manager, String url, String filePath) {
        this.manager = manager;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        MaterialInfo task = manager.taskStore.getTask(url, filePath);
        if (task != null && task.state == MaterialInfo.STATE_RUNNING) {
            task.state = MaterialInfo.STATE_PAUSED;
            // Saving tells the observer, which ignores a PAUSED state, so listeners hear nothing.
            // The partial file stays until the next start overwrites it.
            manager.taskStore.save(task);
        }
    }
}
