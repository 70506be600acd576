/*
 * Drives the account screens end to end under Robolectric. Each test types into fields and clicks
 * views. It waits for asynchronous replies by polling for a toast, a dialog or a list count. Then
 * it checks the intents the screens fired, the values in preferences and the server-side data in
 * store(). Later screens are started by hand from the intents earlier screens fired, so one test
 * follows a whole flow. The helpers below fill fields, pick from popup lists and clone seeded
 * accounts.
 */
package com.obbelor.central;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obbelor.centra.wheel.WheelView;
import com.obbelor.central.activity.FillInfomationAtivity;
import com.obbelor.central.activity.ForgetMessageActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.PhoneRegisterActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.UserSchoolActivity;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A4–A7 and A9–A12: logging in, registering, resetting the password, the profile form, leaving and losing the session. */
public class AccountJobsTest extends AppTest {

    /** A4: a wrong password is refused and reported; the right one opens the main screen and stores the session. */
    @Test
    public void loginRefusesAWrongPasswordThenOpensMain() {
        // The account seeded under this number has user id 10001 and password pass1234, as the
        // later checks show.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_account, "13800000000");
        type(login, R.id.et_password, "wrong999");
        click(login, R.id.bt_login);
        // The refusal arrives asynchronously, so the test polls for the toast; STATUS must still
        // be empty, meaning no session was stored.
        waitFor("refusal", () -> "用户名或密码错误".equals(toast()));
        assertEquals("", PrefUtils.getString(Constants.STATUS, "", app()));

        type(login, R.id.et_password, "pass1234");
        click(login, R.id.bt_login);
        // nextStarted gives the intent the screen fired; the login screen must also close itself
        // after opening the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1", PrefUtils.getString(Constants.STATUS, "", app()));
        assertEquals("10001", PrefUtils.getString(Constants.USER_ID, "", app()));
        assertEquals("pass1234", PrefUtils.getString(Constants.PWD_PLAIN, "", app()));
        // The stored token must be the one the server now holds for user 10001.
        assertEquals(store().currentTokens.get("10001"), PrefUtils.getString(Constants.TOKEN, "", app()));
    }

