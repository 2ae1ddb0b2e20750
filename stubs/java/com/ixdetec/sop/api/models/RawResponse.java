// Stand-in for the emoji SDK's raw server answer: code, message and JSON body.
package com.ixdetec.sop.api.models;

public class RawResponse {

    private final int code;
    private final String message;
    private final String body;

    public RawResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
