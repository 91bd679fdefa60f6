/*
 * Tests GameCenterHelper's static entry points under Robolectric. launchGameCenter must start a
 * VIEW intent whose deep link carries the app's package name twice. The launch check must report
 * through the listener whether the last intent passed to checkStartFromGameCenter grants the
 * game-launch privilege. The check fires 2000 ms after scheduleLaunchCheck, and the test drives
 * this with the paused main-looper clock instead of waiting in real time.
 */
package com.zeus.user.impl.privilege.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameCenterHelperTest {
    @Test
    public void launchGameCenterStartsItsViewIntent() {
        // A fully set-up Activity lets its shadow record startActivity calls without launching
        // anything.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenterHelper.launchGameCenter(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + activity.getPackageName()
                + "&t_from=Privilege_" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void launchCheckGrantsThePrivilegeOnlyForTheValidUri() {
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        // Each result the check reports is appended in order, so later asserts can see the whole
        // sequence.
        GameCenterHelper.setListener(heard::add);
        // An intent whose host is other.game.com, which the check below expects to reject.
        GameCenterHelper.checkStartFromGameCenter(new Intent(Intent.ACTION_VIEW, Uri.parse("game://other.game.com"))
                .putExtra("fromPackage", "com.vivo.game"));
        GameCenterHelper.scheduleLaunchCheck();
        // 1999 ms is one millisecond short of the delay, so nothing may be reported yet; one more
        // millisecond makes 2000 and the check fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(false), heard);
        assertFalse(GameCenterHelper.isGameLaunchPrivilegeEnabled());

        // Same source package, but the host fakegame.game.com is expected to grant the privilege.
        GameCenterHelper.checkStartFromGameCenter(new Intent(Intent.ACTION_VIEW, Uri.parse("game://fakegame.game.com"))
                .putExtra("fromPackage", "com.vivo.game"));
        GameCenterHelper.scheduleLaunchCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The listener stays registered across checks, so the second result follows the first.
        assertEquals(List.of(false, true), heard);
        assertTrue(GameCenterHelper.isGameLaunchPrivilegeEnabled());
    }
}
