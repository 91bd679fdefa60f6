/*
 * Tests ad loading end to end under Robolectric against a local AdServer. It covers each ad type
 * loading through its material, a cache hit on the second load, the error code for each bad
 * answer, timeout, transport and no-network failures, and a stalling body. Each test starts a
 * fresh server and inits the SDK. load waits for the first listener callback, and awaitReport
 * waits for a posted event report to reach the server.
 */
package com.tencent.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.core.ad.InterstitialAdImpl;
import com.tencent.klevin.core.ad.RewardAdImpl;
import com.tencent.klevin.core.ad.SplashAdImpl;
import com.tencent.klevin.listener.AdLoadListener;

import adserver.AdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        // The base URL ends in a slash, so paths such as v2/report join straight onto it.
        System.setProperty("ad.server.url", server.baseUrl());
        KlevinManagerInitTest.init(context, new KlevinConfig("10001", "1.0", "org.example.host", true));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // What the listener of the request's type got first: the ad, or the error code.
    private Object load(AdRequest request, long waitMs) throws InterruptedException {
        // Waits up to 10 s of real time for the listener.
        return load(request, waitMs, 10000);
    }

    private Object load(AdRequest request, long waitMs, long awaitMs) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // Picks the load-listener interface that matches the request type. Any other request is
        // treated as interstitial.
        Class<?> type = request instanceof SplashAdRequest ? SplashAd.SplashAdLoadListener.class
                : request instanceof RewardAdRequest ? RewardAd.RewardAdLoadListener.class
                : InterstitialAd.InterstitialAdLoadListener.class;
        // A dynamic proxy stands in for the listener: every callback, whatever its name, offers
        // its first argument. compareAndSet keeps only the first, so a success yields the ad
        // object and an error yields its int code.
        AdLoadListener<?> listener = (AdLoadListener<?>) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    result.compareAndSet(null, args[0]);
                    return null;
                });
        KlevinManager.getInstance().loadAdWithTimeout(request, waitMs, listener);
        // Robolectric's main looper runs on a paused clock, so a positive wait moves it ahead by
        // that much virtual time and lets a timeout posted there fire. A wait of -1 skips this.
        if (waitMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        }
        // Then waits real time up to awaitMs, and a missing callback fails the test.
        Await.until(() -> result.get() != null, awaitMs);
        return result.get();
    }

    private void awaitReport(String text) throws InterruptedException {
        // Passes once any report the server recorded contains the text, within Await's 10 s.
        Await.until(() -> server.reports().stream().anyMatch(report -> report.contains(text)));
    }

    @Test
    public void loadsEachAdTypeThroughItsMaterial() throws Exception {
        assertTrue(load(new SplashAdRequest(1001, 1), -1) instanceof SplashAdImpl);
        assertTrue(load(new RewardAdRequest(1002, 1), -1) instanceof RewardAdImpl);
        assertTrue(load(new InterstitialAdRequest(1003, 1), -1) instanceof InterstitialAdImpl);
        // extra is a JSON string nested inside the report JSON, so its quotes arrive escaped and
        // hit_cache":0 shows as hit_cache\":0. The Java literal needs three backslashes to spell
        // that. The first loads are all cache misses.
        for (String event : new String[] {"ssp_request", "ssp_success", "meterial_request", "hit_cache\\\":0"}) {
            awaitReport(event);
        }
    }

    @Test
    public void secondLoadIsServedFromTheCache() throws Exception {
        load(new SplashAdRequest(1001, 1), -1);
        assertTrue(load(new SplashAdRequest(1001, 1), -1) instanceof SplashAdImpl);
        // The second splash load of position 1001 finds the material already cached and reports
        // hit_cache 1.
        awaitReport("hit_cache\\\":1");
    }

    @Test
    public void answersThatGiveNoAd() throws Exception {
        // A position of 0 and an ad count of 2 are each turned away with their own code.
        assertEquals(AdErrorCode.AD_NULL_POSID_ERROR.code, load(new SplashAdRequest(0, 1), -1));
        assertEquals(AdErrorCode.AD_INVALID_ADCOUNT.code, load(new SplashAdRequest(1001, 2), -1));
        // For an unknown position the server's own error code reaches the listener unchanged.
        assertEquals(AdServer.UNKNOWN_POSITION, load(new SplashAdRequest(9999, 1), -1));
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, load(new SplashAdRequest(1004, 1), -1));
        // An interstitial template for a splash request.
        assertEquals(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, load(new SplashAdRequest(1003, 1), -1));
        // Positions 1005 to 1007 give, in order, an answer missing data, one that can't be parsed,
        // and material that fails to download.
        assertEquals(AdErrorCode.AD_REQUEST_MISSDATA_ERROR.code, load(new SplashAdRequest(1005, 1), -1));
        assertEquals(AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.code, load(new SplashAdRequest(1006, 1), -1));
        assertEquals(AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.code, load(new SplashAdRequest(1007, 1), -1));
    }

    @Test
    public void timeoutTransportFailureAndNoNetwork() throws Exception {
        // Asking for no ad gets an empty answer, so only the timeout tells.
        assertEquals(AdErrorCode.AD_LOAD_TIMEOUT.code, load(new SplashAdRequest(1001, 0), 500));
        // With the server down the request fails in transport, which the SDK reports as an invalid
        // response.
        server.stop();
        assertEquals(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, load(new SplashAdRequest(1001, 1), -1));
        // No active network makes NetworkUtil.isNetworkAvailable false. The load then fails as not
        // reachable rather than as an invalid response, so the network check wins over the dead
        // server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(AdErrorCode.SDK_NETWORK_NOTREACHABLE.code, load(new SplashAdRequest(1001, 1), -1));
    }

    @Test
    public void bodyThatTimesOutIsAnError() throws Exception {
        // The headers come and the body never does, so reading it times out after 10 s.
        HttpServer stalled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool keeps the sleeping handler from blocking other requests to this server,
        // such as event reports.
        stalled.setExecutor(Executors.newCachedThreadPool());
        stalled.createContext("/", exchange -> {
            // Promises a one-byte body that is never written. getResponseCode succeeds, and only
            // reading the body hits the read timeout.
            exchange.sendResponseHeaders(200, 1);
            try {
                // 15 s outlasts HttpClient's 10 s read timeout.
                Thread.sleep(15000);
            } catch (InterruptedException ignored) {
            }
        });
        stalled.start();
        System.setProperty("ad.server.url", "http://127.0.0.1:" + stalled.getAddress().getPort() + "/");
        try {
            // 20 s of real waiting leaves room for the 10 s read timeout and what follows it.
            assertEquals(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, load(new SplashAdRequest(1001, 1), -1, 20000));
        } finally {
            // stop(0) closes at once instead of waiting for the sleeping handler.
            stalled.stop(0);
        }
    }
}
