// Stand-in for MobVerify's ErrorCode: the codes a VerifyException carries.
package com.mob.mobverify.exception;

public enum ErrorCode {
    C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR(6119001);

    final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
