package com.obbelor.central;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelor.central.activity.ActivityOrderDetailActivity;
import com.obbelor.central.activity.BatchPurchaseActivity;
import com.obbelor.central.activity.CardPayActivity;
import com.obbelor.central.activity.CourseAddCommnetActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MyCardsActivity;
import com.obbelor.central.activity.MyOrderActivity;
import com.obbelor.central.activity.OrderBePayActivity;
import com.obbelor.central.activity.OrderCancelActivity;
import com.obbelor.central.activity.OrderCommentActivity;
import com.obbelor.central.activity.OrderCompletedActivity;
import com.obbelor.central.activity.PayMentActivity;
import com.obbelor.central.activity.PurchaseActivity;
import com.obbelor.central.activity.ShoppingCarActivity;
import com.obbelor.central.activity.ToBePaidActivity;
import com.obbelor.central.entity.GroupInfo;
import com.obbelor.central.entity.OrderSets;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1–D6 and E1–E8: cart, checkout, payment and orders, against the server replacement (a tall screen shows whole lists). */
@Config(qualifiers = "w360dp-h2000dp")
public class OrderJobsTest extends AppTest {
    private static final String USER = "13800000000";
    private JsonObject user;
    private final List<JsonObject> cartBefore = new ArrayList<>();
    private final Set<String> ordersBefore = new HashSet<>();
    private final Map<String, JsonElement> enrolled = new HashMap<>();

    @Before
    public void logIn() {
        user = loggedIn(USER, "pass1234");
        // what WelcomeActivity stores from the system parameters
        PrefUtils.putInt(Constants.ORDER_TIMEOUT, store().orderTimeOut, app());
        PrefUtils.putInt(Constants.YOUFUTONG, store().cardPayOff, app());
        synchronized (store()) {
            for (JsonObject c : store().of(store().cart, user)) {
                cartBefore.add(c.deepCopy());
            }
            for (JsonObject o : store().orders) {
                ordersBefore.add(o.get("order_id").getAsString());
            }
            for (JsonObject c : store().courses) {
                enrolled.put(c.get("course_id").getAsString(), c.get("enrollment_num"));
            }
            // the seeded cart: 201 (星空艺术中心) and 204 (跃动体育俱乐部), both of course type 2
            store().cart.removeAll(store().of(store().cart, user));
            store().cart.add(cartRow("201"));
            store().cart.add(cartRow("204"));
        }
    }

    /** Puts the user's cart and orders and the courses' enrolment back as they were. */
    @After
    public void restore() {
        synchronized (store()) {
            store().cart.removeAll(store().of(store().cart, user));
            store().cart.addAll(cartBefore);
            store().orders.removeIf(o -> !ordersBefore.contains(o.get("order_id").getAsString()));
            store().courses.forEach(c -> c.add("enrollment_num", enrolled.get(c.get("course_id").getAsString())));
        }
    }

    /** D1: the cart groups its courses by organisation; choosing one shows the total; 编辑 switches to delete mode. */
    @Test
    public void cartGroupsCoursesByOrganisationWithTotalAndEditMode() {
        ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
        waitFor("the cart", () -> text(cart, R.id.text_cart_num).equals("购物车(2)"));
        ExpandableListView list = cart.findViewById(R.id.listView_cart);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("星空艺术中心", ((GroupInfo) list.getExpandableListAdapter().getGroup(0)).getOrgName());
        assertEquals("跃动体育俱乐部", ((GroupInfo) list.getExpandableListAdapter().getGroup(1)).getOrgName());

        checkCourse(cart, "少儿创意美术（周末班）");
        assertEquals("￥1280.0", text(cart, R.id.tv_total_price));
        assertEquals("支付(1)", text(cart, R.id.text_pay));

        assertFalse(cart.findViewById(R.id.lin_go_to_del).isShown());
        click(cart, R.id.tv_top_edit);
        assertEquals("完成", text(cart, R.id.tv_top_edit));
        assertTrue(cart.findViewById(R.id.lin_go_to_del).isShown());
        assertFalse(cart.findViewById(R.id.lin_go_to_pay).isShown());
        assertEquals("", text(cart, R.id.tv_total_price));
    }

