/*
 * Runs one download on an executor thread. It records a running task, streams the response into
 * the file, and saves the end state, which the store passes on to the listeners. Pause and delete
 * act only by changing the state of this same task object.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url into its file, from the start, while the task stays running.
 */
class StartTask implements Runnable {
    final DownloadManager manager;
    final DownloadInfo info;

    StartTask(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // A given filePath wins. Otherwise the name is fileName, or the part of the url after its
        // last '/', so a url ending in /img/a.png writes a.png in the download folder.
        File file = info.filePath != null ? new File(info.filePath) : new File(manager.environment.getDownloadDir(),
                info.fileName != null ? info.fileName : info.url.substring(info.url.lastIndexOf('/') + 1));
        MaterialInfo task = new MaterialInfo(info.url, file.getPath(), file.getName(), info.extra, info.priority);
        task.state = MaterialInfo.STATE_RUNNING;
        // Saved before connecting so that pause and delete can find the task while it runs. The
        // save replaces any earlier task for the same url and path.
        manager.taskStore.save(task);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as a failure and goes through the catch below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            // FileOutputStream truncates the file, so a restarted download begins again at byte 0.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // The state is checked before each read, so once another thread changes it, no
                // further buffer is read or written.
                while (task.state == MaterialInfo.STATE_RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.fileSize += n;
                }
            }
            // Saving DONE is what makes the observer tell the listeners that the download
            // completed.
            if (task.state == MaterialInfo.STATE_RUNNING) {
                task.state = MaterialInfo.STATE_DONE;
                manager.taskStore.save(task);
            }
        } catch (IOException e) {
            Logger.error("KLEVIN_DOWN::StartTask", "DOWNLOAD ERR url=[" + info.url + "] " + e);
            // A paused or deleted task stays as it was left.
            if (task.state == MaterialInfo.STATE_RUNNING) {
                task.state = MaterialInfo.STATE_FAILED;
                manager.taskStore.save(task);
            }
        }
    }
}
