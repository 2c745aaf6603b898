package cn.callalin.android.core.api.exception;

/** A transport failure (status -1) or an HTTP status other than 200. */
public class HttpException extends Exception {

    private final int status;

    public HttpException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
