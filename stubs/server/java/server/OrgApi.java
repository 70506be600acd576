// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Organisations and teachers: search, detail, teachers, courses, comments, albums, campuses, news, following. */
final class OrgApi {

	static void register(Backend b) {
		Store s = b.store();
		b.get("/org/searchOrgList", r -> {
			String key = r.s("searchValue"), tree = r.s("category_treeId");
			int near = r.i("s_distance", 0), price = r.i("s_price", -1);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : s.orgs) {
				List<JsonObject> courses = Store.where(s.courses, "orgId", Store.str(o, "org_id"));
				double d = CourseApi.distance(r, Store.num(o, "latitude"), Store.num(o, "longitude"));
				boolean hasTree = tree == null, hasPrice = price < 0;
				for (JsonObject c : courses) {
					hasTree |= Store.str(c, "category_treeId").startsWith(tree == null ? "" : tree);
					hasPrice |= price == 0 ? Store.num(c, "price") <= 0 : CourseApi.open(c);
				}
				if ((key == null || (Store.str(o, "org_name") + Store.str(o, "address")).contains(key)) && hasTree && hasPrice
						&& (near <= 0 || d >= 0 && d <= near)) {
					int pop = 0;
					for (JsonObject c : courses) {
						pop += Store.integer(c, "enrollment_num");
					}
					list.add(Store.obj("org_id", Store.str(o, "org_id"), "org_name", Store.str(o, "org_name"), "org_logo",
							Store.str(o, "org_logo"), "address", Store.str(o, "address"), "teacher_num",
							String.valueOf(Store.where(s.teachers, "org_id", Store.str(o, "org_id")).size()),
							"distance", String.valueOf(Math.round(Math.max(d, 0))), "near", d < 0 ? Double.MAX_VALUE : d,
							"popular", pop, "total_score", Store.num(o, "total_score")));
				}
			}
			int order = r.i("order_type", 1);
			list.sort(order == 0 ? Comparator.comparingDouble(o -> Store.num(o, "near"))
					: Comparator.comparingDouble(o -> -Store.num(o, order == 2 ? "total_score" : order == 5 ? "teacher_num" : "popular")));
			return Req.ok("orgList", r.page(list));
		});
		b.get("/teacher/searchTeacherList", r -> {
			String key = r.s("searchValue"), tree = r.s("category_treeId");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : s.teachers) {
				List<JsonObject> courses = Store.where(s.courses, "teacher_id", Store.str(t, "teacher_id"));
				boolean hasTree = tree == null;
				double pop = 0, score = 0;
				for (JsonObject c : courses) {
					hasTree |= Store.str(c, "category_treeId").startsWith(tree == null ? "" : tree);
					pop += Store.num(c, "enrollment_num");
					score = Math.max(score, CourseApi.score(s, c));
				}
				JsonObject v = teacher(s, t);
				if (hasTree && (key == null || (Store.str(v, "teacher_name") + Store.str(v, "org_name")).contains(key))) {
					list.add(Store.with(v, "popular", pop, "score", score));
				}
			}
			String by = r.i("order_type", 1) == 2 ? "score" : "popular";
			list.sort(Comparator.comparingDouble(o -> -Store.num(o, by)));
			return Req.ok("teacherList", r.page(list));
		});
		b.get("/org/getOrganizationInfo_v24", r -> {
			JsonObject o = Store.find(s.orgs, "org_id", r.s("OrgId"));
			return o == null ? Req.fail(4040, "该机构不存在") : Req.ok("OrgInfo", info(s, o, r));
		});
		b.get("/org/getOrgTeacherList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : Store.where(s.teachers, "org_id", r.s("OrgId"))) {
				list.add(teacher(s, t));
			}
			return Req.ok("teacher_sets", r.page(list));
		});
		b.get("/org/getTeachersCourses", r -> Req.ok("courseSets",
				CourseApi.views(s, r.page(Store.where(s.courses, "teacher_id", r.s("teacher_id"))), r)));
		b.get("/org/getOrgCourses", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : Store.where(s.courses, "orgId", r.s("OrgId"))) {
				if (r.s("course_type") == null || Store.str(c, "course_type").equals(r.s("course_type"))) {
					list.add(c);
				}
			}
			return Req.ok("orgCourses", CourseApi.views(s, r.page(list), r));
		});
		Backend.Api feedback = r -> Req.ok("org_feedback", feedback(s, Store.find(s.orgs, "org_id", r.s("OrgId")), r));
		b.get("/org/getOrgFeedbackList", feedback);
		b.get("/org/getOrgFeedbackList_v21", feedback);
		b.post("/org/addOrgComment", r -> {
			s.orgComments.add(Store.obj("comment_id", Integer.parseInt(s.newId()), "org_id", r.s("org_id", ""), "userid", r.uid(),
					"username", Store.str(r.user, "nic_name"), "headerimg", Store.str(r.user, "myImage"), "score", r.d("score", 5),
					"teaching_score", r.d("teaching_score", 5), "environment_score", r.d("environment_score", 5),
					"teacher_score", r.d("teacher_score", 5), "comment_info", r.s("comment", ""), "comment_time", Store.now()));
			return Req.ok();
		});
		b.get("/org/getOrgAlbumList", r -> Req.ok("org_album", list(Store.find(s.orgs, "org_id", r.s("OrgId")), "albums")));
		b.get("/org/getAllOrgCampus", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : list(Store.find(s.orgs, "org_id", r.s("OrgId")), "campuses")) {
				list.add(Store.with(c, "distance", Math.max(0, Math.round(CourseApi.distance(r, Store.num(c, "latitude"), Store.num(c, "longitude"))))));
			}
			list.sort(Comparator.comparingDouble(c -> Store.num(c, "distance")));
			return Req.ok("data", list);
		});
		b.post("/org/addFollowOrg", r -> {
			String org = r.s("org_id", "");
			s.follows.removeIf(f -> Store.str(f, "userid").equals(r.uid()) && Store.str(f, "org_id").equals(org));
			if (r.i("type", 0) == 0) {
				if (Store.find(s.orgs, "org_id", org) == null) {
					return Req.fail(4040, "该机构不存在");
				}
				s.follows.add(Store.obj("userid", r.uid(), "org_id", org, "time", Store.now()));
			}
			return Req.ok();
		});
		b.get("/org/getMyFollowOrg", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : s.of(s.follows, r.user)) {
				JsonObject o = Store.find(s.orgs, "org_id", Store.str(f, "org_id"));
				if (o != null) {
					list.add(Store.obj("org_id", Store.str(o, "org_id"), "org_name", Store.str(o, "org_name"), "logo",
							Store.str(o, "org_logo"), "address", Store.str(o, "address"),
							"teacher_num", Store.where(s.teachers, "org_id", Store.str(o, "org_id")).size()));
				}
			}
			return Req.ok("orgInfoList", r.page(list));
		});
		b.get("/org/getActivityByOrg", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : Store.where(s.dynamics, "orgId", r.s("orgId"))) {
				list.add(Store.with(d, "url", s.base + "/pages/dynamic?id=" + Store.str(d, "id")));
			}
			list.sort(Comparator.comparingDouble((JsonObject d) -> -Store.num(d, "isTop")).thenComparingDouble(d -> -Store.num(d, "createTime")));
			return Req.ok("activityList", r.page(list));
		});
		b.post("/org/addActFeedBack", r -> {
			JsonObject d = Store.find(s.dynamics, "id", r.s("actId"));
			if (d == null || Store.integer(d, "isFeedback") != 0) {
				return Req.fail(4040, "该动态不可评论");
			}
			if (!d.has("comments")) {
				d.add("comments", new JsonArray());
			}
			d.getAsJsonArray("comments").add(Store.obj("userName", Store.str(r.user, "nic_name"), "content", r.s("content", ""),
					"time", Store.now()));
			return Req.ok();
		});
	}

	/** A teacher as OrgTeacherInfo reads it. */
	static JsonObject teacher(Store s, JsonObject t) {
		return Store.with(t, "org_name", Store.str(Store.find(s.orgs, "org_id", Store.str(t, "org_id")), "org_name"));
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(x.getAsJsonObject());
			}
		}
		return out;
	}

	/** The organisation's comments and their average scores (OrgCommentList). */
	static JsonObject feedback(Store s, JsonObject o, Req r) {
		List<JsonObject> list = Store.where(s.orgComments, "org_id", Store.str(o, "org_id"));
		list.sort(Comparator.comparingDouble(c -> -Store.num(c, "comment_time")));
		JsonObject out = Store.obj("comment_num", list.size(), "commentList", r.page(list));
		for (String k : new String[] {"total_score", "teacher_score", "teaching_score", "environment_score"}) {
			double sum = 0;
			for (JsonObject c : list) {
				sum += Store.num(c, k.equals("total_score") ? "score" : k);
			}
			out.addProperty(k, list.isEmpty() ? Store.num(o, k) : Math.round(sum / list.size() * 10) / 10.0);
		}
		return out;
	}

	/** OrgInfoBean: the organisation with its counts, two comments, three photos, two activities and its nearest campus. */
	static JsonObject info(Store s, JsonObject o, Req r) {
		String id = Store.str(o, "org_id");
		JsonObject fb = feedback(s, o, r);
		List<JsonObject> comments = OrgApi.list(fb, "commentList");
		List<JsonObject> albums = list(o, "albums"), acts = new ArrayList<>(), campuses = new ArrayList<>();
		for (JsonObject a : Store.where(s.activities, "org_id", id)) {
			if (acts.size() < 2) {
				acts.add(ActivityApi.item(s, a));
			}
		}
		for (JsonObject c : list(o, "campuses")) {
			campuses.add(Store.with(c, "distance", Math.max(0, Math.round(CourseApi.distance(r, Store.num(c, "latitude"), Store.num(c, "longitude"))))));
		}
		campuses.sort(Comparator.comparingDouble(c -> Store.num(c, "distance")));
		double d = CourseApi.distance(r, Store.num(o, "latitude"), Store.num(o, "longitude"));
		JsonObject v = Store.with(o, "teacher_numbers", Store.where(s.teachers, "org_id", id).size(),
				"course_num", Store.where(s.courses, "orgId", id).size(), "comment_num", Store.integer(fb, "comment_num"),
				"album_num", albums.size(), "distance", Math.max(0, Math.round(d)),
				"followType", Store.find(s.of(s.follows, r.user), "org_id", id) == null ? 0 : 1,
				"org_feedback_2", comments.subList(0, Math.min(2, comments.size())),
				"org_album_3", albums.subList(0, Math.min(3, albums.size())), "org_act_2", acts,
				"campus_num", campuses.size(), "orgCampusInfo", campuses.isEmpty() ? null : campuses.get(0));
		for (String k : new String[] {"total_score", "teacher_score", "teaching_score", "environment_score"}) {
			v.addProperty(k, Store.num(fb, k));
		}
		v.remove("albums");
		v.remove("campuses");
		return v;
	}
}
