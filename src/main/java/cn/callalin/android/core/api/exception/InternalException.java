package cn.callalin.android.core.api.exception;

/** A local failure, e.g. an answer that is not the expected JSON. */
public class InternalException extends Exception {

    public InternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
