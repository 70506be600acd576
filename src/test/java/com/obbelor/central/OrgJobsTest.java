/*
 * Drives an organisation's details page end to end in Robolectric against an in-process fake
 * server reached through store(), whose tables (orgs, follows, dynamics, shares, orgComments) the
 * tests read and sometimes edit. Each test logs in first, opens the page by writing the org id to
 * preferences and starting OrgDetailsActivity, then clicks views and waits for replies before
 * asserting on views, started intents or server tables. Holding store()'s monitor keeps the
 * server's replies back, so a block under that lock can stage taps that land before any answer.
 * Tests that change shared server rows put them back in a finally block, so later tests see the
 * same data.
 */
package com.obbelor.central;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.obbelor.central.activity.DynamicActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MapActivity;
import com.obbelor.central.activity.MoreInsideCourseActivity;
import com.obbelor.central.activity.MoreOutCourseActivity;
import com.obbelor.central.activity.MyFocusActivity;
import com.obbelor.central.activity.OrgAlbumActivity;
import com.obbelor.central.activity.OrgCampusActivity;
import com.obbelor.central.activity.OrgCommentsActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.PhotoActivity;
import com.obbelor.central.activity.SchoolIntroduceActivity;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.fragment.DynamicFragment;
import com.obbelor.central.fragment.MineFragment;
import com.obbelor.central.fragment.TeacherFragment;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1–G7: an organisation's page, its tabs and the screens they open, following and sharing it. */
public class OrgJobsTest extends AppTest {

    @Before
    public void logIn() {
        // Every test runs as this account; its server records carry user id 10001, which the
        // follow checks and the share report's userid assertion rely on.
        loggedIn("13800000000", "pass1234");
        // CommonSend keeps the context of its first caller for the process; each test has a new application.
        new CommonSend(app());
    }

