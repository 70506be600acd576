// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** System parameters, accounts (login, registration, password reset, profile) and the lists the profile is picked from. */
final class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Backend b) {
		Store s = b.store();
		b.open("GET", "/sys/getSystemParam", r -> Req.ok("data", Store.obj(
				"honglinjing_url", s.base + "/pages/news",
				"resource_prefix", s.base + "/files/",
				"vishow_shop_url", s.base + "/pages/shop",
				"shareurl_prefix", s.base + "/pages/share?",
				"landroid_appversion", s.appVersion, "mandroid_appversion", s.minVersion,
				"lios_appversion", s.appVersion, "mios_appversion", s.minVersion,
				"landroid_appfile", s.base + "/files/central.apk",
				"signurl", s.base + "/pages/sign?",
				"orderTimeOut", String.valueOf(s.orderTimeOut),
				"imserverIp", "127.0.0.1",
				"imserverPort", Integer.getInteger("central.mqtt.port", 1883),
				"works_url", s.base + "/pages/studentDetails?from=app",
				"homework_url", s.base + "/pages/homework?from=app",
				"publish_works", s.base + "/rest/homeSchool/publishWorks",
				"works_share_url", s.base + "/pages/works?from=share",
				"ufubank_use_type", s.cardPayOff)));
		b.open("GET", "/user/login", r -> login(s, r));
		b.get("/user/logoff", r -> {
			s.tokens.remove(s.currentTokens.remove(r.uid()));
			return Req.ok();
		});
		b.open("POST", "/user/registerMobileUser", r -> smsStep(s, r, true));
		b.open("POST", "/user/resetPwdSMS", r -> smsStep(s, r, false));
		b.open("GET", "/user/getSchoolInfo", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject school : s.schools) {
				if (same(r.s("province"), school, "province") && same(r.s("city"), school, "city") && same(r.s("area"), school, "area")) {
					list.add(school);
				}
			}
			return list.isEmpty() ? Req.fail(4113, "未找到学校") : Req.ok("data", list);
		});
		b.open("GET", "/Course/getGradeInfo", r -> Req.ok("data", s.grades));
		b.open("GET", "/homePage/getClassInfo", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.classes) {
				if (Store.str(c, "school_id").equals(r.s("schoolId")) && Store.str(c, "gradeId").equals(r.s("gradeId"))) {
					list.add(c);
				}
			}
			return Req.ok("data", list);
		});
		b.open("GET", "/Course/getCourseCategory", r -> Req.ok("data", s.categories));
		b.post("/homePage/addUserBaseInfo", r -> {
			copy(r, r.user, "realname:realName", "birthday", "school_id", "province", "city", "area", "gradeId", "classId");
			if (r.s("categoryTreeId") != null) {
				r.user.add("interests", Store.json(r.list("categoryTreeId")));
			}
			return Req.ok();
		});
		b.post("/user/userInfoSet", r -> {
			copy(r, r.user, "nic_name", "realname", "mobile", "email", "birthday", "area", "province", "city", "sex", "address",
					"gradeId", "classId", "goodcourse", "weakcourse", "school_id");
			return Req.ok();
		});
		b.post("/user/userShareReport", r -> {
			s.shares.add(Store.obj("userid", r.uid(), "id", r.s("course_id"), "share_time", r.s("share_time", String.valueOf(Store.now()))));
			return Req.ok();
		});
	}

	/** Login: userpwd = MD5(MD5(password) + Timestamp) as LoginActivity builds it, or the plain ucenterPwd beside it. */
	private static JsonObject login(Store s, Req r) {
		JsonObject u = s.user(r.s("username", ""));
		if (u == null) {
			return Req.fail(4101, "用户名不存在");
		}
		String pwd = Store.str(u, "password");
		String hashed = md5(md5(pwd) + r.s("Timestamp", ""));
		if (!hashed.equalsIgnoreCase(r.s("userpwd", "")) && !pwd.equals(r.s("ucenterPwd"))) {
			return Req.fail(4102, "用户名或密码错误");
		}
		s.issueToken(u);
		r.user = u;
		JsonObject data = new JsonObject();
		for (String k : new String[] {"userid", "nic_name", "myImage", "birthday", "mobile", "email", "realname", "sex", "province",
				"city", "area", "goodcourse", "weakcourse", "school_id"}) {
			data.addProperty(k, Store.str(u, k));
		}
		for (String k : new String[] {"ucenter_id", "gradeId", "classId"}) {
			data.addProperty(k, Store.integer(u, k));
		}
		return Req.ok("data", data);
	}

	/** Registration and password reset: phase 1 sends an SMS code (kept in Store.smsCodes), phase 2 checks it and sets the password. */
	private static JsonObject smsStep(Store s, Req r, boolean register) {
		String mobile = r.s("mobile", "");
		JsonObject u = s.user(mobile);
		if (register && u != null) {
			return Req.fail(4106, "该手机号已注册");
		}
		if (!register && u == null) {
			return Req.fail(4101, "用户不存在");
		}
		if ("1".equals(r.s("phase"))) {
			if (!mobile.matches("1\\d{10}")) {
				return Req.fail(4109, "手机号码格式不正确");
			}
			// No SMS goes out, unlike a real registration service. The six-digit code (100000 to
			// 999999) is only kept in Store.smsCodes, and phase 2 compares it with checkmask.
			s.smsCodes.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
			return Req.ok();
		}
		String code = s.smsCodes.get(mobile);
		if (code == null || !code.equals(r.s("checkmask"))) {
			return Req.fail(register ? 4107 : 4101, "验证码错误");
		}
		String pwd = r.s("ucenterPwd");
		if (pwd == null) {
			return Req.fail(4110, "请输入密码");
		}
		s.smsCodes.remove(mobile);
		if (register) {
			String id = s.newId();
			u = Store.obj("userid", id, "ucenter_id", Integer.parseInt(id), "mobile", mobile, "nic_name", mobile, "myImage", "",
					"birthday", "", "email", "", "realname", "", "sex", "", "province", "", "city", "", "area", "", "goodcourse", "",
					"weakcourse", "", "school_id", "", "gradeId", 0, "classId", 0);
			s.users.add(u);
		}
		u.addProperty("password", pwd);
		return Req.ok();
	}

	private static boolean same(String wanted, JsonObject o, String key) {
		return wanted == null || wanted.equals(Store.str(o, key));
	}

	/** Copies the body fields given ("target:source" when the names differ) into a record. */
	static void copy(Req r, JsonObject to, String... keys) {
		for (String k : keys) {
			String[] names = k.split(":");
			String v = r.s(names[names.length - 1]);
			if (v != null) {
				to.addProperty(names[0], v);
			}
		}
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
