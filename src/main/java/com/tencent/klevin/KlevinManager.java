/*
 * Runs the ad SDK's setup and ad loading from one lazily created singleton. init checks the
 * thread, context and config, then doInit prepares cache folders, reporting, an install receiver
 * and download services, and sets the initialized flag. That flag must be set before
 * loadAdWithTimeout will build a protobuf SspRequest and POST it. A delayed message on the shared
 * handler, tagged with the AdRequest, acts as a load timeout. downloadRequestFile clears that
 * message when a position fails, and parseAds checks each creative before a background task
 * fetches its image or video into the cache path for its ad type.
 */
package com.tencent.klevin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.klevin.core.model.TemplateMapper;
import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.core.ad.AdType;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.receiver.InstallBroadcastReceiver;
import com.tencent.klevin.net.report.AdEventReporter;
import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.service.http.HttpClient;
import com.tencent.klevin.service.proto.codec.ProtoUtil;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.utils.TaskExecutor;
import com.tencent.klevin.utils.DeviceInfo;
import com.tencent.klevin.utils.HashUtil;
import com.tencent.klevin.utils.NetworkUtil;
import com.tencent.klevin.utils.ClassUtil;
import com.tencent.klevin.utils.ReportManager;
import com.tencent.klevin.utils.PrefsUtil;
import com.tencent.klevin.utils.StringUtil;
import com.tencent.klevin.utils.AppUtil;
import com.tencent.klevin.utils.ApkUtil;
import com.tencent.klevin.utils.FileProviderUtil;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.tgpa.lite.TGPAManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class KlevinManager {

    /**
     * Stays null until init gets a non-null config; getHostUrl, getAppInfo and fillSspRequest all
     * read it, so they need init to have run first.
     */
    private KlevinConfig config;
    /**
     * Filled once by getAppInfo and then reused.
     */
    private Sspservice.App app;
    /**
     * Filled once by getDevice and then reused. fillSspRequest builds its own Device on each
     * request instead.
     */
    private Sspservice.Device device;
    /**
     * The default Handler constructor binds to the looper of the thread that creates the
     * singleton. Timeout messages posted here run their Runnable on that thread.
     */
    MainHandler handler = new MainHandler();

    /**
     * The three cache paths are set by initCachePaths during doInit and stay null until then.
     */
    private String interstitialCachePath;
    private String splashCachePath;
    private String rewardCachePath;
    /**
     * Holds the application context, never an Activity, so the singleton can keep it for the whole
     * process.
     */
    private Context appContext;

    /**
     * Becomes true only after every doInit step has finished without an exception.
     * loadAdWithTimeout refuses to run until it is true.
     */
    private Boolean initialized = false;
    /**
     * Filled lazily from preferences by getOaid.
     */
    String oaid = "";

    /**
     * Holder idiom: instance is created when getInstance first touches this class. JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final KlevinManager instance = new KlevinManager();
    }
    public static KlevinManager getInstance() {
        return KlevinManager.SingletonHolder.instance;
    }
    private KlevinManager() {}

    // Registers this SDK's version in Bugly's SDK info preferences when Bugly is present
    private void initBugly(Context context) {
        if (!ClassUtil.classExists("com.tencent.bugly.crashreport.CrashReport")) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("YOUR_BUGLY_APP_ID", "1.5.0.16");
        editor.apply();
        // Sent only when the crash-report class exists, after the version string is written.
        AdEventReporter.report("init", "", "has_bugly", 0, "", "", 2, "", "", null, 0);
    }

    /**
     * Fills sspRequest in place with app, device, a single position and a request id. The id is a
     * hash of the device identifier joined with the current millis. Any exception is only logged
     * and leaves the request partly filled. For example, a non-numeric appId stops at parseLong
     * before position is set. The position[0] access in loadAdWithTimeout then throws inside its
     * try, and the listener gets SDK_INTERNAL_ERROR.
     */
    private void fillSspRequest(Context context, AdRequest adRequest, Sspservice.SspRequest sspRequest) {
        final String requestId = HashUtil.hash(DeviceInfo.getDeviceIdentifier(context) + System.currentTimeMillis());
        try {
            // App details
            Sspservice.App app = new Sspservice.App();
            Log.i("KLEVINSDK_ads", "handleRequestPar appId=" + Long.parseLong(getConfig().getAppId()));
            app.appId = Long.parseLong(getConfig().getAppId());
            app.appVer = getConfig().getAppVersion();
            app.appPkg = getConfig().getAppBundle();
            app.sdkVer = DeviceInfo.getSdkVersion();

            // Device details
            Sspservice.Device device = new Sspservice.Device();
            device.androidId = DeviceInfo.getAndroidId(context);
            device.brand = DeviceInfo.getBrand();
            device.devicetype = DeviceInfo.getDeviceType(context);
            device.width = DeviceInfo.getScreenWidth(context);
            device.height = DeviceInfo.getScreenHeight(context);
            device.network = NetworkUtil.getNetworkType(context);
            device.imei = DeviceInfo.getImei(context);
            device.ip = NetworkUtil.getIpAddress();
            device.oaid = getOaid();
            device.orientation = DeviceInfo.getOrientation(context);
            device.model = DeviceInfo.getModel();
            device.language = DeviceInfo.getLanguage();
            device.os = DeviceInfo.getOs();
            device.osv = DeviceInfo.getOsVersion();
            device.carrier = NetworkUtil.getCarrier(context);
            Sspservice.Geo geo = new Sspservice.Geo();
            DeviceInfo.fillGeo(context, geo);
            device.geo = geo;

            // Positions
            final ArrayList<Sspservice.Position> positions = new ArrayList<>();
            Sspservice.Position p = new Sspservice.Position();
            p.posId = adRequest.getPosId();
            p.adCount = adRequest.getAdCount();

            positions.add(p);

            sspRequest.app = app;
            sspRequest.device = device;
            sspRequest.position = positions.toArray(new Sspservice.Position[positions.size()]);
            sspRequest.requestId = requestId;
        } catch (Exception e) {
            e.printStackTrace();
            ARMLog.e("KLEVINSDK_ads", "handleRequestPar err:" + e.getMessage());
        }
    }

    /**
     * Takes the SspResponse apart position by position. A null or empty posAd array returns with
     * no callback. Positions are handled in order, so any before a failing one have already been
     * passed to parseAds.
     */
    final void downloadRequestFile(Sspservice.SspResponse response, AdRequest adRequest, Sspservice.SspRequest sspRequest,
                                           String cachePath, AdLoadListener<?> adListener) {
        ARMLog.e("KLEVINSDK_ads", "downloadRequestFile");
        if (response == null || response.posAd == null || response.posAd.length <= 0) {
            return;
        }
        Sspservice.PosAd[] posAds = response.posAd;
        for (Sspservice.PosAd posAd : posAds) {
            // A non-zero code means the server had no ad for this position.
            if (posAd == null || posAd.code != 0) {
                ARMLog.s("KLEVINSDK_ads", "downloadRequestFile onFail:");
                // Removes the pending timeout message, whose obj token is this AdRequest, so it
                // cannot also fire after the error below.
                handler.removeCallbacksAndMessages(adRequest);
                if (adListener != null) {
                    adListener.onAdLoadError(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, AdErrorCode.AD_REQUEST_NOADRESPONSE.msg);
                }
                return;
            }
            parseAds(response, adRequest, sspRequest, cachePath, posAd, adListener);
        }
    }

    /**
     * Handles each Ad in a position. It reads creativeContent as JSON, picks the "image" object
     * before "video", and takes its "url". A template whose ad type differs from the requested
     * type reports an invalid response and skips the rest of the ads through the break. A usable
     * URL starts a material download. Each JSON failure reports a parse error and moves on to the
     * next ad.
     */
    private void parseAds(Sspservice.SspResponse response, AdRequest adRequest, Sspservice.SspRequest sspRequest, String cachePath, Sspservice.PosAd posAd, AdLoadListener<?> adListener) {
        if (posAd.ad != null && posAd.ad.length > 0) {
            String materialUrl = "";
            for (Sspservice.Ad ad : posAd.ad) {
                try {
                    JSONObject jsonObject = new JSONObject(ad.adm.creativeContent);
                    String materialType = "";
                    JSONObject resourceObj = null;
                    long adTemplate = ad.adm.template;
                    if (jsonObject.has("image")) {
                        resourceObj = jsonObject.getJSONObject("image");
                        materialType = "image";
                    } else if (jsonObject.has("video")) {
                        resourceObj = jsonObject.getJSONObject("video");
                        materialType = "video";
                    }
                    if (resourceObj != null) {
                        materialUrl = resourceObj.optString("url");
                    }
                    // TemplateMapper turns the server's template number into an AdType. For
                    // example, a reward request answered with a splash template lands here.
                    if (TemplateMapper.toAdType(adTemplate) != adRequest.getAdType()) {
                        ARMLog.s("KLEVINSDK_ads", "素材与资源位不匹配");
                        if (adListener != null) {
                            adListener.onAdLoadError(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.msg);
                        }
                        break;
                    } else if (!TextUtils.isEmpty(materialUrl)) {
                        reportMaterialStart(response, adRequest, sspRequest, cachePath, materialType, adTemplate, materialUrl, adListener);
                    } else {
                        if (adListener != null) {
                            adListener.onAdLoadError(AdErrorCode.AD_REQUEST_MISSDATA_ERROR.code, AdErrorCode.AD_REQUEST_MISSDATA_ERROR.msg);
                        }
                    }
                } catch (JSONException e) {
                    if (adListener != null) {
                        adListener.onAdLoadError(AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.code, AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.msg);
                    }
                }
            }
        }
    }

    /**
     * Starts the creative download on the TaskExecutor pool. The MaterialLoadTask gets everything
     * it needs to report and call back later, including startTime for timing.
     */
    private void requestMaterial(Sspservice.SspResponse response, AdRequest adRequest, Sspservice.SspRequest sspRequest,
                                         String cachePath, String materialType, long adTemplate, String materialUrl, AdLoadListener<?> adListener) {

        final long startTime = System.currentTimeMillis();
        AdType adType = adRequest.getAdType();
        String fileName = cachePath + materialUrl.substring(materialUrl.lastIndexOf("/"));
        TaskExecutor.getInstance().execute(new MaterialLoadTask(this, materialUrl, adRequest, adType,
                response, fileName, adListener, adTemplate, materialType, startTime,
                sspRequest, cachePath));
    }

    /**
     * Name used as the first field of event reports. Any ad type other than the three listed gives
     * an empty string.
     */
    String getAdTypeName(AdType adType) {
        String adTypeName = "";
        switch (adType) {
            case SPLASH_AD:
                adTypeName = "SplashAD";
                break;
            case REWARD_AD:
                adTypeName = "EncourageAD";
                break;
            case INTERSTITIAL_AD:
                adTypeName = "InterstitialAD";
                break;
        }
        return adTypeName;
    }

    /**
     * Starts the download manager with the application context, runs ApkInstallTask in the
     * background, and then attaches a listener that tracks download state.
     */
    private void initServices(Context context) {
        DownloadManager.getInstance().init(context.getApplicationContext(), null);
        TaskExecutor.getInstance().execute(new ApkInstallTask(this, context));
        DownloadManager.getInstance().addListener(new DownloadStateListener(this));
    }

    /**
     * Synchronized so that two init calls cannot run the setup steps at the same time. A second
     * call after success only calls onSuccess again, unless the config is a test environment, in
     * which case every step runs again. Any exception reports SDK_INIT_EXCEPTION and leaves
     * initialized false.
     */
    private synchronized void doInit(final Context context, final KlevinConfig config, final InitializationListener initListener) {
        try {
            if (initialized && !config.isTestEnv()) {
                if (initListener != null) {
                    initListener.onSuccess();
                }
                ARMLog.s("KLEVINSDK_ads", "已经初始化了");
                return;
            }
            ARMLog.s("KLEVINSDK_ads", "开始初始化");
            // Runs first, so cache paths exist before anything can ask getCachePath for them.
            initCachePaths(context);
            // TgpaInitListener gets both this manager and the caller's listener.
            TGPAManager.init(
                    "YOUR_TGPA_APP_ID", // appId
                    context, // applicationContext
                    new TgpaInitListener(this, context, initListener));
            initBugly(context);
            // Each run that gets past the guard registers one more receiver.
            registerInstallReceiver(context);
            ReportManager.getInstance().init(context);
            initServices(context);
            ARMLog.s("KLEVINSDK_ads", "初始化成功");
            // Set only after every step above has returned, so a failure anywhere keeps loads
            // blocked.
            initialized = true;
            if (initListener != null) {
                initListener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (initListener != null) {
                initListener.onError(AdErrorCode.SDK_INIT_EXCEPTION.code, AdErrorCode.SDK_INIT_EXCEPTION.msg);
            }
            ARMLog.s("KLEVINSDK_ads", "初始化错误");
        }
    }

    /**
     * Reports a "meterial_request" start event for the first position, then hands off to
     * requestMaterial.
     */
    private void reportMaterialStart(Sspservice.SspResponse response, AdRequest adRequest, Sspservice.SspRequest sspRequest,
                                     String cachePath, String materialType, long adTemplate, String materialUrl, AdLoadListener<?> adListener) {
        AdEventReporter.report(getAdTypeName(adRequest.getAdType()), response.requestId, "meterial_request", 0, "", "",
                0, "", "start", sspRequest.position[0], 0);
        requestMaterial(response, adRequest, sspRequest, cachePath, materialType, adTemplate, materialUrl, adListener);
    }

    /**
     * Each path is the app's external files directory plus klevin/<type>, with no trailing
     * separator. requestMaterial relies on the URL segment to supply the slash.
     */
    private void initCachePaths(Context context) {
        interstitialCachePath = context.getExternalFilesDir("").getPath() + File.separator + "klevin" + File.separator + "interstitial";
        splashCachePath = context.getExternalFilesDir("").getPath() + File.separator + "klevin" + File.separator + "splash";
        rewardCachePath = context.getExternalFilesDir("").getPath() + File.separator + "klevin" + File.separator + "reward";
    }

    /**
     * The "package" data scheme is needed because package-added broadcasts carry a package: URI,
     * and a filter with no scheme would not match them.
     */
    private void registerInstallReceiver(Context context) {
        InstallBroadcastReceiver receiver = new InstallBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * handleMessage does nothing. Messages built with a Runnable callback, such as the load
     * timeout, run that Runnable through dispatchMessage instead.
     */
    static class MainHandler extends Handler {
        private MainHandler() {}

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Returns null when the file is missing, when no context is stored yet, or when building the
     * intent throws.
     */
    public Intent buildInstallIntent(String apkPath) {
        Intent intent = null;
        File file = new File(apkPath);
        if (file.exists()) {
            if (KlevinManager.getInstance().getContext() != null){
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24
                        // setFlags replaces all flags, so NEW_TASK is added again below.
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String fileProvider = AppUtil.getPackageName(KlevinManager.getInstance().getContext()) + ".klevin.fileProvider";
                        ARMLog.d("KLEVINSDK_ads","fileProvider:" + fileProvider);
                        Uri contentUri = FileProviderUtil.getUriForFile(KlevinManager.getInstance().getContext(), fileProvider, file);
                        viewIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        // The missing unknown-sources permission is only logged here, and the
                        // intent is still returned.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O //26
                            && !KlevinManager.getInstance().getContext().getPackageManager().canRequestPackageInstalls()) {
                            ARMLog.d("KLEVINSDK_ads","has not InstallPermission");
                        }
                    } else {
                        viewIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // NEW_TASK is needed because installApk starts the activity from the
                    // application context rather than an Activity.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent = viewIntent;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return intent;
    }

    /**
     * Returns null for any other ad type, or for any type before doInit has set the paths.
     */
    public String getCachePath(AdType adType) {
        String cachePath = null;
        switch (adType) {
            case SPLASH_AD:
                cachePath = splashCachePath;
                break;
            case REWARD_AD:
                cachePath = rewardCachePath;
                break;
            case INTERSTITIAL_AD:
                cachePath = interstitialCachePath;
                break;
        }
        return cachePath;
    }

    /**
     * Checks, in this order: main thread, context, config, then config validity. Each failure
     * reports SDK_INIT_ERROR or SDK_INIT_CONFIG_ERROR and returns. appContext is stored before the
     * config check, so a call with a null config still keeps the context.
     */
    public void init(Context context, KlevinConfig config, InitializationListener initListener) {
        if (!isMainThread()) {
            Log.e("KLEVINSDK_ads", "is not main thread!!!");
            if (initListener != null) {
                initListener.onError(AdErrorCode.SDK_INIT_ERROR.code,
                        AdErrorCode.SDK_INIT_ERROR.msg);
            }
            return;
        }

        if (context == null) {
            Log.e("KLEVINSDK_ads", "context is null!!!");
            if (initListener != null) {
                initListener.onError(AdErrorCode.SDK_INIT_ERROR.code,
                        AdErrorCode.SDK_INIT_ERROR.msg);
            }
            return;
        }
        appContext = context.getApplicationContext();

        if (config == null) {
            Log.e("KLEVINSDK_ads", "config is null!!!");
            if (initListener != null) {
                initListener.onError(AdErrorCode.SDK_INIT_ERROR.code,
                        AdErrorCode.SDK_INIT_ERROR.msg);
            }
            return;
        }
        this.config = config;

        // A missing listener only logs a warning; init goes on and gives no callbacks.
        if (initListener == null) {
            Log.w("KLEVINSDK_ads", "init callback is null, will not cb!");
        }

        if (!this.config.checkValidity(appContext)) {
            Log.e("KLEVINSDK_ads", "please check config!!!");
            if (initListener != null) {
                initListener.onError(AdErrorCode.SDK_INIT_CONFIG_ERROR.code,
                        AdErrorCode.SDK_INIT_CONFIG_ERROR.msg);
            }
            return;
        }
        doInit(appContext, config, initListener);
    }

    /**
     * Checks, in order: initialized, network, a non-null request, posId > 0, and adCount ≤ 1. An
     * adCount of 0 passes. A null request returns without calling the listener. After that it
     * posts the encoded SspRequest once and, when waitMs is positive, arms a timeout.
     */
    public void loadAdWithTimeout(final AdRequest adRequest, long waitMs,
                                  final AdLoadListener<?> adListener) {
        ARMLog.e("KLEVINSDK_ads", "call_load");
        if (!initialized) {
            ARMLog.s("KLEVINSDK_ads", "SDK未初始化");
            if (adListener != null) {
                adListener.onAdLoadError(AdErrorCode.SDK_INIT_UNINITIALIZED.code,
                        AdErrorCode.SDK_INIT_UNINITIALIZED.msg);
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(KlevinManager.getInstance().getContext())) {
            ARMLog.s("KLEVINSDK_ads", "当前网络不可用");
            if (adListener != null) {
                adListener.onAdLoadError(AdErrorCode.SDK_NETWORK_NOTREACHABLE.code,
                        AdErrorCode.SDK_NETWORK_NOTREACHABLE.msg);
            }
            return;
        }

        if (adRequest == null) {
            ARMLog.s("KLEVINSDK_ads", "请求参数为空");
            return;
        }

        if (adRequest.getPosId() <= 0) {
            if (adListener != null) {
                adListener.onAdLoadError(AdErrorCode.AD_NULL_POSID_ERROR.code, AdErrorCode.AD_NULL_POSID_ERROR.msg);
            }
            ARMLog.s("KLEVINSDK_ads", "posId不正确");
            return;
        }
        if (adRequest.getAdCount() > 1) {
            if (adListener != null) {
                adListener.onAdLoadError(AdErrorCode.AD_INVALID_ADCOUNT.code, AdErrorCode.AD_INVALID_ADCOUNT.msg);
            }
            ARMLog.s("KLEVINSDK_ads", "请求广告数量不正确");
            return;
        }
        Sspservice.SspRequest sspRequest = new Sspservice.SspRequest();
        fillSspRequest(KlevinManager.getInstance().getContext(), adRequest, sspRequest);

        final AdType adType = adRequest.getAdType();
        String cachePath = getCachePath(adType);
        ARMLog.d("KLEVINSDK_ads", "loadAD " + adType + " sspRequest->\n" + sspRequest.toString());
        ARMLog.s("KLEVINSDK_ads", "开始请求：appid=" + getConfig().getAppId() + ", requestId=" + sspRequest.requestId);

        try {
            AdEventReporter.report(getAdTypeName(adType), sspRequest.requestId, "ssp_request", 0, "", "", 0, "", "start", sspRequest.position[0], 0);
            String url = getHostUrl() + "v2/ssp/get/ads";
            HttpRequest httpRequest = new HttpRequest(url, HttpClient.METHOD_POST, ProtoUtil.toByteArray(sspRequest));
            long startTime = System.currentTimeMillis();
            // TRY_ONCE sends the request a single time. SspRequestCallback gets the cache path
            // chosen above for later material downloads.
            Future future = HttpClient.getInstance().execute(httpRequest,
                    HttpClient.TRY_ONCE, new SspRequestCallback(this, startTime, adRequest, adListener, adType, sspRequest, cachePath));
            // A waitMs of 0 or below, as loadAd passes with -1, arms no timeout. With waitMs 3000,
            // LoadTimeoutTask runs on the handler three seconds later unless a message with this
            // AdRequest token has been removed first.
            if (waitMs > 0 && handler != null) {
                ARMLog.d("KLEVINSDK_ads", "loadAD sendMsg waitTime: " + waitMs);
                Message msgTask = Message.obtain(handler, new LoadTimeoutTask(this, future, adListener));
                // The AdRequest is used as the token that downloadRequestFile later passes to
                // removeCallbacksAndMessages.
                msgTask.obj = adRequest;
                handler.sendMessageDelayed(msgTask, waitMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adListener != null) {
                adListener.onAdLoadError(AdErrorCode.SDK_INTERNAL_ERROR.code, AdErrorCode.SDK_INTERNAL_ERROR.msg);
            }
            ARMLog.e("KLEVINSDK_ads", "loadAD encode error: " + e.toString());
        }
    }

    /**
     * The ad server's base URL, for ad requests and event reports. The system property
     * "ad.server.url", when set, takes the place of the two fixed hosts.
     */
    public String getHostUrl() {
        // Needs config to be set, so this only works after init has stored one.
        String hostUrl = KlevinManager.getInstance().getConfig().isTestEnv() ? "https://test.api.adserver.example/" : "https://api.adserver.example/";
        return System.getProperty("ad.server.url", hostUrl);
    }

    /**
     * Loads with no timeout.
     */
    public void loadAd(AdRequest adRequest, AdLoadListener<?> adListener) {
        loadAdWithTimeout(adRequest, -1, adListener);
    }

    /**
     * Built once from the config at the time of the first call; later config changes do not reach
     * the cached App.
     */
    public Sspservice.App getAppInfo() {
        if (app == null) {
            app = new Sspservice.App();
            app.appId = Long.parseLong(getConfig().getAppId());
            app.appVer = getConfig().getAppVersion();
            app.appPkg = getConfig().getAppBundle();
            app.sdkVer = DeviceInfo.getSdkVersion();
        }
        return app;
    }

    /**
     * Builds the install intent, reports a foreground or background install event to the package's
     * report URLs, and then starts the installer. Any throwable, including one from a missing
     * context, is caught and printed.
     */
    public void installApk(String apkFilePath) {
        ARMLog.d("KLEVINSDK_ads", "installAPK ");
        try {
            Intent intent = buildInstallIntent(apkFilePath);
            // Only proceed when some activity can handle the install intent
            if (KlevinManager.getInstance().getContext().getPackageManager()
                    .queryIntentActivities(intent, 0).size() > 0) {
                String pkg = AppUtil.getApkPackageName(KlevinManager.getInstance().getContext(), apkFilePath);
                List<String> apkUrls = ApkUtil.getInstallReportUrls(KlevinManager.getInstance().getContext(), pkg);
                boolean isForeground = AppUtil.isAppForeground(KlevinManager.getInstance().getContext());
                ReportManager.getInstance().reportEvent(apkUrls, isForeground ? "ad_apk_install" : "ad_apk_install_background", "{INSTALL_EVENT_TYPE}");
                KlevinManager.getInstance().getContext().startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return appContext;
    }

    public KlevinConfig getConfig() {
        return config;
    }

    /**
     * Same fields as the device block in fillSspRequest, but read only on the first call, so
     * network, orientation and location stay at their first values.
     */
    public Sspservice.Device getDevice() {
        if (device == null) {
            final Context context = getInstance().getContext();
            device = new Sspservice.Device();
            device.androidId = DeviceInfo.getAndroidId(context);
            device.brand = DeviceInfo.getBrand();
            device.devicetype = DeviceInfo.getDeviceType(context);
            device.width = DeviceInfo.getScreenWidth(context);
            device.height = DeviceInfo.getScreenHeight(context);
            device.network = NetworkUtil.getNetworkType(context);
            device.imei = DeviceInfo.getImei(context);
            device.ip = NetworkUtil.getIpAddress();
            device.oaid = getOaid();
            device.orientation = DeviceInfo.getOrientation(context);
            device.model = DeviceInfo.getModel();
            device.language = DeviceInfo.getLanguage();
            device.os = DeviceInfo.getOs();
            device.osv = DeviceInfo.getOsVersion();
            device.carrier = NetworkUtil.getCarrier(context);
            Sspservice.Geo geo = new Sspservice.Geo();
            DeviceInfo.fillGeo(context, geo);
            device.geo = geo;
        }
        return device;
    }

    /**
     * Reads the "OAID" preference only while the cached value is empty, so once a value is found
     * it is never read again. Returns the cached value, empty at first, while no context is
     * stored.
     */
    public String getOaid() {
        if (StringUtil.isEmpty(this.oaid) && getContext() != null) {
            this.oaid = PrefsUtil.getString(getContext(), "OAID", this.oaid);
        }
        return oaid;
    }

    /**
     * Becomes true only after a doInit that completes without an exception.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