    /** G1: the introduction tab from /org/getOrganizationInfo_v24 and the album, campus, comment, full text, map and phone screens. */
    @Test
    public void orgPageShowsItsIntroductionAndOpensItsScreens() {
        // where the home screen's location put the user (longitude, latitude)
        LocalCache.getInstance().setAddress(new String[] {"121.473701", "31.230416"});
        // The two-argument open blocks until the page title shows the name, so every later text
        // check reads filled-in views.
        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        assertEquals("4.8", text(org, R.id.text_org_score));
        assertEquals("老师(2)", text(org, R.id.text_teacher_count));
        assertEquals("课程(4)", text(org, R.id.text_class_count));
        // The expected count is taken from the server's own comment table rather than a fixed
        // number, so adding comment rows for org 8 keeps this line and the comment list check in
        // step.
        assertEquals("评价 (" + count(store().orgComments, "org_id", "8") + ")", text(org, R.id.text_comment));
        assertEquals("相册 (4)", text(org, R.id.text_photos));
        assertEquals("全部校区(2)", text(org, R.id.text_xiaoqu));
        assertEquals("人民广场校区", text(org, R.id.org_name));
        assertEquals("上海市黄浦区南京西路88号3楼", text(org, R.id.text_org_address));
        assertEquals("0.4km", text(org, R.id.juli));
        assertEquals("021-63210001", text(org, R.id.text_phone));

        click(org, R.id.layout_school_more);
        // Each nextStarted pops the intent the org page just fired; starting it by hand is needed
        // because Robolectric only records started activities.
        SchoolIntroduceActivity intro = start(SchoolIntroduceActivity.class, nextStarted(org));
        assertEquals("专注少儿美术与钢琴教育十年，小班授课。 欢迎来电咨询。", text(intro, R.id.school_introduce_text));

        click(org, R.id.lin_all_pic);
        OrgAlbumActivity album = start(OrgAlbumActivity.class, nextStarted(org));
        AbsListView photos = album.findViewById(R.id.org_album_grid);
        // The grid fills after a reply, so the wait checks for a non-null adapter before its count
        // of 4.
        waitFor("the album's photos", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 4);
        row(photos, 2).performClick();
        Intent photo = nextStarted(album);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping the third cell must hand its zero-based position 2 to the photo viewer.
        assertEquals(2, photo.getIntExtra("position", -1));
        start(PhotoActivity.class, photo);

        click(org, R.id.text_xiaoqu);
        OrgCampusActivity campus = start(OrgCampusActivity.class, nextStarted(org));
        AbsListView campuses = campus.findViewById(R.id.org_campus_list);
        waitFor("both campuses", () -> campuses.getAdapter() != null && campuses.getAdapter().getCount() == 2);
        View nearest = row(campuses, 0);
        assertEquals("人民广场校区", ((TextView) nearest.findViewById(R.id.org_name)).getText().toString());
        // Row 0 is the nearest campus: the list is expected to put the 0.4 km campus first.
        assertEquals("0.4km", ((TextView) nearest.findViewById(R.id.juli)).getText().toString());

        click(org, R.id.layout_comment_more);
        OrgCommentsActivity comments = start(OrgCommentsActivity.class, nextStarted(org));
        AbsListView commentList = comments.findViewById(R.id.org_comments_list);
        waitFor("the comments", () -> commentList.getAdapter().getCount() == count(store().orgComments, "org_id", "8"));

        click(org, R.id.re_layout_dizhi);
        MapActivity map = start(MapActivity.class, nextStarted(org));
        assertEquals("人民广场校区", text(map, R.id.map_campus_name));
        assertEquals("上海市黄浦区南京西路88号3楼", text(map, R.id.map_campus_address));
        AMap shown = ((MapView) map.findViewById(R.id.map_view)).getMap();
        Marker marker = shown.getMapScreenMarkers().get(0);
        // Title, latitude and longitude are joined into one string so a single assertion shows all
        // three on failure, for example "人民广场校区" + " " + 31.2335 + "," + 121.475.
        assertEquals("人民广场校区 31.2335,121.475", marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        // The camera must be centred on the same point as the marker.
        assertEquals(marker.getPosition(), shown.getCameraPosition().target);

        click(org, R.id.re_layout_tel);
        Intent dial = nextStarted(org);
        // ACTION_DIAL opens the dialer with the number filled in without placing a call; the data
        // is the tel: URI of the shown phone.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-63210001", dial.getDataString());
    }

    /** G2: following and unfollowing change the server's follows; a reopened page knows the state. */
    @Test
    public void followAndUnfollowAnOrganisation() {
        // Org 2 must start unfollowed here, because the first tap is expected to follow; the
        // cleanup at the end of the followed-organisations test keeps it that way.
        OrgDetailsActivity org = openOrg("2", "博雅英语");
        click(org, R.id.img_focus);
        waitFor("关注成功", () -> "关注成功".equals(toast()));
        assertTrue(follows("10001", "2"));

        // A fresh page must learn the follow state from the server, so the same button now
        // unfollows.
        OrgDetailsActivity again = openOrg("2", "博雅英语");
        click(again, R.id.img_focus);
        waitFor("已取消关注", () -> "已取消关注".equals(toast()));
        assertFalse(follows("10001", "2"));
    }

    /** G3: share to QQ from the share popup; back from QQ the share is reported with the org id under course_id; 二维码 shows the code. */
    @Test
    public void shareAnOrganisationToQqAndReportIt() {
        // The share link is built from this preference: the expected target URL appends
        // "type=2&id=8" to it, giving base + "/pages/share?type=2&id=8".
        PrefUtils.putString(Constants.SHARE_URL, store().base + "/pages/share?", app());
        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        click(org, R.id.img_cr_share);
        // The share popup is a Dialog, so ShadowDialog hands back the one just shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.bt_qq).performClick();
        waitFor("分享成功", () -> "分享成功".equals(toast()));
        assertEquals("QQ", Tencent.getLastShareTarget());
        Bundle shared = Tencent.getLastShareParams();
        assertEquals("星空艺术中心", shared.getString("title"));
        assertEquals(store().base + "/pages/share?type=2&id=8", shared.getString("targetUrl"));
        // Choosing a target must also close the popup.
        assertFalse(popup.isShowing());

        // The report is found by waiting for the shares table to grow past its old size and then
        // reading its last entry.
        int before = store().shares.size();
        // Request code 1 with RESULT_OK stands for the return from QQ; the page must answer it by
        // sending the share report.
        shadowOf(org).callOnActivityResult(1, Activity.RESULT_OK, null);
        waitFor("the share reported", () -> store().shares.size() > before);
        JsonObject report = store().shares.get(store().shares.size() - 1);
        assertEquals("8", report.get("id").getAsString());
        assertEquals("10001", report.get("userid").getAsString());

        // Reopening the popup and tapping the code entry opens a second dialog, which must carry
        // the save button.
        click(org, R.id.img_cr_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_code).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing() && code.findViewById(R.id.btn_save) != null);
    }

