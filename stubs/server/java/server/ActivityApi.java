// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Activities (专题): hot list, categories, search, detail, collecting, comments, tickets and ticket orders. */
final class ActivityApi {

	/** The time filter codes 1..6: starting within so many days. */
	private static final int[] DAYS = {0, 7, 30, 61, 92, 183, 366};

	static void register(Backend b) {
		Store s = b.store();
		b.get("/activity/getHotActivity", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : s.activities) {
				if (Store.integer(a, "hot") == 1) {
					list.add(item(s, a));
				}
			}
			return Req.ok("data", r.page(list));
		});
		Backend.Api categories = r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.actCategories) {
				list.add(Store.with(c, "iconUrl", Store.str(c, "icon"), "parent_id", 0, "child", new ArrayList<>()));
			}
			return Req.ok("data", list);
		};
		b.get("/activity/getActCategoryV30", categories);
		b.get("/activity/getActCategory_v23", categories);
		b.get("/activity/getHotTitle", r -> Req.ok("data", s.hotTitles));
		b.get("/activity/searchActivityV30", r -> Req.ok("data", search(s, r)));
		b.get("/homePage/getActivityList", r -> Req.ok("data", search(s, r)));
		b.get("/activity/getActivityDetail", r -> {
			JsonObject a = Store.find(s.activities, "act_id", r.s("actId"));
			if (a == null) {
				return Req.fail(4040, "活动不存在");
			}
			JsonObject org = Store.find(s.orgs, "org_id", Store.str(a, "org_id"));
			List<JsonObject> feedback = feedback(s, Store.str(a, "act_id"));
			JsonObject v = item(s, a);
			v.add("actOrgInfo", Store.obj("orgId", Store.str(org, "org_id"), "orgName", Store.str(org, "org_name"),
					"logo", Store.str(org, "org_logo"), "address", Store.str(org, "address"), "latitude", Store.num(org, "latitude"),
					"longitude", Store.num(org, "longitude"), "total_score", Store.num(org, "total_score")));
			v.addProperty("feedbackNum", feedback.size());
			v.add("actFeedback", Store.json(feedback.subList(0, Math.min(3, feedback.size()))));
			v.addProperty("isCollection", Store.find(s.of(s.actCollects, r.user), "act_id", Store.str(a, "act_id")) == null ? 0 : 1);
			v.addProperty("url_address", s.base + "/pages/activity");
			v.addProperty("share_url", s.base + "/pages/share?type=4&id=" + Store.str(a, "act_id"));
			v.remove("costs");
			return Req.ok("data", v);
		});
		b.post("/activity/actCollection", r -> {
			String id = r.s("actId", "");
			s.actCollects.removeIf(c -> Store.str(c, "userid").equals(r.uid()) && Store.str(c, "act_id").equals(id));
			if (r.i("type", 0) == 0) {
				if (Store.find(s.activities, "act_id", id) == null) {
					return Req.fail(4040, "活动不存在");
				}
				s.actCollects.add(Store.obj("userid", r.uid(), "act_id", id, "time", Store.now()));
			}
			return Req.ok();
		});
		b.get("/activity/getActCollection", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.of(s.actCollects, r.user)) {
				JsonObject a = Store.find(s.activities, "act_id", Store.str(c, "act_id"));
				if (a != null) {
					list.add(item(s, a));
				}
			}
			return Req.ok("data", r.page(list));
		});
		b.post("/activity/shareActivity", r -> {
			s.shares.add(Store.obj("userid", r.uid(), "act_id", r.s("activityId", ""), "share_time", Store.now()));
			return Req.ok();
		});
		b.get("/activity/getActFeedback", r -> Req.ok("data", r.page(feedback(s, r.s("actId", "")))));
		b.post("/activity/addActFeedback", r -> {
			JsonObject a = Store.find(s.activities, "act_id", r.s("actId"));
			String content = r.s("content", "");
			if (a == null) {
				return Req.fail(4040, "活动不存在");
			}
			if (content.isEmpty() || content.length() > 200) {
				return Req.fail(4120, "评论内容为空或字数过多");
			}
			s.actFeedbacks.add(Store.obj("actId", Store.integer(a, "act_id"), "content", content, "time", Store.now(),
					"userId", r.uid(), "userName", Store.str(r.user, "nic_name"), "headImg", Store.str(r.user, "myImage")));
			for (JsonObject o : s.of(s.orders, r.user)) {
				if (o.has("orderActItem") && Store.str(o.getAsJsonObject("orderActItem"), "act_id").equals(Store.str(a, "act_id"))) {
					o.getAsJsonObject("orderActItem").addProperty("isActComment", "1");
				}
			}
			return Req.ok();
		});
		b.get("/activity/getActivityCost", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : OrgApi.list(Store.find(s.activities, "act_id", r.s("actId")), "costs")) {
				list.add(Store.with(c, "enroll_num", taken(s, c)));
			}
			return Req.ok("data", list);
		});
	}

	/** Tickets of a cost taken: the seeded count plus those in paid or free orders. */
	static int taken(Store s, JsonObject cost) {
		int n = Store.integer(cost, "enroll_num");
		for (JsonObject o : s.orders) {
			JsonObject it = o.getAsJsonObject("orderActItem");
			if (it != null && Store.integer(o, "state") == 1 && Store.str(it, "costId").equals(Store.str(cost, "costId"))) {
				n += Store.integer(it, "num");
			}
		}
		return n;
	}

	/** An activity as the list beans (OrgActivity, TeBean) read it. */
	static JsonObject item(Store s, JsonObject a) {
		JsonObject org = Store.find(s.orgs, "org_id", Store.str(a, "org_id"));
		double min = Double.MAX_VALUE, max = 0;
		for (JsonObject c : OrgApi.list(a, "costs")) {
			min = Math.min(min, Store.num(c, "price"));
			max = Math.max(max, Store.num(c, "price"));
		}
		return Store.with(a, "id", Store.integer(a, "act_id"), "orgId", Store.str(a, "org_id"), "org_name", Store.str(org, "org_name"),
				"org_logo", Store.str(org, "org_logo"), "img", Store.str(a, "act_img"), "minPrice", min == Double.MAX_VALUE ? 0 : min,
				"maxPrice", max, "age_group", String.join(",", Store.strings(a, "ageGroup")),
				"act_url", s.base + "/pages/activity?id=" + Store.str(a, "act_id"), "url", s.base + "/pages/activity?id=" + Store.str(a, "act_id"));
	}

	private static List<JsonObject> feedback(Store s, String actId) {
		List<JsonObject> list = Store.where(s.actFeedbacks, "actId", actId);
		list.sort(Comparator.comparingDouble(f -> -Store.num(f, "time")));
		return list;
	}

	/** Activities of an organisation, a category, a hot title or a keyword, filtered by age group code and start time. */
	private static List<JsonObject> search(Store s, Req r) {
		String org = r.s("org_id"), tree = r.s("act_category_treeId"), key = r.s("searchValue");
		int title = r.i("title_id", 0), age = r.i("age_group", 0), time = r.i("time_group", 0);
		// a category tile sends its own id as title_id: the category tree decides then
		boolean category = tree != null && !tree.equals("0") && !tree.equals("null");
		long now = Store.now();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : s.activities) {
			long start = first(Store.str(a, "start_time"), true), end = first(Store.str(a, "end_time"), false);
			if ((org == null || org.equals(Store.str(a, "org_id")))
					&& (!category || Store.str(a, "category_treeId").startsWith(tree))
					&& (title == 0 || category || Store.strings(a, "title_ids").contains(String.valueOf(title)))
					&& (key == null || (Store.str(a, "title") + Store.str(a, "notice_content")).contains(key))
					&& (age <= 0 || Store.strings(a, "ageGroup").contains(String.valueOf(age)))
					&& (time <= 0 || time >= DAYS.length || start <= now + DAYS[time] * 86400L && end >= now)) {
				list.add(item(s, a));
			}
		}
		list.sort(Comparator.comparingDouble(a -> first(Store.str(a, "start_time"), true)));
		return r.page(list);
	}

	/** The earliest (or latest) of comma-separated epoch seconds. */
	private static long first(String times, boolean earliest) {
		long best = earliest ? Long.MAX_VALUE : 0;
		for (String t : times.split(",")) {
			try {
				long v = Long.parseLong(t.trim());
				best = earliest ? Math.min(best, v) : Math.max(best, v);
			} catch (NumberFormatException ignored) {
				// not a time
			}
		}
		return best;
	}

	/** A ticket order: free ones are done at once; data is the order id. */
	static JsonObject createOrder(Store s, Req r) {
		JsonObject a = Store.find(s.activities, "act_id", r.s("actId"));
		JsonObject cost = Store.find(OrgApi.list(a, "costs"), "costId", r.s("costId"));
		if (a == null || cost == null) {
			return Req.fail(4040, "活动不存在");
		}
		if (first(Store.str(a, "end_time"), false) <= Store.now()) {
			return Req.fail(4142, "活动时间已过，不能报名");
		}
		int num = Math.max(1, r.i("num", 1));
		if (Store.integer(cost, "num_limit") > 0 && taken(s, cost) + num > Store.integer(cost, "num_limit")) {
			return Req.fail(4144, "票数不足");
		}
		double price = Store.num(cost, "price") * num;
		JsonObject org = Store.find(s.orgs, "org_id", Store.str(a, "org_id"));
		JsonObject item = Store.obj("costId", Store.str(cost, "costId"), "costName", Store.str(cost, "name"), "costPrice",
				Store.num(cost, "price"), "num", String.valueOf(num), "num_limit", Store.integer(cost, "num_limit"),
				"orgId", Store.str(org, "org_id"), "orgLogo", Store.str(org, "org_logo"), "orgName", Store.str(org, "org_name"),
				"payName", r.s("payName", ""), "payMobile", r.s("payMobile", ""), "isActComment", "0");
		for (String k : new String[] {"act_id", "act_img", "title", "active_province", "active_city", "active_area", "active_address"}) {
			item.add(k, a.get(k) == null ? Store.json("") : a.get(k));
		}
		String id = String.valueOf(Store.now()) + s.newId();
		s.orders.add(Store.obj("order_id", id, "userid", r.uid(), "orderType", 2, "state", price <= 0 ? 1 : 0, "create_time",
				Store.now(), "org_id", Store.str(org, "org_id"), "org_name", Store.str(org, "org_name"), "orderprice", price,
				"pay_price", price, "courses", new ArrayList<>(), "orderActItem", item, "cancel_reason", "", "user_feedback", "",
				"phone", r.s("payMobile", "")));
		return Req.ok("data", id);
	}
}
