/*
 * Drives the activity screens of the app through Robolectric against the loopback server, checking
 * both what each screen shows and what the server's store holds afterwards. Each test first logs
 * in the seeded user. Screens are opened through the helpers detail, enroll and payScreen, which
 * chain as a user would: the detail, then its enrol button, then the ticket screen's next button.
 * Collections, shares and orders are read from the store under its own lock. Lists are searched by
 * scrolling rows into view, and every wait goes through waitFor so that server replies reach the
 * screens on the main looper before a check runs.
 */
package com.obbelor.central;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbelor.central.activity.ActivitiesActivity;
import com.obbelor.central.activity.ActivityCommentActivity;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.ActivityEnrollActivity;
import com.obbelor.central.activity.ActivityEnrollPayActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.SearchActResultActivity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1–F9: activities (专题) — browse, search, detail, collect, share, comments, tickets, enrolment. */
public class ActivityJobsTest extends AppTest {

    /**
     * The store's record of the logged-in user; the store lookups at the end use it to keep only
     * this user's collections, shares and orders.
     */
    private JsonObject user;

    @Before
    public void logIn() {
        // Runs before every test, after the base class's own setup, so every screen starts with
        // the login preferences in place.
        user = loggedIn("13800000000", "pass1234");
    }

    /** F1: the activities tab lists the hot activities and the category grid; a row opens its detail, a tile its list. */
    @Test
    public void activitiesTabShowsHotActivitiesAndCategories() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_act);
        // The tab's views exist only once the switch has been handled, so the wait comes before
        // the lookups below; a lookup done earlier would return null.
        waitFor("activities tab", () -> main.findViewById(R.id.grid_act_category) != null);
        AbsListView hot = (AbsListView) main.findViewById(R.id.listView_avtivity);
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid_act_category);
        // Both lists fill from server replies, and the counts match the seeded data: four hot
        // activities and four categories.
        waitFor("hot activities and categories", () -> hot.getCount() == 4 && grid.getCount() == 4);
        View row = row(hot, R.id.text_activity_name, "少儿英语戏剧公开课");
        assertEquals("免费", text(row, R.id.text_act_price));
        assertEquals("适合年龄:8-10岁+", text(row, R.id.tv_act_age));
        assertEquals("上海市上海市黄浦区西藏中路120号博雅英语", text(row, R.id.tv_act_address));
        // The click goes to the row's root view rather than to the matched text view, because the
        // row helper returns the whole row.
        row.findViewById(R.id.root_act).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("actId"));

        // The tile is found by its name text and clicked through its rootview; the intent it
        // starts carries the tile's tree id and its name as the search value.
        row(grid, R.id.tvCourseName, "公开课").findViewById(R.id.rootview).performClick();
        Intent list = nextStarted(main);
        assertEquals(ActivitiesActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("02", list.getStringExtra(Constants.ACT_CATEGORY_TREEID));
        assertEquals("公开课", list.getStringExtra("searchValue"));
        // Opening a category also leaves the category list cached in the preferences as text, so
        // another category's name is found in it.
        assertTrue(PrefUtils.getString("actcategory_result", "", app()).contains("研学旅行"));
    }

    /** F2: a category's activities, narrowed by the age and time chips, 不限 lifting one again; an organisation's activities. */
    @Test
    public void categoryAndOrganisationActivitiesWithFilters() {
        // These are the same extras a category tile sends, with an empty organisation id so that
        // the list is for the category alone.
        Intent intent = new Intent().putExtra(Constants.ACT_CATEGORY_TREEID, "01").putExtra("title_id", 1)
                .putExtra(Constants.ACT_ORGID, "").putExtra("searchValue", "亲子活动");
        ActivitiesActivity list = start(ActivitiesActivity.class, intent);
        AbsListView rows = (AbsListView) list.findViewById(R.id.listView_avtivity);
        assertEquals("亲子活动", text(list, R.id.textTitle));
        waitFor("both activities of the category", () -> rows.getCount() == 2);

        // Opens the age chips and picks the third child of the group by position, which the
        // assertion below shows as the 5-7 range.
        click(list, R.id.linear_suitable_age);
        ((ViewGroup) list.findViewById(R.id.option_group_age)).getChildAt(2).performClick();
        assertEquals("5-7岁", text(list, R.id.tv_suitable_age));
        waitFor("the one for 5-7", () -> rows.getCount() == 1);
        assertNotNull(row(rows, R.id.text_activity_name, "春季亲子自然探索营"));

        click(list, R.id.linear_act_time);
        ((ViewGroup) list.findViewById(R.id.option_group_time)).getChildAt(1).performClick();
        // The empty-state view must be shown as well as the list being empty, so a list that
        // merely hasn't reloaded yet can't pass.
        waitFor("none within a week", () -> rows.getCount() == 0 && list.findViewById(R.id.no_data).isShown());
        click(list, R.id.linear_act_time);
        // The cancel row resets only the time filter; the age filter chosen above still applies,
        // so the list returns to one row, not two.
        click(list, R.id.rl_cancel_time);
        assertEquals("不限", text(list, R.id.tv_act_time));
        waitFor("the one for 5-7 again", () -> rows.getCount() == 1);

        // Opened with only an organisation id, as from an organisation page, the list hides its
        // search button.
        ActivitiesActivity org = start(ActivitiesActivity.class, new Intent().putExtra(Constants.ACT_ORGID, "3"));
        AbsListView orgRows = (AbsListView) org.findViewById(R.id.listView_avtivity);
        waitFor("the organisation's activity", () -> orgRows.getCount() == 1);
        assertNotNull(row(orgRows, R.id.text_activity_name, "青少年篮球友谊赛"));
        assertEquals(View.GONE, org.findViewById(R.id.btn_search).getVisibility());
    }

    /** F3: search by typed keyword, by hot tag, then narrow by age and lift it with 不限; an empty keyword is refused. */
    @Test
    public void searchByKeywordAndHotTag() {
        // The organisation id is written to the preferences before the search screen starts.
        PrefUtils.putString(Constants.ACT_ORGID, "-1", app());
        SearchActResultActivity search = start(SearchActResultActivity.class, null);
        AbsListView tags = (AbsListView) search.findViewById(R.id.hot_search_grid);
        AbsListView rows = (AbsListView) search.findViewById(R.id.listView_avtivity);
        waitFor("hot tags", () -> tags.getCount() == 4);

        EditText keyword = (EditText) search.findViewById(R.id.et_find_allcourse);
        // Focus is put on the field before the editor action, as it would be when the user types a
        // search.
        shadowOf(search).setCurrentFocus(keyword);
        // While the field is still empty this search is refused with a toast and nothing is
        // loaded.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索条件", toast());
        keyword.setText("研学");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the keyword's activity", () -> rows.getCount() == 1);
        assertNotNull(row(rows, R.id.text_activity_name, "故宫研学一日游"));

        // Clicking a hot tag copies its text into the keyword field and searches with it, which
        // replaces the earlier keyword's result.
        row(tags, R.id.subName, "篮球").findViewById(R.id.subName).performClick();
        assertEquals("篮球", keyword.getText().toString());
        waitFor("the tag's activity", () -> rows.getCount() == 1
                && row(rows, R.id.text_activity_name, "青少年篮球友谊赛") != null);
        click(search, R.id.linear_suitable_age);
        ((ViewGroup) search.findViewById(R.id.option_group_age)).getChildAt(2).performClick();
        // The tag's only activity doesn't fit the 5-7 range, so the list empties and the
        // empty-state view shows.
        waitFor("none for 5-7", () -> rows.getCount() == 0 && search.findViewById(R.id.no_data).isShown());
        click(search, R.id.linear_suitable_age);
        click(search, R.id.rl_cancel_age);
        assertEquals("不限", text(search, R.id.tv_suitable_age));
        waitFor("the tag's activity again", () -> rows.getCount() == 1);
    }

    /** F4: the detail shows the activity, its price range, organiser and latest comments; the organiser row opens it, not before the detail has come. */
    @Test
    public void detailShowsActivityAndOpensOrganiser() {
        // While the test holds the store's lock, the three taps run on a screen with no activity
        // loaded, and none of them may start another screen. The lock is released before the
        // detail helper waits for the reply.
        synchronized (store()) { // the server answers only after these taps
            ActivityDetailActivity early = start(ActivityDetailActivity.class, new Intent().putExtra(Constants.ACT_ID, "1"));
            click(early, R.id.linear_comment_more);
            click(early, R.id.rel_layout_org);
            click(early, R.id.btn_share);
            assertNull(shadowOf(early).getNextStartedActivity());
        }
        ActivityDetailActivity detail = detail("1");
        int comments;
        // The count is read under the lock because server threads change actFeedbacks. With 5
        // comments the title shows 5 and the list shows 3 rows; with 2 comments, both rows show.
        synchronized (store()) {
            comments = store().actFeedbacks.stream().filter(f -> f.get("actId").getAsInt() == 1).toArray().length;
        }
        assertEquals("￥99.0-199.0", text(detail, R.id.text_act_price));
        assertEquals("5-7岁 8-10岁", text(detail, R.id.tv_act_age));
        assertEquals("上海市上海市黄浦区人民公园东门集合", text(detail, R.id.tv_act_address));
        assertEquals("评论 (" + comments + "条)", text(detail, R.id.text_comment));
        assertEquals(Math.min(3, comments), ((AbsListView) detail.findViewById(R.id.act_comment_list)).getCount());
        assertEquals("星空艺术中心", text(detail, R.id.text_org_name));
        // The introduction is a web page at the server's page address for the activity id, read
        // back as the WebView shadow's last loaded URL.
        assertEquals(store().base + "/pages/activity?id=1",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_introduce)).getLastLoadedUrl());

        click(detail, R.id.rel_layout_org);
        assertEquals(OrgDetailsActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Besides starting the organisation screen, the row leaves the organiser's id in the
        // preferences.
        assertEquals("8", PrefUtils.getString(Constants.ORG_ID, "", app()));
    }

    /** F5: collect and un-collect (the seeded user has this one collected); the server's collections follow. */
    @Test
    public void collectAndUncollect() {
        // The state is read from the store rather than assumed, so the test works whatever state
        // it starts from.
        boolean was = collected("3");
        ActivityDetailActivity detail = detail("3");
        assertEquals("跃动体育俱乐部", text(detail, R.id.text_org_name));
        for (int k = 0; k < 2; k++) {
            // This is the expected state after each click. If was is true, the clicks give false
            // and then true (un-collect, then collect); if was is false, they give true and then
            // false.
            boolean now = was == (k == 1);
            click(detail, R.id.btn_collect);
            // The test waits for the matching toast because the store changes only once the server
            // has handled the request.
            waitFor("collect " + now, () -> (now ? "收藏成功" : "取消收藏成功").equals(toast()));
            assertEquals(now, collected("3"));
        }
    }

    /** F6: WeChat is not installed; a QQ share goes to the share service and is counted by the server. */
    @Test
    public void shareToQqIsReported() {
        ActivityDetailActivity detail = detail("2");
        click(detail, R.id.btn_share);
        // The WeChat button only shows a toast because the app finds WeChat missing; nothing is
        // sent, so the count taken next is the baseline.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_wechat).performClick();
        assertEquals("您未安装微信，请安装后分享!", toast());
        // The count is taken after the WeChat attempt and before the QQ one, so the only change
        // expected is the QQ share.
        int shares = shares("2");

        click(detail, R.id.btn_share);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.bt_qq).performClick();
        // The dialog closes as soon as QQ is chosen.
        assertFalse(popup.isShowing());
        assertEquals("QQ", Tencent.getLastShareTarget());
        // The link is the server's share page with the type and the activity id, and the title is
        // the activity's name.
        assertEquals(store().base + "/pages/share?type=4&id=2", Tencent.getLastShareParams().getString("targetUrl"));
        assertEquals("少儿英语戏剧公开课", Tencent.getLastShareParams().getString("title"));
        // The server records the share asynchronously, so the count is polled; the success toast
        // follows the server's reply.
        waitFor("share reported", () -> shares("2") == shares + 1);
        assertEquals("分享成功", toast());
    }

    /** F7: read the comments, refuse an over-long one, add one; it is stored and listed, and the detail is told. */
    @Test
    public void readAndAddComments() {
        ActivityDetailActivity detail = detail("5");
        // The more-comments row starts the comment screen with the activity id as an int and the
        // current comment count.
        click(detail, R.id.linear_comment_more);
        Intent open = nextStarted(detail);
        assertEquals(5, open.getIntExtra("actId", 0));
        ActivityCommentActivity comments = start(ActivityCommentActivity.class, open);
        AbsListView rows = (AbsListView) comments.findViewById(R.id.listView_act_comment);
        // The count the detail passed on sets both the title and the number of rows the list must
        // reach; a missing extra would read as -1.
        int before = open.getIntExtra("feedbackNum", -1);
        assertEquals("评论  (" + before + "条)", text(comments, R.id.textTitle));
        waitFor("comments", () -> rows.getCount() == before);

        EditText edit = (EditText) comments.findViewById(R.id.edit_comment);
        shadowOf(comments).setCurrentFocus(edit);
        // Fifty copies of one character fill the field to its limit. Inserting a fifty-first at
        // the end is refused with a toast, and the text stays at 50 characters.
        edit.setText(new String(new char[50]).replace('\0', '好'));
        edit.setSelection(50);
        edit.getText().insert(50, "多");
        assertEquals("评论字数过多", toast());
        assertEquals(50, edit.getText().length());

        edit.setText("讲解很细致，孩子收获很大");
        // Publishing sends the comment to the server; on success the field is cleared and the list
        // reloads with one more row.
        click(comments, R.id.rel_publish);
        waitFor("comment added", () -> "添加评论成功".equals(toast()));
        waitFor("comment listed", () -> rows.getCount() == before + 1);
        assertEquals("", edit.getText().toString());
        // The new comment is the last row of actFeedbacks and holds the typed text and the
        // logged-in user's id.
        synchronized (store()) {
            JsonObject last = store().actFeedbacks.get(store().actFeedbacks.size() - 1);
            assertEquals("讲解很细致，孩子收获很大", last.get("content").getAsString());
            assertEquals("10001", last.get("userId").getAsString());
        }
        click(comments, R.id.btn_back);
        // The result code is set when the screen goes back, so the detail screen receives it when
        // it resumes.
        assertEquals(1009, shadowOf(comments).getResultCode());
    }

    /** F8: the ticket types and places left come from the server; the chosen type and count go on to payment. */
    @Test
    public void chooseTickets() {
        ActivityEnrollActivity enroll = enroll("1");
        AbsListView costs = (AbsListView) enroll.findViewById(R.id.grid_cost);
        // Activity 1 has two ticket types. The one picked below costs 99.0, so two tickets come to
        // 198.0.
        waitFor("ticket types", () -> costs.getCount() == 2);
        row(costs, R.id.tv_cost_name, "儿童单人票").findViewById(R.id.rootview).performClick();
        // The places are read after a type is chosen and before any ticket is added; each add
        // lowers the shown number by one, so two adds leave left - 2.
        int left = placesLeft(enroll);
        click(enroll, R.id.rel_enroll_add);
        click(enroll, R.id.rel_enroll_add);
        assertEquals("2", text(enroll, R.id.tv_enroll_num));
        assertEquals("合计：198.0", text(enroll, R.id.text_hj));
        assertEquals("剩余" + (left - 2) + "个名额", text(enroll, R.id.text_surplus_people));

        click(enroll, R.id.bt_next);
        Intent pay = nextStarted(enroll);
        assertEquals(ActivityEnrollPayActivity.class.getName(), pay.getComponent().getClassName());
        // The intent carries the chosen type's cost id, the activity id, the limit of 30, the
        // count as a string and the total as a double.
        assertEquals("1002", pay.getStringExtra("costId"));
        assertEquals(1, pay.getIntExtra("actId", 0));
        assertEquals(30, pay.getIntExtra("num_limit", 0));
        assertEquals("2", pay.getStringExtra("ticketNum"));
        assertEquals(198.0, pay.getDoubleExtra("totalPrice", 0), 0.001);
    }

    /** F8 refusals: a finished activity takes no enrolment; no ticket type before they load; no count chosen. */
    @Test
    public void enrolmentRefusals() {
        ActivityDetailActivity past = detail("4");
        // Activity 4 is already over, so enrolment stops at the detail with a toast and no screen
        // starts.
        click(past, R.id.btn_enroll);
        assertEquals("活动时间已过，不能报名", toast());
        assertNull(shadowOf(past).getNextStartedActivity());

        ActivityDetailActivity detail = detail("3");
        click(detail, R.id.btn_enroll);
        Intent open = nextStarted(detail);
        ActivityEnrollActivity enroll;
        // While the lock is held the ticket types can't arrive, so adding a ticket is refused
        // because no type is chosen.
        synchronized (store()) {
            enroll = start(ActivityEnrollActivity.class, open);
            click(enroll, R.id.rel_enroll_add);
            assertEquals("请选择票种", toast());
        }
        // Once the single type has loaded but no ticket has been added, next is refused for the
        // missing count and no payment screen starts.
        waitFor("ticket types", () -> ((AbsListView) enroll.findViewById(R.id.grid_cost)).getCount() == 1);
        click(enroll, R.id.bt_next);
        assertEquals("请选择票数", toast());
        assertNull(shadowOf(enroll).getNextStartedActivity());
    }

    /** F9: a free enrolment completes at once, is stored, leads to the orders and takes a place. */
    @Test
    public void freeEnrolmentCompletes() {
        ActivityEnrollActivity enroll = enroll("2");
        waitFor("ticket types", () -> ((AbsListView) enroll.findViewById(R.id.grid_cost)).getCount() == 1);
        int left = placesLeft(enroll);
        // One ticket of a free activity comes to 0.0, so the form completes the enrolment at once
        // without a payment step.
        ActivityEnrollPayActivity pay = payScreen(enroll, 1);
        assertEquals("0.0元", text(pay, R.id.tv_total_price));
        int orders = actOrders("2").size();
        ((EditText) pay.findViewById(R.id.edit_Name)).setText("张小明");
        ((EditText) pay.findViewById(R.id.edit_phone)).setText("13800000000");
        // Paying shows a success toast, starts the order list with ORDER_BE_PAY false and finishes
        // the form.
        click(pay, R.id.bt_pay);
        Intent next = nextStarted(pay);
        assertEquals("报名成功", toast());
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(Constants.ORDER_BE_PAY, true));
        assertTrue(pay.isFinishing());

        List<JsonObject> now = actOrders("2");
        assertEquals(orders + 1, now.size());
        JsonObject order = now.get(now.size() - 1), item = order.getAsJsonObject("orderActItem");
        // A free order is stored as already done (state 1), with the name typed on the form and
        // the chosen type's cost id.
        assertEquals(1, order.get("state").getAsInt());
        assertEquals("张小明", item.get("payName").getAsString());
        assertEquals("2001", item.get("costId").getAsString());
        // The ticket screen closes by itself after the enrolment, and the wait lets that happen on
        // the main looper.
        waitFor("enrolment closes the ticket screen", enroll::isFinishing);
        ActivityEnrollActivity again = enroll("2");
        // A fresh ticket screen reads the places from the server again and shows one fewer than
        // before.
        waitFor("one place fewer", () -> ((AbsListView) again.findViewById(R.id.grid_cost)).getCount() == 1
                && placesLeft(again) == left - 1);
    }

    /** F9: a paid enrolment is ordered and handed to Alipay, which answers unpaid: the failure leads to the unpaid orders. */
    @Test
    public void paidEnrolmentUnpaidShowsFailure() {
        // Two tickets of activity 3's ticket type come to 100.0, and this amount goes to Alipay.
        ActivityEnrollPayActivity pay = payScreen(enroll("3"), 2);
        int orders = actOrders("3").size();
        ((EditText) pay.findViewById(R.id.edit_Name)).setText("张小明");
        ((EditText) pay.findViewById(R.id.edit_phone)).setText("13800000000");
        click(pay, R.id.bt_pay);
        // Alipay answers that the order is unpaid, so the form shows a failure dialog instead of
        // opening the orders.
        waitFor("payment failed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("订单支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        List<JsonObject> now = actOrders("3");
        assertEquals(orders + 1, now.size());
        JsonObject order = now.get(now.size() - 1);
        // The order stays unpaid (state 0) at the full 100.0.
        assertEquals(0, order.get("state").getAsInt());
        assertEquals(100.0, order.get("pay_price").getAsDouble(), 0.001);
        // The order string handed to PayTask uses the order's stream id as the trade number and
        // gives the amount with two decimals.
        assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=" + order.get("stream_id").getAsString()));
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount=100.00"));

        // Confirming the dialog opens the order list with ORDER_BE_PAY true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(pay);
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constants.ORDER_BE_PAY, false));
    }

    // ---- helpers ----

    /** The detail screen as AcAdapter opens it, loaded. */
    private static ActivityDetailActivity detail(String actId) {
        // The activity id is sent as AcAdapter sends it. The name field fills only when the
        // server's detail reply has arrived, so a non-empty name marks the screen as loaded.
        ActivityDetailActivity a = start(ActivityDetailActivity.class, new Intent().putExtra(Constants.ACT_ID, actId));
        waitFor("activity " + actId, () -> !text(a, R.id.text_activity_name).isEmpty());
        return a;
    }

    /** The ticket screen as the detail's 报名 opens it. */
    private static ActivityEnrollActivity enroll(String actId) {
        // The ticket screen gets the exact intent the detail's enrol button built; start sets its
        // class again.
        ActivityDetailActivity detail = detail(actId);
        click(detail, R.id.btn_enroll);
        return start(ActivityEnrollActivity.class, nextStarted(detail));
    }

    /** The enrolment form as the ticket screen opens it, with the first ticket type and the given count. */
    private static ActivityEnrollPayActivity payScreen(ActivityEnrollActivity enroll, int tickets) {
        // No type is clicked here. The helper only waits for at least one type to load before the
        // add clicks, each of which adds one ticket.
        waitFor("ticket types", () -> ((AbsListView) enroll.findViewById(R.id.grid_cost)).getCount() > 0);
        for (int k = 0; k < tickets; k++) {
            click(enroll, R.id.rel_enroll_add);
        }
        click(enroll, R.id.bt_next);
        return start(ActivityEnrollPayActivity.class, nextStarted(enroll));
    }

    /** The shown row (scrolled into view) whose text view shows the text, or null. */
    private static View row(AbsListView list, int id, String text) {
        // Rows exist as child views only while on screen, so each position is selected in turn and
        // one looper round lets the list lay out before its children are searched. The first child
        // whose view with the id shows exactly the text is returned as the whole row, not that
        // view.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            waitFor("layout", () -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c).findViewById(id);
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** "剩余N个名额" → N. */
    private static int placesLeft(ActivityEnrollActivity enroll) {
        // Every non-digit is removed before parsing, so "剩余30个名额" gives 30; a text with no digits
        // would throw NumberFormatException.
        return Integer.parseInt(text(enroll, R.id.text_surplus_people).replaceAll("\\D", ""));
    }

    /**
     * Reads a text view inside a row, the counterpart of the base class's version for an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean collected(String actId) {
        synchronized (store()) {
            // The lock is held while streaming because server threads may change the table
            // meanwhile; rows match on the act_id string.
            return store().of(store().actCollects, user).stream().anyMatch(c -> c.get("act_id").getAsString().equals(actId));
        }
    }

    private int shares(String actId) {
        synchronized (store()) {
            // Rows without act_id are skipped, since get on a missing member returns null.
            return (int) store().of(store().shares, user).stream()
                    .filter(s -> s.has("act_id") && s.get("act_id").getAsString().equals(actId)).count();
        }
    }

    private List<JsonObject> actOrders(String actId) {
        synchronized (store()) {
            // Only orders that have an orderActItem are kept. The result is collected inside the
            // lock, so the caller gets a new list rather than the store's table.
            return store().of(store().orders, user).stream().filter(o -> o.has("orderActItem")
                    && o.getAsJsonObject("orderActItem").get("act_id").getAsString().equals(actId))
                    .collect(java.util.stream.Collectors.toList());
        }
    }
}