    /** G4: the teachers tab lists the org's teachers, also after quick switches between tabs; a row opens TeacherActivity. */
    @Test
    public void teachersTabOpensATeacher() {
        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        // Three tab taps land before any list reply, so late replies for an earlier tab meet a
        // page that has moved on.
        synchronized (store()) { // each tab's list is still on its way when the next tab is chosen
            click(org, R.id.rel_layout_teacher);
            click(org, R.id.rel_layout_dynamic);
            click(org, R.id.rel_layout_teacher);
        }
        AbsListView list = tabView(org, R.id.list_teacher_fragment);
        waitFor("the org's two teachers", () -> list.getAdapter().getCount() == 2);
        // After the switches exactly one teacher or news fragment may remain, so none of the quick
        // taps stacks an extra tab fragment.
        assertEquals(1, org.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeacherFragment || f instanceof DynamicFragment).count());
        row(list, 0).performClick();
        Intent teacher = nextStarted(org);
        assertEquals(TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher row passes both id and name as extras; row 0 is expected to be teacher 1,
        // 李文.
        assertEquals("1", teacher.getStringExtra(Constants.TEACHER_ID));
        assertEquals("李文", teacher.getStringExtra(Constants.TEACHER_NAME));
    }

    /** G5: the courses tab shows three short lists by course type; "more" opens the org's full lists; a login refusal that comes after the page was left is dropped. */
    @Test
    public void coursesTabShowsThreeListsAndMore() {
        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        click(org, R.id.rel_layout_class);
        // Each tab view is looked up in the visible fragment, so these are only valid while the
        // courses tab stays shown.
        AbsListView outside = tabView(org, R.id.grid_course_2), routine = tabView(org, R.id.grid_course_3);
        View noInside = tabView(org, R.id.image_no_inside);
        // The inside-course list is expected empty for org 8, so its placeholder image being
        // visible stands in for its reply.
        waitFor("the three lists", () -> outside.getAdapter() != null && routine.getAdapter() != null
                && noInside.getVisibility() == View.VISIBLE);
        assertEquals(2, outside.getAdapter().getCount());
        // The short lists are capped: the outside list shows 2 of the org's 3 outside courses,
        // while the routine list shows its single course.
        assertEquals(1, routine.getAdapter().getCount());

        click(org, R.id.rel_layout_outside_course);
        Intent more = nextStarted(org);
        // Type 2 marks the outside-course list; the full screen then loads all 3 of the org's
        // outside courses.
        assertEquals(2, more.getIntExtra(Constants.OUT_TYPE, 0));
        MoreOutCourseActivity out = start(MoreOutCourseActivity.class, more);
        AbsListView all = out.findViewById(R.id.sea_gridview);
        waitFor("the org's three outside courses", () -> all.getAdapter().getCount() == 3);

        click(org, R.id.rel_layout_inside_course);
        MoreInsideCourseActivity in = start(MoreInsideCourseActivity.class, nextStarted(org));
        waitFor("no inside course", () -> in.findViewById(R.id.linearLayout_no_data).getVisibility() == View.VISIBLE);

        // The intent carries no extras; the page still loads org 8 because the org id written to
        // preferences by openOrg is still "8".
        ActivityController<OrgDetailsActivity> left = Robolectric.buildActivity(OrgDetailsActivity.class, new Intent(app(), OrgDetailsActivity.class)).setup();
        waitFor("the page again", () -> "星空艺术中心".equals(text(left.get(), R.id.text_org_name)));
        synchronized (store()) { // logged in elsewhere while the course lists are on their way, and the page left
            click(left.get(), R.id.rel_layout_class);
            // A new token for the same phone number makes the token the page holds stale, so the
            // held-back course requests are refused.
            store().issueToken(store().user("13800000000"));
            left.pause().stop().destroy();
        }
        // The test only needs these late refusals to be handled without a crash or a login prompt
        // from a destroyed page; no assertion follows.
        settle(); // the three 4201 replies reach the left page's courses tab
    }

