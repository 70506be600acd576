// Stand-in for the xUtils HTTP SDK: a failed request; the code is the HTTP status (0 if no reply came) and the entity the reply body.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;
    private final String entity;

    public HttpException(int exceptionCode, String message, String entity, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
        this.entity = entity;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    /** The body of the failed reply, or null when no reply came. */
    public Object getEntity() {
        return entity;
    }
}
