// Stand-in for the emoji SDK's parsed result: code, message and data.
package com.ixdetec.sop.api.models;

public class ApiResult<T> {

    private int code;
    private String message;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