    /** A5: a malformed number is caught by the screen; then SMS code, registration and the automatic login to the profile form. */
    @Test
    public void registerWithPhoneNumberThenLogsInToTheProfileForm() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tx_register);
        PhoneRegisterActivity register = start(PhoneRegisterActivity.class, nextStarted(login));

        // A seven-digit number fails the screen's own format check, so the error sits on the field
        // and no request is made.
        type(register, R.id.ed_pr_phone, "1234567");
        click(register, R.id.bt_dynamic_code);
        assertEquals("你输入的手机号码格式不正确", String.valueOf(((EditText) register.findViewById(R.id.ed_pr_phone)).getError()));

        String mobile = "13612345678";
        type(register, R.id.ed_pr_phone, mobile);
        click(register, R.id.bt_dynamic_code);
        waitFor("SMS code sent", () -> "验证码发送成功".equals(toast()));
        assertNotNull(store().smsCode(mobile));
        // The code the server recorded for this number is typed in, as the user would read it from
        // the SMS.
        type(register, R.id.ed_pr_dt_code, store().smsCode(mobile));
        type(register, R.id.ed_pr_password, "secret888");
        click(register, R.id.bt_pr_register);

        // Registration logs in at once and leads to the profile form rather than the main screen;
        // the new account's id and number must then be in preferences.
        assertEquals(FillInfomationAtivity.class.getName(), nextStarted(register).getComponent().getClassName());
        JsonObject user = store().user(mobile);
        assertEquals("secret888", user.get("password").getAsString());
        assertEquals(user.get("userid").getAsString(), PrefUtils.getString(Constants.USER_ID, "", app()));
        assertEquals(mobile, PrefUtils.getString(Constants.USER_NAME, "", app()));
        assertEquals("1", PrefUtils.getString(Constants.STATUS, "", app()));
    }

    /** A6: a wrong SMS code is refused; the right one sets the new password, which then logs in. */
    @Test
    public void resetForgottenPasswordBySmsThenLogInWithIt() {
        String mobile = "13722223333";
        // A separate copy under a new number, so changing its password touches no other test; it
        // keeps the seed's password pass0000.
        newUser("13700000000", mobile);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.bt_retrieve_password);
        ForgetMessageActivity forget = start(ForgetMessageActivity.class, nextStarted(login));

        type(forget, R.id.ed_forget_phone, mobile);
        click(forget, R.id.bt_forget_dynamic_code);
        waitFor("SMS code sent", () -> "验证码发送成功".equals(toast()));
        // A code that does not match the one sent must be refused, and the stored password must
        // stay unchanged.
        type(forget, R.id.ed_forget_dt_code, "000000");
        type(forget, R.id.ed_confirm_password, "fresh2468");
        click(forget, R.id.bt_forget_next);
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        assertEquals("pass0000", store().user(mobile).get("password").getAsString());

        type(forget, R.id.ed_forget_dt_code, store().smsCode(mobile));
        click(forget, R.id.bt_forget_next);
        // On success the screen goes back to login with an intent that carries the number; the new
        // login screen is started from it and must show the number already filled in.
        Intent back = nextStarted(forget);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("密码找回成功", toast());
        assertEquals("fresh2468", store().user(mobile).get("password").getAsString());

        LoginActivity again = start(LoginActivity.class, back);
        assertEquals(mobile, text(again, R.id.et_account));
        type(again, R.id.et_password, "fresh2468");
        click(again, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** A7: the four steps of the profile form, with the school picked on UserSchoolActivity, reach the main screen. */
    @Test
    public void completeTheProfileAfterFirstLogin() {
        String mobile = "13911112222";
        String userid = newUser("13900000000", mobile).get("userid").getAsString();
        loggedIn(mobile, "pass5678");
        FillInfomationAtivity fill = start(FillInfomationAtivity.class, null);

        // Step one refuses an empty name.
        click(fill, R.id.bt_next);
        assertEquals("请输入姓名", toast());
        type(fill, R.id.edit_name, "王小明");
        click(fill, R.id.bt_next);
        ((WheelView) fill.findViewById(R.id.year)).setCurrentItem(2015 - 1950);
        click(fill, R.id.bt_next);

        click(fill, R.id.rl_province);
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(1);
        area.findViewById(R.id.btn_confirm).performClick();
        assertEquals("上海市", text(fill, R.id.tv_province));
        assertEquals("黄浦区", text(fill, R.id.tv_area));

        click(fill, R.id.rl_school);
        // The school is picked on another screen: its intent is captured, that screen runs, and
        // its result code and intent are fed back to the form with receiveResult.
        Intent pick = nextStarted(fill);
        UserSchoolActivity schools = start(UserSchoolActivity.class, pick);
        ListView list = (ListView) schools.findViewById(R.id.lv_sex);
        // The school list loads asynchronously; three schools are expected for this district.
        waitFor("schools of 黄浦区", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        assertEquals(1001, shadowOf(schools).getResultCode());
        shadowOf(fill).receiveResult(pick, 1001, shadowOf(schools).getResultIntent());
        assertEquals("黄浦区实验小学", text(fill, R.id.tv_school));

        // The grade popup must list at least 9 entries and position 2 is taken; the class popup
        // must list at least 3 and the first is taken.
        pickFromPopup(fill, R.id.rl_grade, 2, 9);
        assertEquals("三年级", text(fill, R.id.tv_grade));
        pickFromPopup(fill, R.id.rl_class, 0, 3);
        assertEquals("三(1)班", text(fill, R.id.tv_class));
        click(fill, R.id.bt_next);

        // The last step's interest tags come from the server; tv10 becoming visible shows they
        // have loaded.
        waitFor("interest tags", () -> fill.findViewById(R.id.tv10).getVisibility() == View.VISIBLE);
        click(fill, R.id.bt_next);
        assertEquals("没有选择相关兴趣", toast());
        click(fill, R.id.tv01);
        click(fill, R.id.tv03);
        // Two tags are picked, matching the two interests expected in the saved profile.
        click(fill, R.id.bt_next);

        assertEquals(MainActivity.class.getName(), nextStarted(fill).getComponent().getClassName());
        // The saved profile is looked up in the server store by user id; the school id must also
        // reach preferences.
        JsonObject user = store().userById(userid);
        assertEquals("王小明", user.get("realname").getAsString());
        assertEquals("1", user.get("school_id").getAsString());
        assertEquals("13", user.get("gradeId").getAsString());
        assertEquals("101", user.get("classId").getAsString());
        assertEquals(2, user.getAsJsonArray("interests").size());
        assertEquals("1", PrefUtils.getString(Constants.SCHOOL_ID, "", app()));
    }

    /** A9: on the first run the main screen asks about push messages, once. */
    @Test
    public void firstRunAsksWhetherToReceivePushMessages() {
        loggedIn("13800000000", "pass1234");
        // "0" here marks a first run, which makes the main screen ask.
        PrefUtils.putString(Constants.ISFIRST_INSTALL, "0", app());
        start(MainActivity.class, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否开启消息推送", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("push switched on", () -> Constants.SWITH_MESSAGE_ON.equals(PrefUtils.getString(Constants.SWITH_MESSAGE, "", app())));

        start(MainActivity.class, null);
        // Starting the main screen again must raise no new dialog, so the latest one is still the
        // first.
        assertTrue(ask == ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A10: back twice logs off at the server and ends the program; the stored status stays "1" (auto-login next time). */
    @Test
    public void doubleBackLogsOffAndLeaves() {
        loggedIn("13800000000", "pass1234");
        PrefUtils.putString(Constants.REAL_NAME, "张三", app());
        MainActivity main = start(MainActivity.class, null);
        // The first back only warns, and the activity stays open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());

        // The second back calls System.exit. A SecurityManager that refuses exit turns that call
        // into an exception the test can catch, and its empty checkPermission lets every other
        // operation through.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only when back returned without trying to exit.
            throw new AssertionError("the program did not end");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        } finally {
            // Restored in finally, so a failed assertion does not leave exit blocked for later
            // tests.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        // The logoff reply clears REAL_NAME, so its emptying marks the reply's arrival; the server
        // must then hold no token for user 10001.
        waitFor("logoff reply", () -> PrefUtils.getString(Constants.REAL_NAME, "", app()).isEmpty());
        assertFalse(store().currentTokens.containsKey("10001"));
        assertEquals("1", PrefUtils.getString(Constants.STATUS, "", app()));
    }

    /** A11: Settings → 退出登录 → confirm: the server session ends, the stored user is cleared, the login screen opens. */
    @Test
    public void logOutFromSettings() {
        loggedIn("13800000000", "pass1234");
        // A course in the bought-course cache lets the test check that logging out empties it.
        LocalCache.getInstance().setBuyCourseId(new ArrayList<>(Arrays.asList("1")));
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.lin_exit_login);
        // Clicks the confirm button on the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_qd).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(store().currentTokens.containsKey("10001"));
        // Unlike leaving with back, logging out sets STATUS to "0" and clears the user id.
        assertEquals("0", PrefUtils.getString(Constants.STATUS, "", app()));
        assertEquals("", PrefUtils.getString(Constants.USER_ID, "", app()));
        assertTrue(LocalCache.getInstance().getBuyCourseId().isEmpty());
    }

    /** A12: logged in elsewhere (4201) — the main screen's replies show the dialog that leads to login; not logged in (4105) likewise. */
    @Test
    public void invalidSessionLeadsBackToLogin() {
        JsonObject user = loggedIn("13800000000", "pass1234");
        // A new token issued on the server side for the same user makes the one in preferences no
        // longer current, which the main screen's replies must report as 4201.
        store().issueToken(user);
        MainActivity main = start(MainActivity.class, null);
        waitFor("4201 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.login_in_another), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A token the server does not know makes the logout request come back as 4105.
        PrefUtils.putString(Constants.TOKEN, "unknown", app());
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.lin_exit_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_qd).performClick();
        // Waits until a dialog other than the first one has appeared.
        waitFor("4105 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog notIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.no_login), shadowOf(notIn).getMessage().toString());
        notIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // Following the 4105 dialog to login leaves STATUS at "1".
        assertEquals("1", PrefUtils.getString(Constants.STATUS, "", app()));
    }

    /**
     * Sets the text directly on the EditText found by id; an id of some other kind of view throws
     * a ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the row's popup list, waits for its items (the list fills as the reply comes) and picks one. */
    private static void pickFromPopup(Activity a, int row, int position, int atLeast) {
        click(a, row);
        // Takes the latest popup the application recorded, so it must be the one this click
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_select_type);
        waitFor("popup list", () -> list.getAdapter().getCount() >= atLeast);
        // The position is passed as both the position and the id.
        list.performItemClick(null, position, position);
    }

    /** A new account copied from a seeded one under its own number and id, so a test may change it freely. */
    private static JsonObject newUser(String from, String mobile) {
        // Locked on the store so that the id increment and the add are not interleaved with other
        // threads using it.
        synchronized (store()) {
            // deepCopy keeps the seed account unchanged when the copy is modified.
            JsonObject u = store().user(from).deepCopy();
            u.addProperty("mobile", mobile);
            // Pre-increment: the new id is one past the last one handed out.
            u.addProperty("userid", String.valueOf(++store().nextId));
            store().users.add(u);
            return u;
        }
    }
}
