// Stand-in for the xUtils HTTP SDK: sends requests with HttpURLConnection off the main thread, one at a time, and calls back on
// the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    /** One thread: requests are answered one at a time, in the order they were sent. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every instance shares this one daemon thread, so a slow request holds up all later
            // ones; xUtils' HttpUtils runs requests on a pool of several threads by default, so
            // there they can overlap.
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    /** Replies to GET requests by URL, shared by every instance; each entry keeps its own expiry time. */
    private static final Map<String, CachedReply> GET_CACHE = new ConcurrentHashMap<String, CachedReply>();

    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeout;
    /**
     * This starts at 0, so the GET cache stays off until configCurrentHttpCacheExpiry is called
     * with a positive value; xUtils' HttpUtils starts with a default expiry of one minute.
     */
    private long cacheExpiry;

    /** timeout in ms, for both connecting and reading the reply. */
    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** How long (ms) a GET reply is answered from the cache; 0 turns the cache off. */
    public void configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
    }

    /**
     * This send returns nothing, while xUtils' send returns an HttpHandler through which the
     * caller can cancel the request; here a request, once sent, always runs to a success or
     * failure callback.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final long expiry = cacheExpiry;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (method == HttpMethod.GET && expiry > 0) {
                    CachedReply cached = GET_CACHE.get(url);
                    if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
                        postSuccess(callBack, cached.statusCode, cached.body);
                        return;
                    }
                }
                execute(method, url, params, callBack, expiry);
            }
        });
    }

    private void execute(HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<String> callBack, long expiry) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            HttpEntity entity = null;
            if (params != null) {
                for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                // A GET carries no body, as with any GET request.
                if (method != HttpMethod.GET) {
                    entity = params.getBodyEntity();
                }
            }
            if (entity != null) {
                Header type = entity.getContentType();
                if (type != null && conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", type.getValue());
                }
                final long total = entity.getContentLength();
                conn.setDoOutput(true);
                if (total >= 0) {
                    conn.setFixedLengthStreamingMode(total);
                } else {
                    conn.setChunkedStreamingMode(0);
                }
                CountingOutputStream out = new CountingOutputStream(conn.getOutputStream());
                entity.writeTo(out);
                out.close();
                postLoading(callBack, total < 0 ? out.count : total, out.count, true);
            }

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? null : read(in, conn.getContentLength(), charsetOf(conn.getContentType()), callBack);

            if (status >= 200 && status < 300) {
                if (method == HttpMethod.GET && expiry > 0) {
                    GET_CACHE.put(url, new CachedReply(status, body, System.currentTimeMillis() + expiry));
                }
                postSuccess(callBack, status, body);
            } else {
                String reason = conn.getResponseMessage();
                String msg = reason != null ? reason : "HTTP " + status;
                postFailure(callBack, new HttpException(status, msg, body, null), msg);
            }
        } catch (IOException e) {
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            postFailure(callBack, new HttpException(0, msg, null, e), msg);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String read(InputStream in, long total, Charset charset, RequestCallBack<String> callBack) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
                postLoading(callBack, total < 0 ? buf.size() : total, buf.size(), false);
            }
            return new String(buf.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1).replace("\"", ""));
                } catch (RuntimeException ignored) {
                    // an unknown charset name falls back to UTF-8
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private void postLoading(final RequestCallBack<String> callBack, final long total, final long current, final boolean uploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private void postSuccess(final RequestCallBack<String> callBack, final int status, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<String>(status, body));
            }
        });
    }

    private void postFailure(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static class CachedReply {
        final int statusCode;
        final String body;
        final long expiresAt;

        CachedReply(int statusCode, String body, long expiresAt) {
            this.statusCode = statusCode;
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }

    private static class CountingOutputStream extends FilterOutputStream {
        long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count++;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count += len;
        }
    }

    /** Percent-encodes what a request line can't carry as it is (non-ASCII text, spaces, quotes, brackets). */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>[]{}|\\^`".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