    /** D2: in edit mode the chosen course is deleted on the server and the cart is fetched again. */
    @Test
    public void editModeDeletesTheChosenCourse() {
        ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
        waitFor("the cart", () -> text(cart, R.id.text_cart_num).equals("购物车(2)"));
        click(cart, R.id.tv_top_edit);
        checkCourse(cart, "暑期游泳速成班");
        click(cart, R.id.lin_go_to_del);
        waitFor("the cart fetched again", () -> text(cart, R.id.text_cart_num).equals("购物车(1)"));
        assertFalse(inCart("204"));
        assertTrue(inCart("201"));
        assertFalse(LocalCache.getInstance().inShopcartCourseId("204"));
    }

    /** D3 refusals: nothing chosen, two organisations (err_4140), two course types (err_4141) — no order made; then a valid choice checks out. */
    @Test
    public void checkoutRefusesNothingChosenTwoOrganisationsAndTwoTypes() {
        synchronized (store()) {
            store().cart.add(cartRow("301"));
            store().cart.add(cartRow("202"));
        }
        ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
        waitFor("the cart", () -> text(cart, R.id.text_cart_num).equals("购物车(4)"));
        int orders = store().orders.size();

        click(cart, R.id.lin_go_to_pay);
        assertEquals("您还没有选择商品哦！", toast());

        checkCourse(cart, "少儿创意美术（周末班）");
        checkCourse(cart, "暑期游泳速成班");
        click(cart, R.id.lin_go_to_pay);
        assertEquals(cart.getString(R.string.err_4140), dialogMessage());
        dismissDialog();

        checkCourse(cart, "少儿创意美术（周末班）");
        checkCourse(cart, "少儿篮球常规训练");
        click(cart, R.id.lin_go_to_pay);
        assertEquals(cart.getString(R.string.err_4141), dialogMessage());
        dismissDialog();
        assertEquals(orders, store().orders.size());

        // after a refusal, one organisation's courses of one type check out
        checkCourse(cart, "少儿创意美术（周末班）");
        checkCourse(cart, "钢琴启蒙一对一");
        checkCourse(cart, "暑期游泳速成班");
        checkCourse(cart, "少儿篮球常规训练");
        click(cart, R.id.lin_go_to_pay);
        assertEquals(BatchPurchaseActivity.class.getName(), nextStarted(cart).getComponent().getClassName());
        assertEquals(2, newOrder().getAsJsonArray("courses").size());
    }

    /** D3: a full course ticked in edit mode stays out of the order made after 完成. */
    @Test
    public void checkoutLeavesOutAFullCourseTickedInEditMode() {
        JsonObject piano = store().courses.stream().filter(c -> c.get("course_id").getAsString().equals("202")).findFirst().get();
        synchronized (store()) {
            store().cart.add(cartRow("202"));
            piano.addProperty("avaiable", 2);
        }
        try {
            ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
            waitFor("the cart", () -> text(cart, R.id.text_cart_num).equals("购物车(3)"));
            click(cart, R.id.tv_top_edit);
            checkCourse(cart, "钢琴启蒙一对一");
            click(cart, R.id.tv_top_edit);
            checkCourse(cart, "少儿创意美术（周末班）");
            click(cart, R.id.lin_go_to_pay);
            assertEquals(BatchPurchaseActivity.class.getName(), nextStarted(cart).getComponent().getClassName());
            JsonArray courses = newOrder().getAsJsonArray("courses");
            assertEquals(1, courses.size());
            assertEquals("201", courses.get(0).getAsJsonObject().get("course_id").getAsString());
        } finally {
            synchronized (store()) {
                piano.remove("avaiable");
            }
        }
    }

