// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The Mine tab: learning demands and the courses that answer them, feedback, bank cards and payment password pages. */
final class MineApi {

	static void register(Backend b) {
		Store s = b.store();
		b.post("/demands/addUserDemand", r -> {
			String name = r.s("requirements_name");
			if (name == null || HomeApi.category(s.categories, tree(s, r.s("course_category_id", ""))) == null) {
				return Req.fail(4120, "请填写想学的课程和分类");
			}
			String id = s.newId();
			s.demands.add(Store.obj("demand_id", id, "id", id, "userid", r.uid(), "requirements_name", name,
					"course_category_id", r.s("course_category_id"), "detail_info", r.s("detail_info", ""), "create_time", Store.now()));
			return Req.ok();
		});
		b.get("/demands/getUserDemands", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : s.of(s.demands, r.user)) {
				String tree = tree(s, Store.str(d, "course_category_id"));
				List<JsonObject> related = new ArrayList<>();
				List<String> ids = new ArrayList<>();
				for (JsonObject c : s.courses) {
					String ct = Store.str(c, "category_treeId");
					if (Store.integer(c, "course_type") != 1 && !tree.isEmpty() && !ct.isEmpty() && (ct.startsWith(tree) || tree.startsWith(ct))) {
						JsonObject v = CourseApi.view(s, c, r);
						ids.add(Store.str(c, "course_id"));
						related.add(Store.obj("course_id", Store.str(c, "course_id"), "courseName", Store.str(c, "courseName"),
								"orgName", Store.str(v, "orgName"), "orgId", Store.str(c, "orgId"), "org_img", Store.str(v, "org_img"),
								"begin_date", (long) Store.num(c, "begin_date"), "create_time", (long) Store.num(c, "create_time"),
								"is_order", CourseApi.ids(CourseApi.bought(s, r.user)).contains(Store.str(c, "course_id")) ? 1 : 0));
					}
				}
				list.add(Store.with(d, "relative_courses", related, "course_ids", String.join(",", ids)));
			}
			list.sort(Comparator.comparingDouble(d -> -Store.num(d, "create_time")));
			return Req.ok("data", r.page(list));
		});
		b.post("/user/adviceFeedback", r -> {
			if (r.s("content") == null) {
				return Req.fail(4120, "请输入反馈内容");
			}
			s.feedbacks.add(Store.obj("userid", r.uid(), "content", r.s("content"), "imgId", r.s("imgId", ""),
					"mobileNum", r.s("mobileNum", ""), "time", Store.now()));
			return Req.ok();
		});
		b.get("/userufu/returnMyBankCards", r -> Req.fail(0, s.base + "/pages/cards?token=" + s.currentTokens.get(r.uid())));
		b.get("/userufu/updateMyPayKey", r -> Req.fail(0, s.base + "/pages/paypwd?token=" + s.currentTokens.get(r.uid())));
	}

	/** The tree_id of a category id. */
	private static String tree(Store s, String id) {
		List<JsonObject> all = new ArrayList<>(s.categories);
		for (int k = 0; k < all.size(); k++) {
			JsonObject c = all.get(k);
			if (Store.str(c, "id").equals(id)) {
				return Store.str(c, "tree_id");
			}
			all.addAll(OrgApi.list(c, "subCategory"));
		}
		return "";
	}
}
