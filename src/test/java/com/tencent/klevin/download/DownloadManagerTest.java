/*
 * Tests the DownloadManager singleton under Robolectric against local HTTP endpoints: one test
 * fetches a 2048-byte material to completion, then checks that its record survives a re-init and
 * that delete removes both the record and the file; one pauses a transfer stuck on a silent
 * socket; one checks the negative codes that start returns for input it refuses. setUp re-inits
 * the manager before each test and adds a listener that records every finished or failed material,
 * and the tests poll for results with Await.until because outcomes arrive asynchronously.
 */
package com.tencent.klevin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.klevin.Await;

import adserver.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Got through getInstance, so state it holds may carry over from earlier tests; setUp re-inits
     * it each time.
     */
    private final DownloadManager manager = DownloadManager.getInstance();
    /**
     * A thread-safe list, because callbacks can add to it from another thread while the test
     * thread polls it.
     */
    private final List<CachedMaterial> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        manager.init(context, null);
        // Both outcomes go into the same list, so a wait on it ends either way; the state check
        // afterwards tells success from failure.
        manager.addListener(new DownloadListener() {
            @Override
            public void onComplete(CachedMaterial material) {
                heard.add(material);
            }

            @Override
            public void onFailed(CachedMaterial material) {
                heard.add(material);
            }
        });
    }

    @Test
    public void downloadCompletesIsKeptAndDeleted() throws Exception {
        AdServer server = AdServer.start();
        String url = server.baseUrl() + "material/splash.png";
        String path = new File(context.getFilesDir(), "ads/splash.png").getPath();
        try {
            // Zero means start accepted the request.
            assertEquals(0, manager.start(url, path));
            // The server is stopped in finally, so its port is released even when this wait fails.
            Await.until(() -> !heard.isEmpty());
        } finally {
            server.stop();
        }
        assertEquals(MaterialInfo.STATE_DONE, heard.get(0).state);
        // 2048 is the size of the zero-filled body AdServer serves for each material.
        assertEquals(2048, new File(path).length());
        assertEquals(2048, manager.getTaskInfo(url, path).fileSize);
        assertTrue(manager.getAllTasks().stream().anyMatch(task -> task.url.equals(url) && task.isDownloaded()));

        // Re-initialising must keep the finished task, which is then looked up by URL alone.
        manager.init(context, null);
        assertEquals(MaterialInfo.STATE_DONE, manager.getTaskInfo(url).state);
        manager.delete(url, path);
        // Delete is awaited by polling until the task record is gone, and only then is the file
        // checked.
        Await.until(() -> manager.getTaskInfo(url, path) == null);
        assertFalse(new File(path).exists());
    }

    @Test
    public void pauseStopsARunningTransfer() throws Exception {
        String path = new File(context.getFilesDir(), "big.bin").getPath();
        String url;
        // A server that takes the connection and never answers.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + stalled.getLocalPort() + "/big.bin";
            manager.start(url, path);
            // Waits until the task exists, so that pause has a task to act on.
            Await.until(() -> manager.getTaskInfo(url, path) != null);
            manager.pause(url, path);
            Await.until(() -> manager.getTaskInfo(url, path).state == MaterialInfo.STATE_PAUSED);
        }
        // The socket is closed by now; this 200 ms gives the transfer time to react, and it must
        // still be paused with no callback fired.
        Thread.sleep(200);
        assertEquals(MaterialInfo.STATE_PAUSED, manager.getTaskInfo(url, path).state);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void startRefusesWhatItCannotFetch() {
        // Empty URL gives -10024, a non-HTTP scheme gives -10025, and a null argument to the
        // one-argument start gives -10026.
        assertEquals(-10024, manager.start("", null));
        assertEquals(-10025, manager.start("ftp://127.0.0.1/a.png", null));
        assertEquals(-10026, manager.start(null));
        // With no active network, even a well-formed HTTP URL is refused with -10027.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-10027, manager.start("http://127.0.0.1/a.png", null));
    }
}
