/*
 * Must be built after the task store has loaded, because it reads and re-saves the stored tasks
 * before any new task runs.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download.runtime.DownloadContext;
import com.tencent.klevin.download.store.TaskStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks on the configured number of threads. Tasks that an earlier process
 * left running are paused, since nothing runs them any more.
 */
class TaskExecutorImpl implements TaskExecutor {
    private final ExecutorService executor;

    TaskExecutorImpl(DownloadContext environment, TaskStore taskStore) {
        // threadCount is read only here and must be at least 1; otherwise newFixedThreadPool
        // throws IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(environment.getConfig().threadCount);
        for (MaterialInfo info : taskStore.getAllTasks()) {
            if (info.state == MaterialInfo.STATE_RUNNING) {
                info.state = MaterialInfo.STATE_PAUSED;
                // Each save also reaches the observer, which ignores PAUSED, so no listener is
                // called.
                taskStore.save(info);
            }
        }
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
