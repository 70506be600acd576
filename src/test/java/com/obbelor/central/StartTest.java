/*
 * Covers the launch path through WelcomeActivity in three states: a first run with nothing stored,
 * a later run with a stored login, and a login whose profile has no school. Each test starts
 * WelcomeActivity, reads the next started intent to see where it routed, and starts that activity
 * by hand so the chain goes on. The route depends on stored preferences: PrefUtils keys for the
 * parameters and token, and the guide_activity string in the my_pref file, which decides whether
 * the guide is shown.
 */
package com.obbelor.central;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obbelor.central.activity.FillInfomationAtivity;
import com.obbelor.central.activity.GuideOneActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.WelcomeActivity;
import com.obbelor.central.fragment.ActFragment;
import com.obbelor.central.fragment.HomeFragment;
import com.obbelor.central.fragment.MineFragment;
import com.obbelor.central.fragment.StudyFragment;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1–A3 and A8: the program's start. */
public class StartTest extends AppTest {

    /** A1 + A2: first run — system parameters stored, the guide, its last page leads to login. */
    @Test
    public void firstRunFetchesParametersThenGuideThenLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        // The parameters arrive asynchronously, so the test waits until RESOURCE_URL is no longer
        // empty before checking it.
        waitFor("system parameters", () -> !PrefUtils.getString(Constants.RESOURCE_URL, "", app()).isEmpty());
        // The resource address is the store's base followed by "/files/", and the IM server
        // address is the loopback one.
        assertEquals(store().base + "/files/", PrefUtils.getString(Constants.RESOURCE_URL, "", app()));
        assertEquals("127.0.0.1", PrefUtils.getString(Constants.SERVER_IP, "", app()));

        Intent guide = nextStarted(welcome);
        assertEquals(GuideOneActivity.class.getName(), guide.getComponent().getClassName());
        GuideOneActivity guideOne = start(GuideOneActivity.class, guide);
        // The last guide page leads to login and records guide_activity as "false", so later runs
        // skip the guide.
        click(guideOne, R.id.button_item_lastpager);
        assertEquals(LoginActivity.class.getName(), nextStarted(guideOne).getComponent().getClassName());
        assertEquals("false", app().getSharedPreferences("my_pref", 0).getString("guide_activity", ""));
    }

    /** A3 + A8: a later run of a logged-in user logs in again and reaches the four tabs, its start-up calls answered; a newer version is offered, not forced. */
    @Test
    public void laterRunLogsInAndOpensMainWithItsTabs() {
        loggedIn("13800000000", "pass1234");
        // Stored with commit so the value is on disk before WelcomeActivity reads it and skips the
        // guide.
        app().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        // The token before the launch; a new token afterwards proves the welcome screen logged in
        // again.
        String before = PrefUtils.getString(Constants.TOKEN, "", app());

        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        Intent main = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(!before.equals(PrefUtils.getString(Constants.TOKEN, "", app())));

        MainActivity activity = start(MainActivity.class, main);
        // The latest dialog is the version offer. Pressing its negative button closes it and the
        // app carries on, which is what makes the update optional.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 3.2.6，是否下载更新？", shadowOf(offer).getMessage().toString());
        assertEquals("以后再说", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the offer closed", () -> !offer.isShowing());
        // Both course-id caches must be filled by the start-up requests before the tabs are
        // checked.
        waitFor("bought courses cached", () -> !LocalCache.getInstance().getBuyCourseId().isEmpty()
                && !LocalCache.getInstance().getShopCartCourseId().isEmpty());
        // Each tab button must bring its own fragment to the front; the waits allow for fragment
        // transactions that finish later.
        waitFor("HomeFragment shown", () -> visible(activity, HomeFragment.class));
        click(activity, R.id.rb_study);
        waitFor("StudyFragment shown", () -> visible(activity, StudyFragment.class));
        click(activity, R.id.rb_act);
        waitFor("ActFragment shown", () -> visible(activity, ActFragment.class));
        click(activity, R.id.rb_mine);
        waitFor("MineFragment shown", () -> visible(activity, MineFragment.class));
    }

    /** A3: a logged-in user with no school goes to the profile form instead. */
    @Test
    public void userWithoutSchoolIsSentToTheProfileForm() {
        loggedIn("13900000000", "pass5678");
        app().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(FillInfomationAtivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    /**
     * Counts a fragment only when it is added and not hidden, so a tab's fragment kept in the
     * manager but hidden behind another does not match.
     */
    private static boolean visible(FragmentActivity a, Class<?> type) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }
}