    /** D3 + D4 + D5: the chosen course becomes an order; paid by Alipay, the app confirms with the server and shows the result. */
    @Test
    public void checkoutPaysTheOrderByAlipayAndConfirmsIt() throws InterruptedException {
        ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
        waitFor("the cart", () -> text(cart, R.id.text_cart_num).equals("购物车(2)"));
        checkCourse(cart, "少儿创意美术（周末班）");
        click(cart, R.id.lin_go_to_pay);
        Intent batch = nextStarted(cart);
        assertEquals(BatchPurchaseActivity.class.getName(), batch.getComponent().getClassName());
        JsonObject order = newOrder();
        assertEquals(0, order.get("state").getAsInt());
        assertEquals("201", order.getAsJsonArray("courses").get(0).getAsJsonObject().get("course_id").getAsString());
        waitFor("the ordered course leaves the cart", () -> !inCart("201"));

        BatchPurchaseActivity pay = start(BatchPurchaseActivity.class, batch);
        assertEquals("1280.0", text(pay, R.id.tv_batch_price));
        PayTask.setNextResultForTest("9000");
        click(pay, R.id.lin_payment);
        String orderId = order.get("order_id").getAsString();
        paidWhenTheAppHandsItToAlipay(orderId);
        Intent result = nextStarted(pay);
        assertEquals(PayMentActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount=1280.00"));
        assertTrue(LocalCache.getInstance().inBuyCourseId("201"));
        PayMentActivity done = start(PayMentActivity.class, result);
        assertEquals("￥1280.0", text(done, R.id.tv_payment_money));
    }

    /** D4 card: with the card option on, the server's card page opens; its pay button asks the server, which says unpaid. */
    @Test
    public void cardPaymentLoadsTheServersPageAndAnUnpaidOrderIsNotBought() throws Exception {
        OrderBePayActivity pay = start(OrderBePayActivity.class, openFromMyOrders(copyOrder("20240003", 0, 60)));
        click(pay, R.id.checkBox_yinlian);
        click(pay, R.id.lin_layout_3);
        Intent card = nextStarted(pay);
        String url = card.getStringExtra(Constants.CARD_PAY_URL);
        assertTrue(url, url.startsWith(store().base + "/pages/cardpay?stream_id="));
        CardPayActivity page = start(CardPayActivity.class, card);
        WebView web = page.findViewById(R.id.web_bind_card);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String html = read(url);
        assertTrue(html, html.contains("招商银行 6225 **** **** 1234") && html.contains("JsToJava.jsMethod(0)"));

        fromPage(web, int.class, 0); // what the page's 确认支付 button calls
        assertEquals("订单支付失败", dialogMessage());
        assertEquals(PayMentActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertFalse(LocalCache.getInstance().inBuyCourseId("203"));
    }

    /** D6: Mine → 我的银行卡 asks the server for the page and shows it; left before the reply, the app goes nowhere. */
    @Test
    public void myBankCardsShowsThePageTheServerNames() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_mine);
        waitFor("the card entry", () -> main.findViewById(R.id.lin_layout_mycards) != null && main.findViewById(R.id.lin_layout_mycards).isShown());
        click(main, R.id.lin_layout_mycards);
        Intent cards = nextStarted(main);
        assertEquals(MyCardsActivity.class.getName(), cards.getComponent().getClassName());
        String url = cards.getStringExtra(Constants.MY_CARD_URL);
        MyCardsActivity page = start(MyCardsActivity.class, cards);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_my_card)).getLastLoadedUrl());
        assertTrue(read(url).contains("招商银行 6225 **** **** 1234"));

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        click(left.get(), R.id.rb_mine);
        waitFor("the card entry again", () -> left.get().findViewById(R.id.lin_layout_mycards) != null && left.get().findViewById(R.id.lin_layout_mycards).isShown());
        synchronized (store()) { // the card address is still on its way when the app is left
            click(left.get(), R.id.lin_layout_mycards);
            left.pause().stop().destroy();
        }
        settle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** E1: all orders page by twenty and load the next page on pull-up; a done activity order is 已完成; the tabs show unpaid and paid orders. */
    @Test
    public void myOrdersPageOnPullUpAndTabsFilterByState() {
        while (mine(-1).size() < 21) {
            copyOrder("20240001", 1, 86400L * 40);
        }
        MyOrderActivity orders = start(MyOrderActivity.class, null);
        waitFor("the first page", () -> shown(orders).equals(mine(-1).subList(0, 20)));
        settle(); // the screen asks for the first page twice at start: a pull before the second answer would page it as page 2
        assertEquals("已完成", ((TextView) orderRow(orders, "20240006").findViewById(R.id.text_myorder_state)).getText().toString());
        ListView list = shownList(orders);
        list.setSelection(19);
        waitFor("the list at its end", () -> list.getLastVisiblePosition() == 19);
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        for (int y = 1400; y >= 100; y -= 100) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        waitFor("the second page", () -> shown(orders).equals(mine(-1).subList(0, Math.min(40, mine(-1).size()))));

        click(orders, R.id.rb_tb_paid);
        waitFor("unpaid orders", () -> shown(orders).equals(mine(0)));
        click(orders, R.id.rb_ad_paid);
        waitFor("paid orders", () -> shown(orders).equals(mine(1).subList(0, Math.min(20, mine(1).size()))));
    }

    /** E2 + D4: a pending order counts down from the order timeout, and an activity order past it offers to cancel; WeChat is not installed; Alipay answers unpaid, back to the unpaid orders. */
    @Test
    public void pendingOrderCountsDownAndUnpaidAlipayReturnsToPendingOrders() {
        String id = copyOrder("20240003", 0, 60);
        OrderBePayActivity pay = start(OrderBePayActivity.class, openFromMyOrders(id));
        waitFor("the countdown", () -> text(pay, R.id.text_pay_time1).matches("等待付款 2[89]分\\d+秒后 关闭订单"));
        click(pay, R.id.lin_layout_3);
        waitFor("WeChat refused", () -> "没有安装微信".equals(toast()));

        click(pay, R.id.checkBox_alipay);
        click(pay, R.id.lin_layout_3);
        assertEquals("订单支付失败", dialogMessage());
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount=3200.00"));
        dismissDialog();
        Intent back = nextStarted(pay);
        assertEquals(MyOrderActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(Constants.ORDER_BE_PAY, false));
        assertEquals(0, store().order(id).get("state").getAsInt());
        MyOrderActivity unpaid = start(MyOrderActivity.class, back);
        waitFor("the unpaid orders", () -> shown(unpaid).equals(mine(0)));
        settle();
        assertEquals(mine(0), shown(unpaid));

        String late = copyOrder("20240006", 0, store().orderTimeOut + 60);
        start(ActivityOrderDetailActivity.class, openFromMyOrders(late));
        waitFor("the timed-out order's cancel box", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.button_determine) != null);
    }

    /** E3: a pending order is cancelled with the reason typed; a paid one is refused and its screen stays. */
    @Test
    public void pendingOrderIsCancelledWithAReason() {
        String id = copyOrder("20240003", 0, 60);
        OrderBePayActivity pay = start(OrderBePayActivity.class, openFromMyOrders(id));
        click(pay, R.id.lin_layout_2);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.edit_order_cancel)).setText("时间冲突");
        popup.findViewById(R.id.rel_layout_2).performClick();
        waitFor("the screen closed", pay::isFinishing);
        assertEquals(1002, shadowOf(pay).getResultCode());
        assertEquals("3 时间冲突", store().order(id).get("state").getAsInt() + " " + store().order(id).get("cancel_reason").getAsString());

        String paid = copyOrder("20240001", 1, 60); // the older to-pay screen, on an order paid meanwhile
        ToBePaidActivity older = start(ToBePaidActivity.class, new Intent().putExtra("order_num", paid));
        click(older, R.id.button_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm_cancellation).performClick();
        waitFor("the server's refusal", () -> "订单状态已变更".equals(toast()));
        assertFalse(older.isFinishing());
        assertEquals(1, store().order(paid).get("state").getAsInt());
    }

    /** E4: a cancelled order is deleted after the confirm dialog. */
    @Test
    public void cancelledOrderIsDeleted() {
        String id = copyOrder("20240004", 3, 3600);
        OrderCancelActivity cancelled = start(OrderCancelActivity.class, openFromMyOrders(id));
        click(cancelled, R.id.lin_layout_3);
        assertEquals("确定要删除订单吗", dialogMessage());
        dismissDialog();
        waitFor("the screen closed", cancelled::isFinishing);
        assertEquals(1004, shadowOf(cancelled).getResultCode());
        assertNull(store().order(id));
    }

    /** E5 + D5: buying a cancelled order again makes a new order; Alipay says paid but the server does not: nothing is bought. */
    @Test
    public void buyAgainThenAlipayPaidButServerUnpaidRecordsNothingBought() {
        OrderCancelActivity cancelled = start(OrderCancelActivity.class, openFromMyOrders(copyOrder("20240004", 3, 3600)));
        click(cancelled, R.id.lin_layout_4);
        Intent purchase = nextStarted(cancelled);
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        JsonObject order = newOrder();
        assertEquals("206", order.getAsJsonArray("courses").get(0).getAsJsonObject().get("course_id").getAsString());

        PurchaseActivity pay = start(PurchaseActivity.class, purchase);
        click(pay, R.id.checkBox_alipay);
        PayTask.setNextResultForTest("9000");
        click(pay, R.id.lin_payment);
        assertEquals("订单支付失败", dialogMessage());
        assertEquals(PayMentActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertFalse(LocalCache.getInstance().inBuyCourseId("206"));
        assertEquals(0, order.get("state").getAsInt());
    }

    /** E6 + E7: a completed order shows recommended courses; 评价 opens the course comment for one course, the list for several, activity feedback for an activity, whose completed order offers no cancel box. */
    @Test
    public void completedOrderRecommendsCoursesAndLeadsToReview() {
        OrderCompletedActivity done = start(OrderCompletedActivity.class, openFromMyOrders(copyOrder("20240001", 1, 86400)));
        GridView grid = done.findViewById(R.id.grid_other_course);
        waitFor("recommended courses", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        click(done, R.id.lin_layout_3);
        assertEquals(CourseAddCommnetActivity.class.getName(), nextStarted(done).getComponent().getClassName());
        assertEquals("302", PrefUtils.getString(Constants.COURSE_ID, "", app()));

        String two = copyOrder("20240001", 1, 86400);
        synchronized (store()) {
            JsonObject o = store().order(two);
            o.getAsJsonArray("courses").add(store().order("20240003").getAsJsonArray("courses").get(0).deepCopy());
        }
        OrderCompletedActivity both = start(OrderCompletedActivity.class, openFromMyOrders(two));
        click(both, R.id.lin_layout_3);
        Intent list = nextStarted(both);
        assertEquals(OrderCommentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ((List<?>) list.getExtras().getSerializable(Constants.COURSE_LIST)).size());

        ActivityOrderDetailActivity act = start(ActivityOrderDetailActivity.class, openFromMyOrders(copyOrder("20240006", 1, 86400)));
        waitFor("a tick of the countdown", () -> !act.findViewById(R.id.lin_layout_pay).isEnabled());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue("no cancel box for a completed order", latest == null || latest.findViewById(R.id.button_determine) == null);
        click(act, R.id.lin_comment);
        CourseAddCommnetActivity feedback = start(CourseAddCommnetActivity.class, nextStarted(act));
        assertFalse(feedback.findViewById(R.id.ratingbarId).isShown());
        ((EditText) feedback.findViewById(R.id.et_comment)).setText("孩子演得很开心");
        int comments = store().comments.size();
        click(feedback, R.id.rel_layout_3);
        waitFor("评论成功!", () -> "评论成功!".equals(toast()));
        synchronized (store()) {
            JsonObject stored = store().actFeedbacks.remove(store().actFeedbacks.size() - 1);
            assertEquals("2 孩子演得很开心", stored.get("actId").getAsString() + " " + stored.get("content").getAsString());
        }
        assertEquals(comments, store().comments.size());
    }

    /** E8: a free course drops at once; a paid one bought over 7 days ago warns, asks a reason and asks the server for a refund. */
    @Test
    public void freeCourseDropsAndOldPaidCourseAsksForARefund() {
        String free = copyOrder("20240002", 1, 86400L * 22);
        OrderCompletedActivity done = start(OrderCompletedActivity.class, openFromMyOrders(free));
        find(done.findViewById(R.id.list_course_completed), v -> v.getId() == R.id.text_drop_course).performClick();
        View reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) reason.findViewById(R.id.edit_order_cancel)).setText("孩子不想上了");
        reason.findViewById(R.id.btn_confirm).performClick();
        waitFor("dropped", () -> "退课成功！".equals(toast()));
        assertEquals(3, store().order(free).getAsJsonArray("courses").get(0).getAsJsonObject().get("state").getAsInt());
        assertFalse(done.findViewById(R.id.lin_layout_3).isEnabled());

        String paid = copyOrder("20240001", 1, 86400L * 15);
        OrderCompletedActivity old = start(OrderCompletedActivity.class, openFromMyOrders(paid));
        find(old.findViewById(R.id.list_course_completed), v -> v.getId() == R.id.text_drop_course).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) note.findViewById(R.id.toast_message)).getText().toString().startsWith("该课程已购买超过7日"));
        note.findViewById(R.id.tv_conform_back).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写退课原因", toast());
        ((EditText) popup.findViewById(R.id.edit_order_cancel)).setText("搬家");
        popup.findViewById(R.id.btn_confirm).performClick();
        waitFor("refund asked", () -> "退课申请提交成功！".equals(toast()));
        JsonObject item = store().order(paid).getAsJsonArray("courses").get(0).getAsJsonObject();
        assertEquals("1 搬家", item.get("state").getAsInt() + " " + item.get("refund_reason").getAsString());
    }

    // ---- helpers ----

    /**
     * Waits, without running the app's main thread, until the server has made the payment request for the order, then
     * marks it paid as the payment service would before Alipay answers the app.
     */
    private static void paidWhenTheAppHandsItToAlipay(String orderId) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            synchronized (store()) {
                if (store().order(orderId).has("stream_id")) {
                    store().markPaid(orderId);
                    return;
                }
            }
            assertTrue("payment request for " + orderId, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static JsonObject cartRow(String courseId) {
        return JsonParser.parseString("{\"userid\":\"10001\",\"course_id\":\"" + courseId + "\",\"num\":1,\"join_time\":\"0\"}")
                .getAsJsonObject();
    }

    /** A copy of a seeded order of the user under a new id, in the given state, made that many seconds ago. */
    private static String copyOrder(String seedId, int state, long ago) {
        synchronized (store()) {
            JsonObject o = store().order(seedId).deepCopy();
            String id = "77" + (store().nextId++);
            o.addProperty("order_id", id);
            o.addProperty("state", state);
            o.addProperty("create_time", System.currentTimeMillis() / 1000 - ago);
            store().orders.add(o);
            return id;
        }
    }

    /** Opens My orders and taps the order's card: the screen it starts. */
    private static Intent openFromMyOrders(String orderId) {
        MyOrderActivity orders = start(MyOrderActivity.class, null);
        orderRow(orders, orderId).performClick();
        return nextStarted(orders);
    }

    /** The card of the order in the tab shown, once listed and laid out (scrolled to where it is off screen). */
    private static View orderRow(MyOrderActivity orders, String orderId) {
        View[] row = new View[1];
        waitFor("order " + orderId + " laid out", () -> {
            ListView list = shownList(orders);
            int at = shown(orders).indexOf(orderId);
            if (at >= 0 && (row[0] = list.getChildAt(at - list.getFirstVisiblePosition())) == null) {
                list.setSelection(at);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The list of the tab shown in My orders (the page laid out where the pager has scrolled to). */
    private static ListView shownList(MyOrderActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_order);
        pager.computeScroll(); // the step of a tab change's scroll that a drawn frame would make by now
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.list_order_item);
            }
        }
        return null;
    }

    /** The ids of the orders in the tab chosen. */
    private static List<String> shown(MyOrderActivity a) {
        List<String> out = new ArrayList<>();
        ListView list = shownList(a);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((OrderSets) list.getAdapter().getItem(i)).getOrder_id());
        }
        return out;
    }

    /** The user's order ids on the server in one state (-1: all), newest first. */
    private List<String> mine(int state) {
        synchronized (store()) {
            return store().of(store().orders, user).stream().filter(o -> state == -1 || o.get("state").getAsInt() == state)
                    .sorted((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()))
                    .map(o -> o.get("order_id").getAsString()).collect(Collectors.toList());
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The order the app made in this test (copies made by the test start with 77). */
    private JsonObject newOrder() {
        waitFor("a new order", () -> made() != null);
        return made();
    }

    private JsonObject made() {
        synchronized (store()) {
            return store().orders.stream().map(o -> o.get("order_id").getAsString())
                    .filter(id -> !ordersBefore.contains(id) && !id.startsWith("77")).findFirst().map(store()::order).orElse(null);
        }
    }

    private boolean inCart(String courseId) {
        synchronized (store()) {
            return store().of(store().cart, user).stream().anyMatch(c -> c.get("course_id").getAsString().equals(courseId));
        }
    }

    /** Taps the check box of the cart row showing this course. */
    private static void checkCourse(Activity a, String courseName) {
        View row = find(a.findViewById(R.id.listView_cart), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(courseName));
        assertNotNull("row " + courseName, row);
        ((View) row.getParent()).findViewById(R.id.btn_checkbox).performClick();
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String dialogMessage() {
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void dismissDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }
}
