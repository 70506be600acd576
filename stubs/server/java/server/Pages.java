// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The files (uploaded, or a small generated PNG for a seeded image name) and the web pages the app opens. */
final class Pages {

	/** /files/name: an uploaded file, or a generated 16x16 PNG for an image name. */
	static byte[] file(Store s, HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data;
		synchronized (s) {
			data = s.files.get(name);
		}
		if (data == null && name.matches("(?i).+\\.(png|jpe?g|gif)")) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(name.hashCode() | 0x404040).getRGB();
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			data = out.toByteArray();
			name = name + ".png";
		}
		if (data != null) {
			String n = name.toLowerCase();
			ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
					: n.matches(".+\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
		}
		return data;
	}

	/** /pages/kind?...: a plain HTML page made from the Store. */
	static byte[] page(Store s, HttpExchange ex) {
		String kind = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
		Map<String, String> q = Req.query(ex.getRequestURI().getRawQuery());
		StringBuilder body = new StringBuilder();
		String title;
		synchronized (s) {
			title = render(s, kind, q, body);
		}
		if (title == null) {
			return null;
		}
		ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** Fills the page body; answers its title, or null when there is no such page. */
	private static String render(Store s, String kind, Map<String, String> q, StringBuilder out) {
		String id = q.getOrDefault("id", "");
		String owner = s.tokens.get(q.getOrDefault("token", ""));
		JsonObject user = owner != null && q.get("token").equals(s.currentTokens.get(owner)) ? s.userById(owner) : null;
		switch (kind) {
			case "news": {
				JsonObject n = Store.find(s.news, "id", id);
				if (n != null) {
					out.append("<p>").append(text(n, "source")).append("</p><div>").append(text(n, "content")).append("</div>");
					return Store.str(n, "title");
				}
				for (JsonObject x : s.news) {
					out.append("<p><a href=\"?id=").append(text(x, "id")).append("\">").append(text(x, "title")).append("</a> ")
							.append(text(x, "source")).append("</p>");
				}
				return "红领巾头条";
			}
			case "share": {
				String type = q.getOrDefault("type", "1");
				JsonObject o = "1".equals(type) ? Store.find(s.courses, "course_id", id) : "2".equals(type) ? Store.find(s.orgs, "org_id", id)
						: "3".equals(type) ? Store.find(s.teachers, "teacher_id", id) : Store.find(s.activities, "act_id", id);
				if (o == null) {
					return null;
				}
				String img = Store.str(o, o.has("cover_url") ? "cover_url" : o.has("org_logo") ? "org_logo" : o.has("teacher_image") ? "teacher_image" : "act_img");
				out.append("<img src=\"").append(esc(s.base + "/files/" + img)).append("\" width=\"120\"><p>")
						.append(text(o, o.has("course_descript") ? "course_descript" : o.has("introduce") ? "introduce"
								: o.has("introduce_info") ? "introduce_info" : "notice_content")).append("</p>");
				return Store.str(o, o.has("courseName") ? "courseName" : o.has("org_name") ? "org_name" : o.has("teacher_name") ? "teacher_name" : "title");
			}
			case "sign": {
				JsonObject u = s.userById(q.getOrDefault("userid", ""));
				if (u == null) {
					return null;
				}
				out.append("<p>").append(text(u, "realname")).append(" ").append(text(u, "mobile")).append("</p>");
				return Store.str(u, "nic_name");
			}
			case "works":
			case "studentDetails": {
				JsonObject w = Store.find(s.works, "works_id", q.getOrDefault("show_id", id));
				if (w == null) {
					return null;
				}
				for (String pic : Store.str(w, "pic_ids").split(",")) {
					JsonObject up = Store.find(s.uploads, "id", pic);
					out.append("<img src=\"").append(esc(s.base + "/files/" + (up == null ? Store.str(w, "works_img") : Store.str(up, "name"))))
							.append("\" width=\"100%\">");
				}
				JsonObject author = s.userById(Store.str(w, "userid"));
				out.append("<p>").append(text(author, "nic_name")).append(" · 收藏 ")
						.append(Store.where(s.workCollects, "works_id", Store.str(w, "works_id")).size()).append("</p>");
				return Store.str(w, "title");
			}
			case "homework": {
				JsonObject h = Store.find(s.homework, "homeWorkId", q.getOrDefault("home_id", id));
				if (h == null) {
					return null;
				}
				out.append("<div>").append(text(h, "content")).append("</div>");
				for (JsonObject a : Store.where(s.homeworkAnswers, "homeWorkId", Store.str(h, "homeWorkId"))) {
					if (Store.str(a, "userid").equals(q.get("set_user_id"))) {
						out.append("<h4>我的作业</h4><p>").append(text(a, "content")).append("</p>");
					}
				}
				return Store.str(h, "classes_tile");
			}
			case "cardpay": {
				List<JsonObject> orders = Store.where(s.orders, "stream_id", q.getOrDefault("stream_id", ""));
				if (orders.isEmpty()) {
					return null;
				}
				double total = 0;
				for (JsonObject o : orders) {
					total += Store.num(o, "pay_price");
					out.append("<p>订单 ").append(text(o, "order_id")).append(" ").append(text(o, "org_name")).append(" ￥")
							.append(text(o, "pay_price")).append(Store.integer(o, "state") == 1 ? " 已支付" : " 待支付").append("</p>");
				}
				for (JsonObject c : Store.where(s.bankCards, "userid", Store.str(orders.get(0), "userid"))) {
					out.append("<p><label><input type=\"radio\" name=\"card\">").append(text(c, "bank")).append(" ").append(text(c, "card_no"))
							.append("</label></p>");
				}
				out.append("<p>合计 ￥").append(String.format("%.2f", total)).append("</p>")
						.append("<button id=\"pay\" onclick=\"window.JsToJava.jsMethod(0)\">确认支付</button>");
				return "银行卡支付";
			}
			case "cards":
				if (user == null) {
					return null;
				}
				for (JsonObject c : Store.where(s.bankCards, "userid", Store.str(user, "userid"))) {
					out.append("<p>").append(text(c, "bank")).append(" ").append(text(c, "card_no")).append("</p>");
				}
				return "我的银行卡";
			case "paypwd":
				if (user == null) {
					return null;
				}
				if (q.containsKey("pwd")) {
					user.addProperty("payPwd", AccountApi.md5(q.get("pwd")));
					out.append("<p>支付密码已设置</p>");
				} else {
					out.append("<form><input type=\"hidden\" name=\"token\" value=\"").append(esc(q.get("token")))
							.append("\"><input type=\"password\" name=\"pwd\" pattern=\"[0-9]{6}\"><button>确定</button></form>");
				}
				return "支付密码";
			case "dynamic": {
				JsonObject d = Store.find(s.dynamics, "id", id);
				if (d == null) {
					return null;
				}
				out.append("<div>").append(text(d, "content")).append("</div>");
				for (JsonObject c : OrgApi.list(d, "comments")) {
					out.append("<p>").append(text(c, "userName")).append("：").append(text(c, "content")).append("</p>");
				}
				return Store.str(d, "title");
			}
			case "activity": {
				JsonObject a = Store.find(s.activities, "act_id", id);
				if (a == null) {
					return null;
				}
				out.append("<div>").append(text(a, "notice_content")).append("</div><p>").append(text(a, "active_city"))
						.append(text(a, "active_area")).append(text(a, "active_address")).append("</p>")
						.append("<script>function getHight(){androidShare.jsMethod(String(document.body.scrollHeight));}</script>");
				return Store.str(a, "title");
			}
			case "questionnaire": {
				JsonObject qn = Store.find(s.questionnaires, "id", id);
				if (qn == null) {
					return null;
				}
				for (String question : Store.strings(qn, "questions")) {
					out.append("<p>").append(esc(question)).append("</p>");
				}
				return Store.str(qn, "title");
			}
			case "shop": {
				// the shop token is Base64(JSON of the user).signature, as the app signs it at login
				JsonObject buyer = null;
				try {
					String payload = q.getOrDefault("token", "").split("\\.")[0];
					buyer = s.user(Store.str(com.google.gson.JsonParser.parseString(new String(java.util.Base64.getUrlDecoder()
							.decode(payload), StandardCharsets.UTF_8)).getAsJsonObject(), "mobile"));
				} catch (RuntimeException notSignedIn) {
					// the shop opens for guests too
				}
				out.append("<p>").append(buyer == null ? "游客" : text(buyer, "nic_name")).append("，欢迎光临</p>");
				for (JsonObject c : s.courses) {
					if (Store.integer(c, "course_type") != 1 && "P".equals(Store.str(c, "status"))) {
						out.append("<p>").append(text(c, "courseName")).append(" ￥").append(text(c, "price")).append("</p>");
					}
				}
				return "教育商城";
			}
			case "joinUs":
				out.append("<p>诚邀优质培训机构、学校与教师入驻平台，共同为孩子提供课后教育服务。</p><p>合作热线：4000000000</p>");
				return "加入我们";
			case "userAgreement":
				out.append("<p>一、用户注册时须提供真实、准确的手机号码，并妥善保管账号与密码。</p>")
						.append("<p>二、平台展示的课程与活动由机构发布，报名与支付以订单为准。</p>")
						.append("<p>三、平台依法保护用户个人信息，未经同意不向第三方提供。</p>");
				return "用户协议";
			default:
				return null;
		}
	}

	static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String text(JsonObject o, String key) {
		return esc(Store.str(o, key));
	}
}