    /** G6: the news tab lists the org's news; one open to comments takes a comment. */
    @Test
    public void newsTabOpensAnArticleAndCommentsOnIt() {
        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        click(org, R.id.rel_layout_dynamic);
        AbsListView list = tabView(org, R.id.list_dynamic_fragmemt);
        waitFor("the org's two news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The first news item of org 8 with isFeedback 0 is the one open to comments; the closed
        // one uses 1.
        JsonObject open = news("8", 0);
        // Rows are matched by title rather than position, since the list order is the app's
        // choice.
        rowWith(list, R.id.text_dynamic_introduce, open.get("title").getAsString()).performClick();
        DynamicActivity news = start(DynamicActivity.class, nextStarted(org));
        assertEquals(open.get("title").getAsString(), text(news, R.id.tv_collection));
        click(news, R.id.rel_layout_2);
        // The comment box is a PopupWindow, found through the application's shadow rather than the
        // activity.
        PopupWindow box = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        ((EditText) box.getContentView().findViewById(R.id.edit_comment_info)).setText("展览很精彩");
        box.getContentView().findViewById(R.id.rel_layout_comment_now).performClick();
        waitFor("评论成功", () -> "评论成功".equals(toast()));
        // The comment is checked on the server row itself, by searching the serialised comments
        // array for the text.
        assertTrue(news("8", 0).getAsJsonArray("comments").toString().contains("展览很精彩"));
    }

    /** G7: Mine → 我的关注 lists the followed orgs; a row opens the org, 取消关注 removes it, also two rows tapped at once. */
    @Test
    public void myFollowedOrganisationsAndUnfollowFromTheList() {
        // Starting with no intent opens the home screen; the Mine tab must be visible before its
        // focus entry can be tapped.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_mine);
        waitFor("MineFragment", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
        click(main, R.id.lin_focus);
        MyFocusActivity focus = start(MyFocusActivity.class, nextStarted(main));
        AbsListView list = focus.findViewById(R.id.pull_list_my_focus);
        // Only org 8 is followed at this point, so one row is expected.
        waitFor("the followed org", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("星空艺术中心", ((TextView) row.findViewById(R.id.text_org_name)).getText().toString());
        // The row shows the teacher count of the followed org, 2 for org 8.
        assertEquals("2位老师", ((TextView) row.findViewById(R.id.text_org_teacher_count)).getText().toString());
        row.performClick();
        assertEquals(OrgDetailsActivity.class.getName(), nextStarted(focus).getComponent().getClassName());
        // Opening an org from the list works by writing its id to preferences, the same key the
        // org page reads.
        assertEquals("8", PrefUtils.getString(Constants.ORG_ID, "", app()));

        try {
            // The row reference is kept from before the page left, so this tap acts on the list
            // still held by the focus screen.
            row.findViewById(R.id.text_focues_cancel).performClick();
            waitFor("已取消关注", () -> "已取消关注".equals(toast()));
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(focus.findViewById(R.id.image_no_focus).isShown());
            assertFalse(follows("10001", "8"));

            // Both follows are written straight into the server table, so the second screen starts
            // with two rows without going through the UI.
            follow("8");
            follow("2");
            MyFocusActivity two = start(MyFocusActivity.class, null);
            AbsListView twoRows = two.findViewById(R.id.pull_list_my_focus);
            waitFor("both followed orgs", () -> twoRows.getAdapter() != null && twoRows.getAdapter().getCount() == 2);
            View first = row(twoRows, 0), second = row(twoRows, 1);
            // Holding the lock queues both cancel requests before either reply, so each reply must
            // remove its own row from the shortened list.
            synchronized (store()) { // both taps before either reply
                first.findViewById(R.id.text_focues_cancel).performClick();
                second.findViewById(R.id.text_focues_cancel).performClick();
            }
            waitFor("both unfollowed", () -> twoRows.getAdapter().getCount() == 0
                    && !follows("10001", "8") && !follows("10001", "2"));
        } finally {
            // The finally block restores the state other tests expect whatever failed above: org 8
            // followed, org 2 not.
            follow("8");
            synchronized (store()) {
                // Removing every matching row also clears any duplicates, leaving org 2
                // unfollowed.
                store().follows.removeIf(f -> f.get("userid").getAsString().equals("10001") && f.get("org_id").getAsString().equals("2"));
            }
        }
    }

    /**
     * Adds a follow row for user 10001 only when none exists, so calling it twice leaves a single
     * row.
     */
    private static void follow(String org) {
        synchronized (store()) {
            if (!follows("10001", org)) {
                JsonObject f = new JsonObject();
                f.addProperty("userid", "10001");
                f.addProperty("org_id", org);
                // Follow time is stored in whole seconds since the epoch, for example
                // 1700000000123 ms becomes 1700000000.
                f.addProperty("time", System.currentTimeMillis() / 1000);
                store().follows.add(f);
            }
        }
    }

    /** G1/G6 rules: no phone number says so instead of dialling; the address opens no map before the details have come; news closed to comments offers no comment entry. */
    @Test
    public void noPhoneNumberAndNewsClosedToComments() {
        // The page reads its org id from preferences at start, so the id goes in before it opens.
        PrefUtils.putString(Constants.ORG_ID, "8", app());
        OrgDetailsActivity early;
        // Start and tap both happen while replies are held, so the address tap meets a page with
        // no details yet.
        synchronized (store()) { // the server answers only after the tap
            early = start(OrgDetailsActivity.class, null);
            click(early, R.id.re_layout_dizhi);
            // With no details the address tap must start nothing, not a map with empty data.
            assertTrue(shadowOf(early).getNextStartedActivity() == null);
        }
        waitFor("the page of 星空艺术中心", () -> "星空艺术中心".equals(text(early, R.id.text_org_name)));

        // Org 7's real phone is saved first so the finally block can put it back for later tests.
        JsonObject school = find(store().orgs, "org_id", "7");
        String phone = school.get("org_phone").getAsString();
        synchronized (store()) {
            // addProperty replaces the existing value, so the org now offers an empty phone
            // number.
            school.addProperty("org_phone", "");
        }
        try {
            OrgDetailsActivity org = openOrg("7", "黄浦区实验小学");
            click(org, R.id.re_layout_tel);
            // An empty number gives a toast and no dial intent.
            assertEquals("没有提供号码", toast());
            assertTrue(shadowOf(org).getNextStartedActivity() == null);
        } finally {
            synchronized (store()) {
                school.addProperty("org_phone", phone);
            }
        }

        OrgDetailsActivity org = openOrg("8", "星空艺术中心");
        click(org, R.id.rel_layout_dynamic);
        AbsListView list = tabView(org, R.id.list_dynamic_fragmemt);
        waitFor("the org's news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The news item with isFeedback 1 is closed to comments.
        String closed = news("8", 1).get("title").getAsString();
        rowWith(list, R.id.text_dynamic_introduce, closed).performClick();
        DynamicActivity news = start(DynamicActivity.class, nextStarted(org));
        assertEquals(closed, text(news, R.id.tv_collection));
        // Closed news hides the comment entry, so isShown is false.
        assertFalse(news.findViewById(R.id.rel_layout_2).isShown());
    }

    /**
     * Writes the id, starts the page and waits until its title shows the given name, so callers
     * get a page filled from the server.
     */
    private static OrgDetailsActivity openOrg(String id, String name) {
        PrefUtils.putString(Constants.ORG_ID, id, app());
        OrgDetailsActivity org = start(OrgDetailsActivity.class, null);
        waitFor("the page of " + name, () -> name.equals(text(org, R.id.text_org_name)));
        return org;
    }

    /** A view of the tab now shown in the org page's frame_content. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T tabView(OrgDetailsActivity org, int id) {
        // The found view is kept in a one-slot array because the lambda cannot assign a local
        // variable.
        View[] found = new View[1];
        waitFor("the tab's view", () -> {
            for (Fragment f : org.getSupportFragmentManager().getFragments()) {
                // Only visible fragments with a created view are searched, so a tab replaced
                // earlier is not matched; the first fragment holding the id wins.
                if (f.isVisible() && f.getView() != null && (found[0] = f.getView().findViewById(id)) != null) {
                    return true;
                }
            }
            return false;
        });
        // The cast is unchecked: asking for the wrong view type fails at the caller's assignment.
        return (T) found[0];
    }

    /** The row a list shows at a position, once laid out. */
    private static View row(AbsListView list, int position) {
        // Children exist only once the list is laid out; position 2 needs at least 3 children.
        waitFor("row " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The row whose text view shows the text. */
    private static View rowWith(AbsListView list, int id, String text) {
        // Rows are scanned in adapter order, each waited for through row; with no match an
        // AssertionError names the missing text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) row(list, i).findViewById(id)).getText().toString().equals(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The server's first news item of an organisation with the given isFeedback. */
    private static JsonObject news(String org, int isFeedback) {
        // Reads the server table under the same lock as the tests, and returns null when no item
        // matches.
        synchronized (store()) {
            for (JsonObject d : store().dynamics) {
                if (d.get("orgId").getAsString().equals(org) && d.get("isFeedback").getAsInt() == isFeedback) {
                    return d;
                }
            }
            return null;
        }
    }

    /**
     * True when any follow row ties the user to the org; both ids are compared as strings.
     */
    private static boolean follows(String user, String org) {
        synchronized (store()) {
            for (JsonObject f : store().follows) {
                if (f.get("userid").getAsString().equals(user) && f.get("org_id").getAsString().equals(org)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the first row whose key equals the value as a string, or null when none does.
     */
    private static JsonObject find(java.util.List<JsonObject> table, String key, String value) {
        synchronized (store()) {
            for (JsonObject o : table) {
                if (o.get(key).getAsString().equals(value)) {
                    return o;
                }
            }
            return null;
        }
    }

    /**
     * Counts the rows whose key matches the value; an empty table gives 0.
     */
    private static int count(java.util.List<JsonObject> table, String key, String value) {
        synchronized (store()) {
            int n = 0;
            for (JsonObject o : table) {
                n += o.get(key).getAsString().equals(value) ? 1 : 0;
            }
            return n;
        }
    }
}
