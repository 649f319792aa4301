// Stand-in for MobVerify's VerifyException: a failure with a code and a message.
package com.mob.mobverify.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(ErrorCode errorCode, Throwable cause) {
        super(cause.getMessage(), cause);
        code = errorCode.code;
    }

    public VerifyException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public VerifyException(Throwable cause) {
        super(cause.getMessage(), cause);
        code = -1;
    }

    public int getCode() {
        return code;
    }
}
