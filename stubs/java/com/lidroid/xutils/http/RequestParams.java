// Stand-in for the xUtils HTTP SDK: the headers and the body entity of one request.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpEntity bodyEntity;

    /** Sets a header, replacing one of the same name. */
    public void setHeader(Header header) {
        headers.put(header.getName(), header.getValue());
    }

    public void setBodyEntity(HttpEntity entity) {
        bodyEntity = entity;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
