// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The home page: carousel, recommended courses and organisations, news, interest tags and the courses they match. */
final class HomeApi {

	static void register(Backend b) {
		Store s = b.store();
		b.get("/homePage/getAdCarouselFigure", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject ad : s.ads) {
				if (inCity(r, ad)) {
					list.add(ad);
				}
			}
			return Req.ok("adCarouselFigureInfoList", list);
		});
		b.get("/homePage/getAdCourseList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.courses) {
				if (Store.integer(c, "recommend") == 1 && Store.str(c, "course_type").equals(r.s("adType", ""))
						&& inCity(r, Store.find(s.orgs, "org_id", Store.str(c, "orgId")))) {
					list.add(c);
				}
			}
			return Req.ok("adCourseInfoList", CourseApi.views(s, list, r));
		});
		Backend.Api brands = r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : s.orgs) {
				if (Store.integer(o, "brand") == 1 && inCity(r, o)) {
					list.add(Store.obj("org_id", Store.str(o, "org_id"), "org_name", Store.str(o, "org_name"),
							"org_logo", Store.str(o, "org_logo"), "img", Store.str(o, "org_img")));
				}
			}
			return Req.ok("adOrgInfoList", r.page(list));
		};
		b.get("/homePage/getAdOrgList", brands);
		b.get("/homePage/getAdOrgList_v311", brands);
		b.get("/homePage/news", r -> {
			List<JsonObject> list = new ArrayList<>(s.news);
			list.sort(Comparator.comparingDouble((JsonObject n) -> -Store.num(n, "time")));
			return Req.ok("data", r.page(list));
		});
		b.get("/homePage/getMyInterestTitle", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (String tree : Store.strings(r.user, "interests")) {
				JsonObject c = category(s.categories, tree);
				if (c != null) {
					list.add(Store.obj("id", Store.str(c, "id"), "name", Store.str(c, "name"), "tree_id", tree));
				}
			}
			return Req.ok("myInterestTitle", list);
		});
		b.post("/homePage/editMyInterestTitle", r -> {
			List<String> trees = r.list("categoryTreeId");
			List<String> now = Store.strings(r.user, "interests");
			if (r.i("type", 0) == 1) {
				now.removeAll(trees);
			} else {
				now = trees;
			}
			r.user.add("interests", Store.json(now));
			return Req.ok();
		});
		b.get("/homePage/getMyInterestCourse", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.courses) {
				for (String tree : Store.strings(r.user, "interests")) {
					if (Store.str(c, "category_treeId").startsWith(tree) && "P".equals(Store.str(c, "status")) && !list.contains(c)) {
						list.add(c);
					}
				}
			}
			List<JsonObject> views = CourseApi.views(s, list, r);
			views.sort(CourseApi.order(r.s("latitude") == null ? 1 : 0));
			return Req.ok("myInterestCourse", r.page(views));
		});
	}

	/** A record with no province/city is everywhere; otherwise it matches the city asked for ("上海" and "上海市" alike). */
	static boolean inCity(Req r, JsonObject o) {
		String want = r.s("city"), city = Store.str(o, "city");
		return want == null || city.isEmpty() || city.startsWith(want.replace("市", "")) || want.startsWith(city.replace("市", ""));
	}

	/** A category of any level by tree_id. */
	static JsonObject category(List<JsonObject> level, String tree) {
		for (JsonObject c : level) {
			if (tree.equals(Store.str(c, "tree_id"))) {
				return c;
			}
			JsonElement sub = c.get("subCategory");
			if (sub != null && sub.isJsonArray()) {
				List<JsonObject> next = new ArrayList<>();
				for (JsonElement e : sub.getAsJsonArray()) {
					next.add(e.getAsJsonObject());
				}
				JsonObject found = category(next, tree);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
