/*
 * Reads the launch flags and the listener that GameCenterHelper keeps in static fields, grants the
 * privilege when both flags hold, then reports the outcome.
 */
package com.zeus.user.impl.privilege.gamecenter;

import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.privilege.PrivilegeManager;

/**
 * Grants the game launch privilege when the game was started from the game center with the valid
 * privilege URI, and tells the listener whether it was.
 */
class LaunchCheckTask implements Runnable {
    @Override
    public void run() {
        // Both flags must be true, so a game center start with an invalid URI counts as not from
        // the game center.
        boolean fromGameCenter = GameCenterHelper.startedFromGameCenter && GameCenterHelper.gameCenterUriValid;
        LogUtils.d(GameCenterHelper.TAG, "[LaunchCheckTask] fromGameCenter=" + fromGameCenter);
        if (fromGameCenter) {
            PrivilegeManager.getInstance().grantPrivilege("gameLaunchPrivilege");
        }
        // The grant comes before the listener is told, so a listener that checks hasPrivilege
        // already sees it.
        if (GameCenterHelper.listener != null) {
            GameCenterHelper.listener.onGameCenterLaunch(fromGameCenter);
        }
    }
}
