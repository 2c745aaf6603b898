/*
 * Holds one parsed server reply: error code, message and data object. The constructor swaps a null
 * data for an empty JSONObject, so getData never returns null.
 */
package cn.callalin.android.core.api;

import org.json.JSONObject;

/** The maker's envelope {"errorCode":int,"msg":String,"data":{…}}; data is empty when absent. */
public class ApiResponse {

    private final int errorCode;
    private final String msg;
    private final JSONObject data;

    public ApiResponse(int errorCode, String msg, JSONObject data) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.data = data != null ? data : new JSONObject();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
