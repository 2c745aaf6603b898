/*
 * Carries a server reply whose error code marks failure. The message is built as "code: msg", so
 * errorCode 5 with msg "bad" gives "5: bad", and the whole reply stays reachable through
 * getApiResponse.
 */
package cn.callalin.android.core.api.exception;

import cn.callalin.android.core.api.ApiResponse;

/** The server answered with an errorCode other than 0. */
public class ApiException extends Exception {

    private final ApiResponse apiResponse;

    public ApiException(ApiResponse apiResponse) {
        super(apiResponse.getErrorCode() + ": " + apiResponse.getMsg());
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
