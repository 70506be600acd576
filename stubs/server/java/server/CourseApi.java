// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Courses: search, detail, lesson plan, comments, collections, bought courses, timetable, recommendations. */
final class CourseApi {

	static void register(Backend b) {
		Store s = b.store();
		b.get("/Course/searchCourseList", r -> Req.ok("courseList", search(s, r, s.courses)));
		b.get("/Course/getCourseDetailInfo", r -> {
			JsonObject c = Store.find(s.courses, "course_id", r.s("course_id"));
			return c == null ? Req.fail(5404, "课程不存在") : Req.ok("courseInfo", view(s, c, r));
		});
		b.get("/Course/getCourseClassInfo", r -> {
			JsonObject c = Store.find(s.courses, "course_id", r.s("course_id"));
			return Req.ok("classInfoList", c == null ? new ArrayList<>() : r.page(plans(c)));
		});
		b.get("/Course/getCourseCommentList", r -> {
			List<JsonObject> list = Store.where(s.comments, "course_id", r.s("course_id"));
			list.sort(Comparator.comparingDouble((JsonObject o) -> -Store.num(o, "comment_time")));
			return Req.ok("comment_sets", r.page(list), "comment_count", list.size());
		});
		b.post("/Course/addCourseComment", r -> {
			JsonObject c = Store.find(s.courses, "course_id", r.s("course_id"));
			if (c == null) {
				return Req.fail(4041, "该课程不存在");
			}
			s.comments.add(Store.obj("comment_id", Integer.parseInt(s.newId()), "course_id", Store.str(c, "course_id"),
					"user_id", Store.integer(r.user, "userid"), "username", Store.str(r.user, "nic_name"),
					"userhead", Store.str(r.user, "myImage"), "score", r.i("score", 5), "comment", r.s("comment", ""),
					"comment_time", Store.now()));
			return Req.ok();
		});
		b.post("/Course/AddToMyCollections", r -> {
			if (Store.find(s.courses, "course_id", r.s("course_id")) == null) {
				return Req.fail(4041, "该课程不存在");
			}
			if (Store.find(s.of(s.collects, r.user), "course_id", r.s("course_id")) == null) {
				s.collects.add(Store.obj("userid", r.uid(), "course_id", r.s("course_id"), "time", Store.now()));
			}
			return Req.ok();
		});
		b.post("/Course/deleteFromMyCollections", r -> {
			s.collects.removeIf(o -> Store.str(o, "userid").equals(r.uid()) && Store.str(o, "course_id").equals(r.s("course_id")));
			return Req.ok();
		});
		b.get("/Course/GetMyCollections", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : s.of(s.collects, r.user)) {
				JsonObject c = Store.find(s.courses, "course_id", Store.str(o, "course_id"));
				if (c != null && (r.i("course_type", 0) == 0 || Store.str(c, "course_type").equals(r.s("course_type")))) {
					list.add(c);
				}
			}
			return Req.ok("courseSets", views(s, r.page(list), r));
		});
		b.get("/Course/GetMyBuyList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : bought(s, r.user)) {
				if ((r.s("course_type") == null || Store.str(c, "course_type").equals(r.s("course_type")))
						&& (r.s("searchValue") == null || Store.str(c, "courseName").contains(r.s("searchValue")))) {
					list.add(c);
				}
			}
			return Req.ok("courseSets", views(s, r.page(list), r));
		});
		b.get("/Course/RelativeRecommendList", r -> {
			Set<String> mine = ids(bought(s, r.user)), trees = new HashSet<>();
			for (JsonObject c : bought(s, r.user)) {
				trees.add(Store.str(c, "category_treeId"));
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.courses) {
				if (!mine.contains(Store.str(c, "course_id")) && "P".equals(Store.str(c, "status"))) {
					list.add(c);
				}
			}
			list.sort(Comparator.comparing((JsonObject c) -> !trees.contains(Store.str(c, "category_treeId")))
					.thenComparingDouble(c -> -Store.num(c, "enrollment_num")));
			return Req.ok("courseSets", views(s, r.page(list), r));
		});
		b.get("/Course/getOutsideCourses", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.courses) {
				if (Store.integer(c, "course_type") != 1) {
					list.add(c);
				}
			}
			return Req.ok("courseSets", views(s, r.page(list), r));
		});
		b.get("/Course/getMyClaassSchedule", r -> {
			String day = Instant.ofEpochSecond((long) r.d("classTime", Store.now())).atZone(ZoneId.systemDefault()).toLocalDate().toString();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : bought(s, r.user)) {
				JsonObject v = view(s, c, r);
				for (JsonObject p : plans(c)) {
					if (day.equals(Store.str(p, "date"))) {
						list.add(Store.obj("course_id", Store.str(c, "course_id"), "courseName", Store.str(c, "courseName"),
								"course_type", Store.integer(c, "course_type"), "address", Store.str(v, "address"),
								"school_name", Store.str(v, "school_name"), "class_start_time", Store.str(p, "start_time"),
								"class_end_time", Store.str(p, "end_time")));
					}
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "class_start_time")));
			return Req.ok("data", list);
		});
	}

	/** A course with every name the app's course beans read, joined with its organisation, teacher and score. */
	static JsonObject view(Store s, JsonObject c, Req r) {
		JsonObject org = Store.find(s.orgs, "org_id", Store.str(c, "orgId"));
		JsonObject t = Store.find(s.teachers, "teacher_id", Store.str(c, "teacher_id"));
		JsonObject v = c.deepCopy();
		String orgName = Store.str(org, "org_name");
		double lat = c.has("latitude") ? Store.num(c, "latitude") : Store.num(org, "latitude");
		double lng = c.has("longitude") ? Store.num(c, "longitude") : Store.num(org, "longitude");
		double d = distance(r, lat, lng);
		String school = c.has("school_name") ? Store.str(c, "school_name") : orgName;
		String address = c.has("address") ? Store.str(c, "address") : Store.str(org, "address");
		for (Object[] kv : new Object[][] {{"course_name", Store.str(c, "courseName")}, {"subTitle", Store.str(c, "subtitle")},
				{"max_student", Store.integer(c, "max_students")}, {"org_id", Store.str(c, "orgId")}, {"OrgId", Store.integer(c, "orgId")},
				{"orgName", orgName}, {"org_name", orgName}, {"org_img", Store.str(org, "org_logo")}, {"orgPhoneNum", Store.str(org, "org_phone")},
				{"org_tel", Store.str(org, "org_phone")}, {"org_address", Store.str(org, "address")}, {"org_descript", Store.str(org, "introduce")},
				{"address", address}, {"latitude", lat}, {"longitude", lng}, {"geo_code", Store.str(org, "geo_code")},
				{"school_name", school}, {"schoolName", school}, {"total_score", Store.num(org, "total_score")}, {"score", score(s, c)},
				{"distance", d < 0 ? "" : String.valueOf(Math.round(d))}, {"teacher_name", Store.str(t, "teacher_name")},
				{"teacherName", Store.str(t, "teacher_name")}, {"teacher_descript", Store.str(t, "introduce_info")},
				{"teacher_image", Store.str(t, "teacher_image")}, {"teacher_title", t == null ? new JsonArray() : t.get("title")}}) {
			v.add((String) kv[0], Store.json(kv[1]));
		}
		return v;
	}

	static List<JsonObject> views(Store s, List<JsonObject> courses, Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : courses) {
			out.add(view(s, c, r));
		}
		return out;
	}

	/** Distance in metres from the request's latitude/longitude, -1 when the request has none. */
	static double distance(Req r, double lat, double lng) {
		double la = r.d("latitude", 0), lo = r.d("longitude", 0);
		if (la == 0 || lo == 0 || lat == 0 || lng == 0) {
			return -1;
		}
		double p1 = Math.toRadians(la), p2 = Math.toRadians(lat);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng - lo) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static double score(Store s, JsonObject c) {
		List<JsonObject> list = Store.where(s.comments, "course_id", Store.str(c, "course_id"));
		double sum = 0;
		for (JsonObject o : list) {
			sum += Store.num(o, "score");
		}
		return list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0;
	}

	/** Open for sign-up: on sale, sign-up not closed, places left. */
	static boolean open(JsonObject c) {
		return "P".equals(Store.str(c, "status")) && Store.num(c, "end_time") > Store.now()
				&& Store.num(c, "enrollment_num") < Store.num(c, "max_students");
	}

	/** The courses a user has in paid orders and has not dropped. */
	static List<JsonObject> bought(Store s, JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : s.of(s.orders, user)) {
			if (Store.integer(o, "state") == 1 && o.has("courses")) {
				for (JsonElement e : o.getAsJsonArray("courses")) {
					JsonObject c = Store.find(s.courses, "course_id", Store.str(e.getAsJsonObject(), "course_id"));
					if (c != null && Store.integer(e.getAsJsonObject(), "state") == 0 && !out.contains(c)) {
						out.add(c);
					}
				}
			}
		}
		return out;
	}

	static Set<String> ids(List<JsonObject> courses) {
		Set<String> out = new HashSet<>();
		for (JsonObject c : courses) {
			out.add(Store.str(c, "course_id"));
		}
		return out;
	}

	/** The lessons of a course: from begin_date on, on the weekdays in classes_time_w (0 = Sunday), class_num of them. */
	static List<JsonObject> plans(JsonObject c) {
		List<JsonObject> out = new ArrayList<>();
		ZoneId zone = ZoneId.systemDefault();
		LocalDate day = Instant.ofEpochSecond((long) Store.num(c, "begin_date")).atZone(zone).toLocalDate();
		LocalDate last = Instant.ofEpochSecond((long) Store.num(c, "end_date")).atZone(zone).toLocalDate();
		List<String> weekdays = Store.strings(c, "classes_time_w");
		String start = Store.str(c, "classes_start_time"), end = Store.str(c, "classes_end_time");
		for (int n = 1; !day.isAfter(last) && n <= Store.integer(c, "class_num"); day = day.plusDays(1)) {
			if (weekdays.isEmpty() || weekdays.contains(String.valueOf(day.getDayOfWeek().getValue() % 7))) {
				out.add(Store.obj("id", Store.str(c, "course_id") + "-" + n, "courseId", Store.str(c, "course_id"), "date", day.toString(),
						"start_time", start, "end_time", end, "title", "第" + n + "次课",
						"time", day.atTime(LocalTime.parse(start)).atZone(zone).toEpochSecond()));
				n++;
			}
		}
		return out;
	}

	/** Course search and the "more courses" lists: type, category, keyword, price, state, class date, distance filters; sort; page. */
	static List<JsonObject> search(Store s, Req r, List<JsonObject> from) {
		String type = r.s("course_type"), tree = r.s("category_treeId"), key = r.s("searchValue");
		int price = r.i("s_price", -1), state = r.i("screening_type", 0), near = r.i("s_distance", 0);
		long classDate = (long) r.d("s_class_date", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : from) {
			JsonObject v = view(s, c, r);
			double d = Store.str(v, "distance").isEmpty() ? -1 : Store.num(v, "distance");
			boolean ok = (type == null || Store.str(c, "course_type").equals(type))
					&& (tree == null || Store.str(c, "category_treeId").startsWith(tree))
					&& (key == null || (Store.str(c, "courseName") + Store.str(c, "subtitle") + Store.str(v, "orgName")).contains(key))
					&& (price < 0 || (price == 0) == (Store.num(c, "price") <= 0))
					&& (state != 1 || open(c))
					&& (classDate <= 0 || Store.num(c, "begin_date") <= classDate)
					&& (near <= 0 || d >= 0 && d <= near);
			if (!"C".equals(Store.str(c, "status")) && ok) {
				list.add(v);
			}
		}
		list.sort(order(r.i("order_type", 5)));
		return r.page(list);
	}

	/** Sort orders: 0 nearest, 1 most popular, 2 best rated, 3 cheapest, 4 soonest class, 5 newest. */
	static Comparator<JsonObject> order(int type) {
		switch (type) {
			case 0:
				return Comparator.comparingDouble(v -> Store.str(v, "distance").isEmpty() ? Double.MAX_VALUE : Store.num(v, "distance"));
			case 1:
				return Comparator.comparingDouble(v -> -Store.num(v, "enrollment_num"));
			case 2:
				return Comparator.comparingDouble(v -> -Store.num(v, "score"));
			case 3:
				return Comparator.comparingDouble(v -> Store.num(v, "price"));
			case 4:
				return Comparator.comparingDouble(v -> Store.num(v, "begin_date"));
			default:
				return Comparator.comparingDouble(v -> -Store.num(v, "create_time"));
		}
	}
}
