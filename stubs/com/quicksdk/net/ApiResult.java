// Stand-in for QuickSDK's ApiResult: one answer of the QuickSDK server.
package com.quicksdk.net;

import org.json.JSONObject;

public class ApiResult<T> {
    private final boolean result;
    private final T data;
    private final JSONObject error;

    public ApiResult(boolean result, T data, JSONObject error) {
        this.result = result;
        this.data = data;
        this.error = error;
    }

    public boolean getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    /** The server's error ({"id":..., "message":...}), or null. */
    public JSONObject getError() {
        return error;
    }
}
