// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The study tab: leave requests, homework and answers, students' works, questionnaires, and file uploads (multipart). */
final class StudyApi {

	static void register(Backend b) {
		Store s = b.store();
		b.get("/user/getUserLeaveList", r -> {
			List<JsonObject> list = s.of(s.leaves, r.user);
			list.sort(Comparator.comparingDouble(l -> -Store.num(l, "create_time")));
			return Req.ok("leaveInfo", r.page(list));
		});
		b.post("/user/userAskForLeave", r -> {
			String course = r.s("course_id", "");
			long start = (long) r.d("leave_start", 0), end = (long) r.d("leave_end", 0);
			JsonObject c = Store.find(CourseApi.bought(s, r.user), "course_id", course);
			for (JsonObject l : s.of(s.leaves, r.user)) {
				if (Store.str(l, "course_id").equals(course) && Store.num(l, "leave_start") == start && Store.num(l, "leave_end") == end) {
					c = null;
				}
			}
			if (c == null || start <= 0 || end < start) {
				return Req.fail(4120, "添加用户请假记录失败");
			}
			s.leaves.add(Store.obj("tId", s.newId(), "userid", r.uid(), "userId", r.uid(), "course_id", course,
					"courseName", Store.str(c, "courseName"), "leave_start", start, "leave_end", end,
					"leave_reason", r.s("leave_reason", ""), "create_time", Store.now()));
			return Req.ok();
		});
		b.get("/homeSchool/homework", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : CourseApi.bought(s, r.user)) {
				JsonObject last = null;
				for (JsonObject h : Store.where(s.homework, "course_id", Store.str(c, "course_id"))) {
					if (last == null || Store.num(h, "classes_time") > Store.num(last, "classes_time")) {
						last = h;
					}
				}
				if (last != null) {
					list.add(homework(s, last, r));
				}
			}
			return Req.ok("data", list);
		});
		b.get("/homeSchool/classHomework", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject h : Store.where(s.homework, "course_id", r.s("courseId"))) {
				list.add(homework(s, h, r));
			}
			list.sort(Comparator.comparingDouble(h -> -Store.num(h, "classes_time")));
			return Req.ok("data", list);
		});
		b.post("/homeSchool/addHomework", r -> {
			if (Store.find(s.homework, "homeWorkId", r.s("homeWorkId")) == null) {
				return Req.fail(4041, "作业不存在");
			}
			s.homeworkAnswers.removeIf(a -> Store.str(a, "userid").equals(r.uid()) && Store.str(a, "homeWorkId").equals(r.s("homeWorkId")));
			s.homeworkAnswers.add(Store.obj("userid", r.uid(), "homeWorkId", r.s("homeWorkId"), "content", r.s("content", ""),
					"pic_ids", r.s("pic_ids", ""), "is_display", r.i("is_display", 0), "time", Store.now()));
			return Req.ok();
		});
		b.get("/homeSchool/getWorks", r -> Req.ok("data", r.page(works(s, s.works, r))));
		b.get("/homeSchool/getMyWorks", r -> Req.ok("data", r.page(works(s, s.of(s.works, r.user), r))));
		b.get("/homeSchool/getMyCollectionWorks", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.of(s.workCollects, r.user)) {
				JsonObject w = Store.find(s.works, "works_id", Store.str(c, "works_id"));
				if (w != null) {
					list.add(w);
				}
			}
			return Req.ok("data", r.page(works(s, list, r)));
		});
		b.post("/homeSchool/addCollecttionOrShare", r -> {
			JsonObject w = Store.find(s.works, "works_id", r.s("work_id"));
			if (w == null) {
				return Req.fail(5411, "作品已删除");
			}
			int type = r.i("type", 0);
			if (type == 2) {
				s.shares.add(Store.obj("userid", r.uid(), "works_id", Store.str(w, "works_id"), "share_time", Store.now()));
				return Req.ok();
			}
			s.workCollects.removeIf(c -> Store.str(c, "userid").equals(r.uid()) && Store.str(c, "works_id").equals(Store.str(w, "works_id")));
			if (type == 0) {
				s.workCollects.add(Store.obj("userid", r.uid(), "works_id", Store.str(w, "works_id"), "time", Store.now()));
			}
			return Req.ok();
		});
		b.post("/homeSchool/publishWorks", r -> {
			List<String> pics = r.list("picIds");
			JsonObject first = pics.isEmpty() ? null : Store.find(s.uploads, "id", pics.get(0));
			if (first == null) {
				return Req.fail(4120, "请上传作品图片");
			}
			s.works.add(Store.obj("works_id", s.newId(), "userid", r.uid(), "title", r.s("remark", ""), "works_img", Store.str(first, "name"),
					"pic_ids", String.join(",", pics), "create_time", Store.now(), "user_type", 1, "isRecommend", 0,
					"width", Store.integer(first, "width"), "height", Store.integer(first, "height")));
			return Req.ok();
		});
		b.post("/homeSchool/deleteMyWorks", r -> {
			JsonObject w = Store.find(s.of(s.works, r.user), "works_id", r.s("work_id"));
			if (w == null) {
				return Req.fail(5411, "作品已删除");
			}
			s.works.remove(w);
			return Req.ok();
		});
		b.get("/homeSchool/getQuestionnaireList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject q : s.questionnaires) {
				JsonObject org = Store.find(s.orgs, "org_id", Store.str(q, "org_id"));
				list.add(Store.with(q, "org_name", Store.str(org, "org_name"), "org_logo", Store.str(org, "org_logo"),
						"detail_url", s.base + "/pages/questionnaire?id=" + Store.str(q, "id")));
			}
			list.sort(Comparator.comparingDouble(q -> -Store.num(q, "create_time")));
			return Req.ok("data", r.page(list));
		});
		b.post("/resource/uploadFileResource", r -> Req.ok("data", upload(s, r)));
		b.post("/resource/uploadUserPic", r -> {
			List<JsonObject> files = upload(s, r);
			if (files.isEmpty()) {
				return Req.fail(4120, "没有上传文件");
			}
			r.user.addProperty("myImage", Store.str(files.get(0), "name"));
			return Req.ok("data", files);
		});
	}

	/** Stores each multipart file (served back under /files/name) and answers its id, name and address (relative to resource_prefix, as every image here). */
	static List<JsonObject> upload(Store s, Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (Req.Part p : r.files) {
			String id = s.newId();
			String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
			String name = "up" + id + ext.toLowerCase();
			s.files.put(name, p.data);
			int w = 0, h = 0;
			try {
				java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(p.data));
				if (img != null) {
					w = img.getWidth();
					h = img.getHeight();
				}
			} catch (java.io.IOException notImage) {
				// kept as it is
			}
			s.uploads.add(Store.obj("id", id, "name", name, "userid", r.uid(), "width", w, "height", h));
			out.add(Store.obj("id", id, "name", name, "file_url", name));
		}
		return out;
	}

	/** A homework as WorkEntity reads it, with its course and teacher, and stat 1 once the user has handed it in. */
	private static JsonObject homework(Store s, JsonObject h, Req r) {
		JsonObject c = Store.find(s.courses, "course_id", Store.str(h, "course_id"));
		JsonObject t = Store.find(s.teachers, "teacher_id", Store.str(c, "teacher_id"));
		boolean done = false;
		for (JsonObject a : s.of(s.homeworkAnswers, r.user)) {
			done |= Store.str(a, "homeWorkId").equals(Store.str(h, "homeWorkId"));
		}
		return Store.with(h, "courseName", Store.str(c, "courseName"), "teacher_id", Store.str(t, "teacher_id"),
				"teacherName", Store.str(t, "teacher_name"), "teacher_img", Store.str(t, "teacher_image"),
				"classes_start_time", Store.str(c, "classes_start_time"), "classes_end_time", Store.str(c, "classes_end_time"),
				"stat", done ? 1 : 0);
	}

	/** Works newest first, with their collection counts. */
	private static List<JsonObject> works(Store s, List<JsonObject> from, Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject w : from) {
			list.add(Store.with(w, "collection_num", Store.where(s.workCollects, "works_id", Store.str(w, "works_id")).size()));
		}
		list.sort(Comparator.comparingDouble(w -> -Store.num(w, "create_time")));
		return list;
	}
}
