/*
 * Deletes the task found by url plus file path or file name; an unknown task is ignored.
 */
package com.tencent.klevin.download;

import java.io.File;

// Stops the task's transfer, then removes its file and the task.
class DeleteTask implements Runnable {
    final DownloadManager manager;
    final String url;
    final String filePath;

    DeleteTask(DownloadManager manager, String url, String filePath) {
        this.manager = manager;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        MaterialInfo task = manager.taskStore.getTask(url, filePath);
        if (task != null) {
            // Marking the shared task non-running makes a live transfer leave its loop and skip
            // its final save, so the removed task is never written back. No save happens here, so
            // listeners hear nothing of the delete.
            task.state = MaterialInfo.STATE_PAUSED;
            new File(task.filePath).delete();
            manager.taskStore.remove(task);
        }
    }
}
