// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Backend replacement: the app's REST API under /rest, images under /files, web pages under /pages (and the join-us and user-agreement pages under /rest/sys), on 127.0.0.1. */
public class Backend {

	/** One API call: reads the request, changes or reads the Store, returns the reply object. */
	public interface Api {
		JsonObject call(Req r) throws Exception;
	}

	private static final class Route {
		final String method;
		final boolean open;
		final Api api;

		Route(String method, boolean open, Api api) {
			this.method = method;
			this.open = open;
			this.api = api;
		}
	}

	private static Backend shared;

	private final Map<String, Route> routes = new HashMap<>();
	private final Store store;
	private HttpServer http;

	public Backend(Store store) {
		this.store = store;
		AccountApi.register(this);
		HomeApi.register(this);
		CourseApi.register(this);
		CartOrderApi.register(this);
		ActivityApi.register(this);
		OrgApi.register(this);
		StudyApi.register(this);
		MineApi.register(this);
	}

	/** One instance per JVM, on a free loopback port, loaded from stubs/server/seed.json. */
	public static synchronized Backend shared() {
		if (shared == null) {
			try {
				shared = new Backend(Store.load()).start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return shared;
	}

	public Backend start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/rest", this::rest);
		http.createContext("/files", ex -> reply(ex, 200, Pages.file(store, ex)));
		http.createContext("/pages", ex -> reply(ex, 200, Pages.page(store, ex)));
		for (String page : new String[] {"/rest/sys/joinUs", "/rest/sys/userAgreement"}) {
			http.createContext(page, ex -> reply(ex, 200, Pages.page(store, ex)));
		}
		http.start();
		store.base = "http://127.0.0.1:" + port();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return store.base + "/rest";
	}

	public Store store() {
		return store;
	}

	/** A call for logged-in users only. */
	void get(String path, Api api) {
		routes.put(path, new Route("GET", false, api));
	}

	void post(String path, Api api) {
		routes.put(path, new Route("POST", false, api));
	}

	/** A call the pre-login screens make. */
	void open(String method, String path, Api api) {
		routes.put(path, new Route(method, true, api));
	}

	private void rest(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring("/rest".length());
		Route route = routes.get(path);
		JsonObject out;
		int status = 200;
		if (route == null) {
			status = 404;
			out = Req.fail(404, "Not Found");
		} else if (!route.method.equals(ex.getRequestMethod())) {
			status = 405;
			out = Req.fail(405, "Method Not Allowed");
		} else {
			byte[] body = readAll(ex.getRequestBody());
			synchronized (store) {
				Req r = new Req(store, ex, body);
				String token = r.s("AccessToken");
				String owner = token == null ? null : store.tokens.get(token);
				if (owner != null && token.equals(store.currentTokens.get(owner))) {
					r.user = store.userById(owner);
				}
				if (!route.open && r.user == null) {
					out = owner == null ? Req.fail(4105, "用户未登录") : Req.fail(4201, "您的账号已在其他设备登录");
				} else {
					try {
						out = route.api.call(r);
					} catch (Exception e) {
						e.printStackTrace();
						status = 500;
						out = Req.fail(500, String.valueOf(e));
					}
				}
				if (r.user != null) {
					String current = store.currentTokens.get(Store.str(r.user, "userid"));
					out.addProperty("AccessToken", current);
				}
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		reply(ex, status, out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
		if (bytes == null) {
			status = 404;
			bytes = "Not Found".getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}
}
