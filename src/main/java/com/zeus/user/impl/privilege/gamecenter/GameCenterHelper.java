/*
 * Opens the vivo game center through a deep link that asks it to start this app again, then checks
 * the launching intent to record whether the game center started it and passed back the expected
 * URI. launchGameCenter sends that request, and checkStartFromGameCenter must then be given the
 * next launch intent. The results go into shared static flags, and scheduleLaunchCheck runs a task
 * on the main thread two seconds later.
 */
package com.zeus.user.impl.privilege.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.privilege.PrivilegeManager;

/**
 * vivo游戏中心启动游戏辅助类
 */

public class GameCenterHelper {
    static final String TAG = "GameCenterHelper";

    /**
     * In the shown code these flags only ever change from false to true, and nothing here resets
     * them.
     */
    static boolean startedFromGameCenter = false;
    static boolean intentChecked = false;
    static boolean gameCenterUriValid = false;
    static OnGameCenterLaunchListener listener;

    /**
     * 通过vivo游戏中心启动游戏
     */
    public static void launchGameCenter(Activity activity) {
        LogUtils.d(TAG, "[launchGameCenter] " + activity);
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Both pkgName and t_from carry the package name, so for com.a.b the data ends with
            // pkgName=com.a.b&t_from=Privilege_com.a.b.
            intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + activity.getPackageName() + "&t_from=Privilege_" + activity.getPackageName()));
            // This value's scheme and host are the ones checkStartFromGameCenter later accepts, so
            // the two must be changed together.
            intent.putExtra("privilege_start_uri", "game://fakegame.game.com");

            activity.startActivity(intent);
        }
    }

    /**
     * 游戏启动后检测是否通过vivo游戏中心启动
     */
    public static void checkStartFromGameCenter(Intent intent) {
        if (intent != null) {
            // Set for any non-null intent, even one that did not come from the game center.
            intentChecked = true;
            LogUtils.d(TAG, "[checkStartFromGameCenter] " + intent.getAction());
            String pkgName = intent.getStringExtra("fromPackage");
            if ("com.vivo.game".equals(pkgName)) {
                startedFromGameCenter = true;
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    LogUtils.d(TAG, "[checkStartFromGameCenter] scheme=" + scheme);
                    LogUtils.d(TAG, "[checkStartFromGameCenter] host=" + host);
                    // The comparison ignores case, and the URI's path and query are not checked.
                    if ("game".equalsIgnoreCase(scheme) && "fakegame.game.com".equalsIgnoreCase(host)) {
                        gameCenterUriValid = true;
                    }
                }
            }
        }
    }

    /**
     * 设置通过vivo游戏中心启动的回调
     */
    public static void setListener(OnGameCenterLaunchListener listener) {
        GameCenterHelper.listener = listener;
    }

    /**
     * 延迟2秒在主线程执行启动检查
     */
    public static void scheduleLaunchCheck() {
        // The delay 2000L is in milliseconds.
        ZeusSDK.getInstance().runOnMainThread(new LaunchCheckTask(), 2000L);
    }

    /**
     * 判断是否有启动游戏特权
     */
    public static boolean isGameLaunchPrivilegeEnabled() {
        return PrivilegeManager.getInstance().hasPrivilege("gameLaunchPrivilege");
    }
}
