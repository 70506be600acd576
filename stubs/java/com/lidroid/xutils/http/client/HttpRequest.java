// Stand-in for the xUtils HTTP SDK: holds the request methods the app's UrlType names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
