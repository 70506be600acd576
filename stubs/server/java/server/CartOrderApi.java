// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cart, orders (state 0 unpaid, 1 paid or free, 3 cancelled; a course in an order: 0 bought, 1 refund asked, 3 dropped),
 * payment requests and their status. Nothing here marks an order paid: the payment services answer unpaid; a test calls
 * Store.markPaid.
 */
final class CartOrderApi {

	static void register(Backend b) {
		Store s = b.store();
		b.post("/shoppingcar/addToShoppingCar", r -> {
			JsonObject c = Store.find(s.courses, "course_id", r.s("course_id"));
			if (c == null) {
				return Req.fail(4041, "该课程不存在");
			}
			if (!"P".equals(Store.str(c, "status"))) {
				return Req.fail(4142, "该课程已下架");
			}
			if (Store.find(s.of(s.cart, r.user), "course_id", r.s("course_id")) == null) {
				s.cart.add(Store.obj("userid", r.uid(), "course_id", Store.str(c, "course_id"), "num", r.i("num", 1),
						"join_time", String.valueOf(Store.now())));
			}
			return Req.ok();
		});
		b.get("/shoppingcar/getShoppingCar", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject item : s.of(s.cart, r.user)) {
				JsonObject c = Store.find(s.courses, "course_id", Store.str(item, "course_id"));
				if (c != null) {
					JsonObject v = CourseApi.view(s, c, r);
					list.add(Store.with(v, "num", Store.integer(item, "num"), "join_time", Store.str(item, "join_time"),
							"Id", Store.str(c, "course_id")));
				}
			}
			return Req.ok("courseSets", list);
		});
		b.post("/shoppingcar/delShoppingCarItems", r -> {
			List<String> ids = r.list("course_ids");
			s.cart.removeIf(i -> Store.str(i, "userid").equals(r.uid()) && ids.contains(Store.str(i, "course_id")));
			return Req.ok();
		});
		b.post("/orderpay/createOrder_v24", r -> createOrder(s, r));
		b.post("/orderpay/createOrder", r -> createOrder(s, r));
		b.post("/orderpay/createActOrder", r -> ActivityApi.createOrder(s, r));
		b.post("/orderpay/payOrder_v30", r -> pay(s, r));
		b.get("/orderpay/queryOrderPayStatus", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : orders(s, r)) {
				int paid = Store.integer(o, "state") == 1 ? 1 : 0;
				List<JsonObject> courses = OrgApi.list(o, "courses");
				for (JsonObject c : courses.isEmpty() ? List.of(new JsonObject()) : courses) {
					list.add(Store.obj("order_id", Store.str(o, "order_id"), "status", paid, "create_time", (long) Store.num(o, "create_time"),
							"price", Store.num(o, "pay_price"), "course_id", Store.str(c, "course_id")));
				}
			}
			return Req.ok("data", list);
		});
		b.post("/orderpay/cancelDelOrder", r -> {
			JsonObject o = Store.find(s.of(s.orders, r.user), "order_id", r.s("order_id"));
			if (o == null) {
				return Req.fail(4041, "订单不存在");
			}
			int state = Store.integer(o, "state");
			if ("cancel".equals(r.s("type"))) {
				if (state != 0) {
					return Req.fail(4139, "订单状态已变更");
				}
				o.addProperty("state", 3);
				o.addProperty("has_cancel", true);
				o.addProperty("cancel_reason", r.s("reason", ""));
			} else {
				if (state == 0) {
					return Req.fail(4139, "待支付订单不能删除");
				}
				s.orders.remove(o);
			}
			return Req.ok();
		});
		b.get("/orderpay/getOrderListV30", r -> {
			int state = r.i("state", -1);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : s.of(s.orders, r.user)) {
				if (state == -1 || Store.integer(o, "state") == state) {
					list.add(o);
				}
			}
			list.sort(Comparator.comparingDouble(o -> -Store.num(o, "create_time")));
			return Req.ok("orderSets", r.page(list));
		});
		b.post("/orderpay/chargebackCourse", r -> {
			JsonObject o = Store.find(s.of(s.orders, r.user), "order_id", r.s("order_id"));
			JsonObject item = o == null ? null : Store.find(OrgApi.list(o, "courses"), "course_id", r.s("course_id"));
			if (item == null || Store.integer(o, "state") != 1 || Store.integer(item, "state") != 0) {
				return Req.fail(4139, "该课程不能退课");
			}
			boolean free = Store.num(o, "pay_price") <= 0;
			item.addProperty("state", free ? 3 : 1);
			item.addProperty("refund_reason", r.s("reason", ""));
			JsonObject c = Store.find(s.courses, "course_id", Store.str(item, "course_id"));
			if (c != null) {
				c.addProperty("enrollment_num", Math.max(0, Store.integer(c, "enrollment_num") - Math.max(1, Store.integer(item, "num"))));
			}
			boolean all = true;
			for (JsonObject x : OrgApi.list(o, "courses")) {
				all &= Store.integer(x, "state") == 3;
			}
			if (all) {
				o.addProperty("state", 3);
			}
			return Req.ok();
		});
		b.post("/orderpay/order_Feedback", r -> {
			JsonObject o = Store.find(s.of(s.orders, r.user), "order_id", r.s("order_id"));
			if (o == null) {
				return Req.fail(4041, "订单不存在");
			}
			o.addProperty("user_feedback", r.s("comment", r.s("content", "")));
			return Req.ok();
		});
	}

	/** The user's orders named by order_ids (a JSON array, in the body or the query). */
	static List<JsonObject> orders(Store s, Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : r.list("order_ids")) {
			JsonObject o = Store.find(s.of(s.orders, r.user), "order_id", id);
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	/** An order became paid (or was free): its courses and tickets count as taken. */
	static void paid(Store s, JsonObject o) {
		for (JsonObject item : OrgApi.list(o, "courses")) {
			JsonObject c = Store.find(s.courses, "course_id", Store.str(item, "course_id"));
			if (c != null) {
				c.addProperty("enrollment_num", Store.integer(c, "enrollment_num") + Math.max(1, Store.integer(item, "num")));
			}
		}
	}

	private static JsonObject createOrder(Store s, Req r) {
		List<JsonObject> items = r.objects("courses");
		if (items.isEmpty()) {
			return Req.fail(4137, "订单中的课程已变更，请重新下单");
		}
		List<String> bought = new ArrayList<>(CourseApi.ids(CourseApi.bought(s, r.user)));
		JsonArray fails = new JsonArray();
		Map<String, List<JsonObject>> byOrg = new LinkedHashMap<>();
		double total = 0;
		Set<String> types = new HashSet<>();
		for (JsonObject item : items) {
			String id = Store.str(item, "course_id");
			JsonObject c = Store.find(s.courses, "course_id", id);
			boolean unpaid = false;
			for (JsonObject o : s.of(s.orders, r.user)) {
				unpaid |= Store.integer(o, "state") == 0 && Store.find(OrgApi.list(o, "courses"), "course_id", id) != null;
			}
			int code = c == null ? 4041 : unpaid ? 4133 : !"P".equals(Store.str(c, "status")) || Store.num(c, "end_time") <= Store.now() ? 4142
					: Store.num(c, "enrollment_num") + Math.max(1, Store.integer(item, "num")) > Store.num(c, "max_students") ? 4144
					: bought.contains(id) ? 4145 : 0;
			if (code != 0) {
				fails.add(Store.obj("course_id", Store.integer(item, "course_id"), "courseName", Store.str(c, "courseName"), "fail_code", code,
						"fail_reason", code == 4041 ? "该课程不存在" : code == 4133 ? "您有未支付的订单，请先支付或取消后再下单" : code == 4142 ? "该课程已停止报名" : code == 4144 ? "该课程报名人数已达上限" : "您已购买该课程"));
				continue;
			}
			types.add(Store.str(c, "course_type"));
			total += Store.num(c, "price") * Math.max(1, Store.integer(item, "num"));
			byOrg.computeIfAbsent(Store.str(c, "orgId"), k -> new ArrayList<>()).add(Store.with(item, "course", c));
		}
		if (fails.size() > 0) {
			return failList(fails);
		}
		if (r.s("orderprice") != null && Math.abs(r.d("orderprice", total) - total) > 0.001) {
			return Req.fail(4138, "订单中的课程价格已变更，请重新下单");
		}
		if (types.size() > 1) {
			return Req.fail(4141, "一个订单只能包含同一类型的课程");
		}
		if (byOrg.size() > 1 && r.i("split_order", 0) != 1) {
			return Req.fail(4140, "一个订单只能包含同一机构的课程");
		}
		List<JsonObject> data = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : byOrg.entrySet()) {
			JsonObject org = Store.find(s.orgs, "org_id", e.getKey());
			JsonArray courses = new JsonArray();
			double price = 0;
			for (JsonObject item : e.getValue()) {
				JsonObject c = item.getAsJsonObject("course");
				JsonObject v = CourseApi.view(s, c, r);
				int num = Math.max(1, Store.integer(item, "num"));
				price += Store.num(c, "price") * num;
				JsonObject line = Store.obj("state", 0, "num", num, "orderType", 0);
				for (String k : new String[] {"course_id", "courseName", "cover_url", "orgName", "orgId", "price", "subtitle", "course_type",
						"status", "begin_date", "end_date", "class_num", "teacherName", "schoolName", "classes_start_time",
						"classes_end_time", "org_tel"}) {
					line.add(k, v.get(k) == null ? Store.json("") : v.get(k));
				}
				courses.add(line);
			}
			JsonObject o = Store.obj("order_id", String.valueOf(System.currentTimeMillis() / 1000) + s.newId(), "userid", r.uid(),
					"orderType", 0, "state", price <= 0 ? 1 : 0, "create_time", Store.now(), "org_id", e.getKey(),
					"org_name", Store.str(org, "org_name"), "orderprice", price, "pay_price", price, "courses", courses,
					"course_sorce", 0, "cancel_reason", "", "user_feedback", "", "phone", Store.str(r.user, "mobile"));
			s.orders.add(o);
			if (price <= 0) {
				paid(s, o);
			}
			JsonObject first = courses.get(0).getAsJsonObject();
			data.add(Store.obj("order_id", Store.str(o, "order_id"), "org_id", e.getKey(), "org_name", Store.str(org, "org_name"),
					"courseName", Store.str(first, "courseName"), "course_id", Store.integer(first, "course_id"), "pay_price", price));
		}
		return Req.ok("data", data);
	}

	private static JsonObject failList(JsonArray fails) {
		JsonObject o = Req.fail(4134, "订单中有课程不能购买");
		o.add("data", fails);
		return o;
	}

	/** A payment request for unpaid orders: Alipay order text (Base64), WeChat pay request fields, or the card page's address. */
	private static JsonObject pay(Store s, Req r) {
		List<JsonObject> orders = orders(s, r);
		if (orders.isEmpty()) {
			return Req.fail(4041, "订单不存在");
		}
		double total = 0;
		StringBuilder subject = new StringBuilder();
		for (JsonObject o : orders) {
			if (Store.integer(o, "state") != 0) {
				return Req.fail(4139, "订单状态已变更");
			}
			total += Store.num(o, "pay_price");
			for (JsonObject item : OrgApi.list(o, "courses")) {
				JsonObject c = Store.find(s.courses, "course_id", Store.str(item, "course_id"));
				int code = c == null || !"P".equals(Store.str(c, "status")) ? 4142
						: Store.num(c, "enrollment_num") + Math.max(1, Store.integer(item, "num")) > Store.num(c, "max_students") ? 4144 : 0;
				if (code != 0) {
					JsonObject fail = Req.fail(code, code == 4142 ? "该课程已下架" : "该课程报名人数已达上限");
					fail.addProperty("data", Store.str(item, "course_id"));
					return fail;
				}
				subject.append(subject.length() == 0 ? "" : ",").append(Store.str(item, "courseName"));
			}
			if (o.has("orderActItem")) {
				subject.append(Store.str(o.getAsJsonObject("orderActItem"), "title"));
			}
		}
		int type = r.i("pay_type", 1);
		String stream = "S" + Store.now() + s.newId();
		for (JsonObject o : orders) {
			o.addProperty("stream_id", stream);
			o.addProperty("pay_type", type);
		}
		String amount = String.format("%.2f", total);
		if (type == 2) {
			String nonce = AccountApi.md5(stream + Math.random()).substring(0, 16);
			JsonObject req = Store.obj("appid", "central", "partnerid", "central", "prepayid", stream, "noncestr", nonce,
					"timestamp", String.valueOf(Store.now()));
			// A WeChat Pay request is signed with MD5 over its sorted key=value pairs plus the
			// merchant key. This sign is only the MD5 of the JSON text, and appid and partnerid
			// are fixed.
			req.addProperty("sign", AccountApi.md5(req.toString()).toUpperCase());
			return Req.ok("data", Store.obj("stream_id", stream, "order_string", req));
		}
		if (type == 3) {
			return Req.ok("data", Store.obj("stream_id", s.base + "/pages/cardpay?stream_id=" + stream, "order_string", ""));
		}
		// An Alipay order string for the SDK is a signed key=value list passed as is. This one
		// carries no sign and is Base64-encoded whole.
		String text = "out_trade_no=" + stream + "&total_amount=" + amount + "&subject=" + subject;
		return Req.ok("data", Store.obj("stream_id", stream, "app_scheme", "central",
				"order_string", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8))));
	}
}
