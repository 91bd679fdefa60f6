/*
 * Callback that receives the result of the game center launch check.
 */
package com.zeus.user.api.privilege;

public interface OnGameCenterLaunchListener {
    // Told once the launch is checked: whether the game was started from the game center.
    void onGameCenterLaunch(boolean fromGameCenter);
}
