/*
 * Provides one shared download manager that checks download requests and hands start, pause and
 * delete work to a task executor as task objects. Lookups skip the executor and read the task
 * store directly. `init` must run before any other call, because the store, executor, converter
 * and context are only created there. The tasks receive the manager itself, so they can reach its
 * package-visible fields.
 */
package com.tencent.klevin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.klevin.download.network.NetworkState;
import com.tencent.klevin.download.runtime.DownloadContext;
import com.tencent.klevin.download.store.TaskStore;
import com.tencent.klevin.download.store.TaskStoreFactory;
import com.tencent.klevin.download.util.Logger;
import com.tencent.klevin.download.util.UrlUtils;

import java.util.List;

public class DownloadManager implements DownloadService {
    /**
     * Created eagerly, but its fields stay null until `init` is called.
     */
    private static final DownloadManager instance = new DownloadManager();
    TaskStore taskStore;
    TaskExecutor executor;
    private TaskInfoConverter converter;
    DownloadContext environment;

    public static DownloadManager getInstance() {
        return instance;
    }

    // A null config gives DownloadConfig's defaults.
    public void init(Context context, DownloadConfig config) {
        // The order matters: the executor is built from both the context and the store, and the
        // store needs the converter.
        this.environment = new DownloadContext(context, config);
        this.converter = new TaskInfoConverterImpl();
        this.taskStore = TaskStoreFactory.create(context, converter, new TaskObserver());
        this.executor = new TaskExecutorImpl(environment, taskStore);
    }

    // Returns 0 when the URL can be downloaded, otherwise an error code.
    private int checkParams(String url) {
        int ret = 0;
        if (TextUtils.isEmpty(url)) {
            Logger.error("KLEVIN_DOWN::Manager", "START_DOWNLOAD ERR code=[-10024]");
            ret = -10024;
        } else if (!UrlUtils.isHttpUrl(url) && !UrlUtils.isHttpsUrl(url)) {
            Logger.error("KLEVIN_DOWN::Manager", "START_DOWNLOAD ERR code=[-10025]");
            ret = -10025;
        } else if (environment.getNetworkMonitor().getNetworkState() == NetworkState.NO_NETWORK) {
            Logger.error("KLEVIN_DOWN::Manager", "START_DOWNLOAD ERR code=[-10027]");
            ret = -10027;
        }
        return ret;
    }

    @Override
    public int start(DownloadInfo downloadInfo) {
        int ret = 0;
        Logger.debug("KLEVIN_DOWN::Manager", "START_DOWNLOAD called with: downloadInfo = [" + downloadInfo + "]");
        // A null request is rejected with -10026 before any URL check.
        if (downloadInfo == null) {
            Logger.error("KLEVIN_DOWN::Manager", "START_DOWNLOAD ERR code=[-10026]");
            ret = -10026;
        } else {
            // A task is only submitted when every check returns 0. Otherwise the error code is
            // returned and nothing is queued.
            ret = checkParams(downloadInfo.url);
            if (ret == 0) {
                submitTask(downloadInfo);
            }
        }
        return ret;
    }

    @Override
    public int start(String url, String filePath) {
        int ret = 0;
        Logger.debug("KLEVIN_DOWN::Manager", "START_DOWNLOAD called with: url = [" + url + "]");
        ret = checkParams(url);
        if (ret == 0) {
            // Only the URL and file path are set. Every other field keeps the builder's defaults.
            DownloadInfo info = new DownloadInfo.DownloadInfoBuilder(url)
                    .setFilePath(filePath)
                    .build();
            submitTask(info);
        }
        return ret;
    }

    private void submitTask(DownloadInfo info) {
        // The task holds a reference to this manager so it can use the store, executor and
        // context.
        executor.execute(new StartTask(this, info));
    }

    @Override
    public CachedMaterial getTaskInfo(String url) {
        MaterialInfo info = taskStore.getTask(url);
        // Returns null when the store has no matching entry, and the converter is not called.
        return (info != null) ? converter.convert(info) : null;
    }

    @Override
    public CachedMaterial getTaskInfo(String url, String downloadFilePath) {
        MaterialInfo info = taskStore.getTask(url, downloadFilePath);
        return (info != null) ? converter.convert(info) : null;
    }

    @Override
    public List<MaterialInfo> getAllTasks() {
        // Unlike `getTaskInfo`, entries are returned as stored, without conversion.
        return taskStore.getAllTasks();
    }

    @Override
    public void addListener(DownloadListener listener) {
        Logger.debug("KLEVIN_DOWN::Manager", "ADD_LISTENER called with: listener = [" + listener + "]");
        // Listeners live in the context's registry, so they are tied to the context created in
        // `init`.
        environment.getListenerRegistry().addListener(listener);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        Logger.debug("KLEVIN_DOWN::Manager", "REMOVE_LISTENER called with: listener = [" + listener + "]");
        environment.getListenerRegistry().removeListener(listener);
    }

    @Override
    public void pause(String url, String filePath) {
        Logger.debug("KLEVIN_DOWN::Manager", "PAUSE_DOWNLOAD called with: url = [" + url + "]");
        // An empty or null URL is ignored silently with no error code, unlike `start`. The file
        // path is not checked.
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new PauseTask(this, url, filePath));
        }
    }

    @Override
    public void delete(String url, String filePath) {
        Logger.debug("KLEVIN_DOWN::Manager", "DELETE_DOWNLOAD called with: url = [" + url + "]");
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new DeleteTask(this, url, filePath));
        }
    }
}
