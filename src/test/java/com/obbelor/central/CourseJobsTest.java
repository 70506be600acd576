/*
 * Drives the course detail screen and the screens it opens, against the shared loopback server.
 * Before each test the user is logged in and the preferences the app keeps from start-up are
 * written, including the grade list fetched straight from the server. Six store tables are also
 * deep-copied and put back after the test, so orders, carts and comments made here don't leak into
 * other tests. open stores the course id and starts the screen, and tabList finds a visible tab
 * fragment's list. The store lookups take the store's lock and filter on the logged-in user id
 * 10001.
 */
package com.obbelor.central;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.obbelor.central.activity.CourseAddCommnetActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.activity.VideoPlayActivity;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.OrderList;
import com.obbelor.central.fragment.CourseCommentFragment;
import com.obbelor.central.fragment.CoursePlanFragment;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C10: course detail, collecting, sharing, the video, cart, buying, signing up and comments. */
public class CourseJobsTest extends AppTest {
    /**
     * Holds one deep copy per table, in the same order as tables(), so index 2 is the orders;
     * lastOrder uses that copy to ignore orders that existed before the test.
     */
    private final List<List<JsonObject>> saved = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        JsonObject user = loggedIn("13800000000", "pass1234");
        // CommonSend keeps the context of its first caller for the process; each test has a new application.
        new CommonSend(app());
        // what LoginActivity, WelcomeActivity and the home page store: grade, resource prefix, the grade list
        PrefUtils.putInt(Constants.GRADEID, user.get("gradeId").getAsInt(), app());
        // Course images are addressed under this prefix, which cover() rebuilds for its checks.
        PrefUtils.putString(Constants.RESOURCE_URL, store().base + "/files/", app());
        // The grade list is fetched as raw JSON over HTTP from the test server and stored as text.
        try (InputStream in = new URL(server.baseUrl() + "/Course/getGradeInfo").openStream()) {
            PrefUtils.putString(Constants.GraidJson, new String(in.readAllBytes(), StandardCharsets.UTF_8), app());
        }
        // The tables are copied under the store's lock so server threads can't change one
        // mid-copy; deepCopy keeps later edits to the live objects out of the snapshot.
        synchronized (store()) {
            for (List<JsonObject> table : tables()) {
                List<JsonObject> copy = new ArrayList<>();
                for (JsonObject o : table) {
                    copy.add(o.deepCopy());
                }
                saved.add(copy);
            }
        }
    }

    /** Puts back what the tests changed on the server. */
    @After
    public void restore() {
        synchronized (store()) {
            // Each list is cleared and refilled in place, since tables() hands out the store's own
            // lists.
            for (int i = 0; i < saved.size(); i++) {
                tables().get(i).clear();
                tables().get(i).addAll(saved.get(i));
            }
        }
    }

    /** C1: the info tab shows the course, the plan tab every lesson (also when chosen before the course has come), the comments tab every comment; a volume key leaves the screen open. */
    @Test
    public void detailShowsInfoPlanAndComments() {
        CourseDetailsActivity a = open("201", "少儿创意美术（周末班）");
        assertEquals("水彩、素描、创意手工", text(a, R.id.text_course_subtitle));
        assertEquals("￥1280.0", text(a, R.id.text_course_price));
        assertEquals("￥1480.0", text(a, R.id.text_cost_price));
        assertEquals("已报名12人", text(a, R.id.text_now_students));
        assertEquals("5-7岁+", text(a, R.id.tv_age_grop));
        assertEquals("李文", text(a, R.id.text_teacher_name));
        assertEquals("星空艺术中心", text(a, R.id.text_org_name));
        // The image check looks for the cover address, compression suffix included, in the drawee
        // controller's text.
        assertTrue(((SimpleDraweeView) a.findViewById(R.id.image_course_img)).getController().toString().contains(cover("c201.png")));
        assertTrue(a.findViewById(R.id.lin_bottom_2).isShown());
        assertTrue(a.findViewById(R.id.lin_bottom_4).isShown());

        click(a, R.id.rel_layout_courseplan);
        AdapterView<?> plan = tabList(a, CoursePlanFragment.class, R.id.course_plan_list);
        // The plan tab lists every lesson of the course, 24 of them here.
        waitFor("all 24 lessons", () -> plan.getAdapter().getCount() == 24);

        click(a, R.id.rel_layout_coursecomment);
        AdapterView<?> comments = tabList(a, CourseCommentFragment.class, R.id.course_comment_list);
        waitFor("both comments", () -> comments.getAdapter().getCount() == 2);
        // A volume key is passed to the screen and must not be taken as back.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(a.isFinishing());

        CourseDetailsActivity early;
        // Holding the lock keeps the course's reply back, so the plan tab is chosen before any
        // course has loaded and must still fill once the reply comes. The course id in the
        // preferences is still 201 from open above.
        synchronized (store()) { // the plan tab chosen before the course's reply
            early = start(CourseDetailsActivity.class, null);
            click(early, R.id.rel_layout_courseplan);
        }
        AdapterView<?> earlyPlan = tabList(early, CoursePlanFragment.class, R.id.course_plan_list);
        waitFor("the plan and the course", () -> earlyPlan.getAdapter().getCount() == 24
                && "少儿创意美术（周末班）".equals(text(early, R.id.text_course_name)));
    }

    /** C2: the heart collects the course on the server and in LocalCache; a second tap removes it again. */
    @Test
    public void collectAndUncollect() {
        CourseDetailsActivity a = open("201", "少儿创意美术（周末班）");
        assertFalse(collected("201"));
        click(a, R.id.lay_layout_1);
        // The wait is on LocalCache, which changes only after the server's reply; the store and
        // the heart icon are checked once it has.
        waitFor("collected", () -> LocalCache.getInstance().inCollectCourseId("201"));
        assertTrue(collected("201"));
        assertEquals(R.drawable.shoucang1, shadowOf(((ImageView) a.findViewById(R.id.image_collect)).getDrawable()).getCreatedFromResId());

        click(a, R.id.lay_layout_1);
        // The second tap removes the course from both the store and the cache.
        waitFor("no longer collected", () -> !LocalCache.getInstance().inCollectCourseId("201"));
        assertFalse(collected("201"));
    }

    /** C3: QQ gets the course's link, title and cover; back from QQ the share is reported; WeChat is not installed. */
    @Test
    public void shareToQqIsReportedAndWeChatIsMissing() {
        // The share link prefix is read from the preferences and points here at the test server's
        // share page.
        PrefUtils.putString(Constants.SHARE_URL, store().base + "/pages/share?", app());
        CourseDetailsActivity a = open("201", "少儿创意美术（周末班）");
        click(a, R.id.lay_layout_2);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.bt_qq).performClick();
        waitFor("分享成功", () -> "分享成功".equals(toast()));
        Bundle shared = Tencent.getLastShareParams();
        assertEquals("QQ", Tencent.getLastShareTarget());
        assertEquals(store().base + "/pages/share?type=1&id=201", shared.getString("targetUrl"));
        assertEquals("少儿创意美术（周末班）", shared.getString("title"));
        assertEquals(cover("c201.png"), shared.getString("imageUrl"));

        int before = store().shares.size();
        // The test delivers the result by hand with request code 10103 and RESULT_OK, after which
        // the screen reports the share; the report holds the course id and the user id.
        shadowOf(a).callOnActivityResult(10103, Activity.RESULT_OK, null);
        waitFor("the share reported", () -> store().shares.size() > before);
        JsonObject report = store().shares.get(store().shares.size() - 1);
        assertEquals("201", report.get("id").getAsString());
        assertEquals("10001", report.get("userid").getAsString());

        click(a, R.id.lay_layout_2);
        // The WeChat button answers with a toast only.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_wechat).performClick();
        assertEquals("您未安装微信，请安装后分享!", toast());
    }

    /** C4: the phone icon dials the organisation's number the info tab stored. */
    @Test
    public void callTheOrganisation() {
        CourseDetailsActivity a = open("203", "剑桥少儿英语KET");
        assertEquals("021-63210002", PrefUtils.getString(Constants.ORG_PHONE, "", app()));
        click(a, R.id.lay_layout_3);
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-63210002", dial.getData().toString());
    }

    /** C5: off Wi-Fi the video asks first; confirmed, the player gets the course's video and its title. */
    @Test
    public void playTheCourseVideoAfterTheDataWarning() {
        String video = store().base + "/files/c202.mp4";
        synchronized (store()) {
            // Adds a video address to the seeded course under the lock; restore() puts the courses
            // table back after the test.
            course("202").addProperty("video_url", video);
        }
        CourseDetailsActivity a = open("202", "钢琴启蒙一对一");
        click(a, R.id.rel_video_bg);
        // Tapping the video first shows the data-charge warning, and its positive button starts
        // the player.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("非wifi，播放会产生流量费，确定要播放吗？", String.valueOf(shadowOf(warning).getMessage()));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent play = nextStarted(a);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        VideoPlayActivity player = start(VideoPlayActivity.class, play);
        SuperVideoPlayer view = player.findViewById(R.id.video_player_item_1);
        assertEquals(video, String.valueOf(view.getVideoUri()));
        assertEquals("钢琴启蒙一对一", view.getVideoName());
        // The player starts playing the course's video at once, under the course's name.
        assertTrue(view.isPlaying());
    }

    /** C6: 加入购物车 puts the course in the server's cart; a second tap finds it there already. */
    @Test
    public void addToCartThenAlreadyInCart() {
        CourseDetailsActivity a = open("208", "国学经典诵读");
        click(a, R.id.lin_bottom_2);
        // The toast comes with the server's reply, after which both the store's cart and
        // LocalCache hold the course.
        waitFor("加入购物车成功", () -> "加入购物车成功".equals(toast()));
        assertTrue(inCart("208"));
        assertTrue(LocalCache.getInstance().inShopcartCourseId("208"));

        click(a, R.id.lin_bottom_2);
        // The second tap is refused at once with a toast, and the cart keeps a single row.
        assertEquals("已经在购物车", toast());
        assertEquals(1, countOf(store().cart, "208"));
    }

    /** C7: 立即购买 makes an unpaid order and opens PurchaseActivity with the course, order, organisation and total. */
    @Test
    public void buyNowMakesAnOrderAndOpensPayment() {
        CourseDetailsActivity a = open("208", "国学经典诵读");
        click(a, R.id.lin_bottom_4);
        Intent buy = nextStarted(a);
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        // The new order is found by leaving out the orders in the snapshot; it is unpaid (state 0)
        // at the course price of 600.0.
        JsonObject order = lastOrder("208");
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(600.0, order.get("pay_price").getAsDouble(), 0);

        @SuppressWarnings("unchecked")
        List<OrderList> orders = (List<OrderList>) buy.getSerializableExtra(Constants.ORDER_LIST);
        @SuppressWarnings("unchecked")
        List<CoursesMessage> courses = (List<CoursesMessage>) buy.getSerializableExtra(Constants.COURSE_LIST);
        // The intent's order and course lists match the stored order and course 208, and the total
        // is the order's 600.0.
        assertEquals(order.get("order_id").getAsString(), orders.get(0).getOrder_id());
        assertEquals("208", courses.get(0).getCourse_id());
        assertEquals(600.0, buy.getDoubleExtra(Constants.TOTAL_PRICE, 0), 0);

        // The payment screen shows the total, the course's organisation and the single course from
        // those extras.
        PurchaseActivity pay = start(PurchaseActivity.class, buy);
        assertEquals("600.0", text(pay, R.id.tv_total_price));
        assertEquals("京华书院", text(pay, R.id.text_order_org_name));
        assertEquals(1, ((AdapterView<?>) pay.findViewById(R.id.list_course_1)).getAdapter().getCount());
    }

    /** C8: 报名 on a free course makes a done order; the button turns 已报名 and the comment button appears. */
    @Test
    public void signUpForAFreeCourse() {
        CourseDetailsActivity a = open("205", "免费体验课：少儿街舞");
        // Course 205 is free, so signing up creates a finished order (state 1) and opens no
        // payment screen.
        click(a, R.id.lin_bottom_5);
        waitFor("报名成功", () -> "报名成功".equals(toast()));
        assertEquals("已报名", text(a, R.id.text_ljbm));
        assertFalse(a.findViewById(R.id.lin_bottom_5).isEnabled());
        assertTrue(a.findViewById(R.id.lin_bottom_3).isShown());
        assertEquals("已报名6人", text(a, R.id.text_now_students));
        assertTrue(LocalCache.getInstance().inBuyCourseId("205"));
        assertEquals(1, lastOrder("205").get("state").getAsInt());
    }

    /** C9: on a bought course 评论 opens the comment screen; the comment is stored and the comments tab shows it. */
    @Test
    public void commentOnABoughtCourse() {
        // what MainActivity caches from GetMyBuyList at start (A8)
        LocalCache.getInstance().addBuyCourseId("101");
        // The course was marked as bought in LocalCache before the screen opened, so the screen
        // shows it as signed up and offers the comment button.
        CourseDetailsActivity a = open("101", "三年级趣味美术社团");
        assertEquals("已报名", text(a, R.id.text_ljgm));
        click(a, R.id.lin_bottom_3);
        Intent next = nextStarted(a);
        assertEquals(CourseAddCommnetActivity.class.getName(), next.getComponent().getClassName());

        // The rating starts at 5 and only the text is typed, so the stored score is 5.
        CourseAddCommnetActivity comment = start(CourseAddCommnetActivity.class, next);
        assertEquals(5f, ((RatingBar) comment.findViewById(R.id.ratingbarId)).getRating(), 0f);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("画得越来越好了");
        click(comment, R.id.rel_layout_3);
        waitFor("评论成功!", () -> "评论成功!".equals(toast()));
        assertTrue(comment.isFinishing());
        JsonObject stored = store().comments.get(store().comments.size() - 1);
        assertEquals("101", stored.get("course_id").getAsString());
        assertEquals(10001, stored.get("user_id").getAsInt());
        assertEquals(5, stored.get("score").getAsInt());

        // Back on the detail, the comments tab now holds only the new comment.
        click(a, R.id.rel_layout_coursecomment);
        AdapterView<?> comments = tabList(a, CourseCommentFragment.class, R.id.course_comment_list);
        waitFor("the new comment", () -> comments.getAdapter().getCount() == 1);
        assertEquals("画得越来越好了", ((com.obbelor.central.entity.CourseComment) comments.getAdapter().getItem(0)).getComment());
    }

    /** C10: the organisation row opens OrgDetailsActivity for the course's organisation. */
    @Test
    public void openTheCoursesOrganisation() {
        CourseDetailsActivity a = open("204", "暑期游泳速成班");
        // The row is clicked directly, without click()'s check that it is shown.
        a.findViewById(R.id.rel_layout_5).performClick();
        Intent org = nextStarted(a);
        assertEquals(OrgDetailsActivity.class.getName(), org.getComponent().getClassName());
        // The organisation id travels through the preferences; course 204 belongs to organisation
        // 3.
        assertEquals("3", PrefUtils.getString(Constants.ORG_ID, "", app()));
    }

    /** The grade check refuses a course of another grade for the cart and for buying; a bought course can't be bought again. */
    @Test
    public void gradeCheckAndBoughtCourseRefuseBuying() {
        CourseDetailsActivity a = open("102", "四年级英语口语拓展");
        // The order count is taken before the taps, so any new order would show as a larger count.
        int orders = store().orders.size();
        click(a, R.id.lin_bottom_2);
        // Course 102 is for another grade, so both the cart and buy buttons stop at this dialog.
        assertEquals("抱歉，该课程仅限四年级学生购买", dialogMessage());
        dismissDialog();
        click(a, R.id.lin_bottom_4);
        assertEquals("抱歉，该课程仅限四年级学生购买", dialogMessage());
        dismissDialog();
        // One looper round runs whatever the taps posted before the store is checked.
        waitFor("nothing sent", () -> true);
        assertFalse(inCart("102"));
        assertEquals(orders, store().orders.size());

        // A course already bought shows 已购买, with the buy button disabled and the cart button
        // hidden.
        LocalCache.getInstance().addBuyCourseId("302");
        CourseDetailsActivity bought = open("302", "英语绘本阅读常规课");
        assertEquals("已购买", text(bought, R.id.text_ljgm));
        assertFalse(bought.findViewById(R.id.lin_bottom_4).isEnabled());
        assertFalse(bought.findViewById(R.id.lin_bottom_2).isShown());
    }

    /** Buying a course that waits in an unpaid order: the server answers 4133 and the dialog leads to the unpaid orders. */
    @Test
    public void unpaidOrderLeadsToMyOrders() {
        CourseDetailsActivity a = open("203", "剑桥少儿英语KET");
        // The dialog shows the app's string for the server's 4133 answer, and dismissing it starts
        // the order list with ORDER_BE_PAY true.
        click(a, R.id.lin_bottom_4);
        assertEquals(a.getString(R.string.err_4133), dialogMessage());
        dismissDialog();
        Intent next = nextStarted(a);
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constants.ORDER_BE_PAY, false));
    }

    // ---- helpers ----

    private static List<List<JsonObject>> tables() {
        Store s = store();
        // This order fixes the indices of saved: collects 0, cart 1, orders 2, comments 3, shares
        // 4, courses 5.
        return Arrays.asList(s.collects, s.cart, s.orders, s.comments, s.shares, s.courses);
    }

    /** Opens the course as its 14 starters do (id in the preferences) and waits for the info tab. */
    private static CourseDetailsActivity open(String courseId, String name) {
        // The screen takes its course from the preferences, not from the intent, so start is given
        // null.
        PrefUtils.putString(Constants.COURSE_ID, courseId, app());
        CourseDetailsActivity a = start(CourseDetailsActivity.class, null);
        // The name matches only once the info tab has the server's course, which marks the screen
        // as loaded.
        waitFor("course " + courseId, () -> a.findViewById(R.id.text_course_name) != null && name.equals(text(a, R.id.text_course_name)));
        return a;
    }

    private static AdapterView<?> tabList(CourseDetailsActivity a, Class<? extends Fragment> tab, int listId) {
        Fragment[] f = new Fragment[1];
        waitFor(tab.getSimpleName(), () -> {
            // The last visible fragment of that type with a view wins, and the wait covers the tab
            // being added after the click.
            for (Fragment x : a.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(x) && x.getView() != null && x.isVisible()) {
                    f[0] = x;
                }
            }
            return f[0] != null;
        });
        return (AdapterView<?>) f[0].getView().findViewById(listId);
    }

    /** The address the app gives a course cover: resource prefix, path, the compression suffix. */
    private static String cover(String path) {
        // For example, cover("c201.png") gives the server base followed by
        // /files/c201.png?imageslim.
        return store().base + "/files/" + path + "?imageslim";
    }

    private static JsonObject course(String id) {
        // This lookup takes no lock; a caller that changes the course takes the store's lock
        // first, as the video test does.
        for (JsonObject c : store().courses) {
            if (c.get("course_id").getAsString().equals(id)) {
                return c;
            }
        }
        // A missing course fails the test at once.
        throw new AssertionError("course " + id);
    }

    private static boolean collected(String courseId) {
        synchronized (store()) {
            // Only rows of user 10001 count, and the ids are compared as strings.
            return store().collects.stream().anyMatch(o -> o.get("userid").getAsString().equals("10001")
                    && o.get("course_id").getAsString().equals(courseId));
        }
    }

    private static boolean inCart(String courseId) {
        return countOf(store().cart, courseId) > 0;
    }

    private static int countOf(List<JsonObject> table, String courseId) {
        synchronized (store()) {
            return (int) table.stream().filter(o -> o.get("userid").getAsString().equals("10001")
                    && o.get("course_id").getAsString().equals(courseId)).count();
        }
    }

    /** The user's newest order holding this course, once the server has it. */
    private JsonObject lastOrder(String courseId) {
        JsonObject[] found = new JsonObject[1];
        waitFor("an order of " + courseId, () -> {
            synchronized (store()) {
                for (JsonObject o : store().orders) {
                    // Orders equal to one in the snapshot are skipped, since Gson compares JSON
                    // objects by content. The last match in the table, the newest, is kept, and
                    // only the first course of each order is looked at.
                    if (o.get("userid").getAsString().equals("10001") && o.has("courses") && !saved.get(2).contains(o)
                            && o.getAsJsonArray("courses").get(0).getAsJsonObject().get("course_id").getAsString().equals(courseId)) {
                        found[0] = o;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String dialogMessage() {
        // Waits for an alert dialog to be shown and returns its message as text.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void dismissDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing the latest dialog makes the next dialogMessage wait for a new one instead of
        // reading this one again.
        ShadowAlertDialog.reset();
    }
}
