// Stand-in for MobVerify's CuccToken: China Unicom's answer (request code 0 is success).
package com.mob.mobverify.datatype;

/**
 * Only requestCode decides success, and act is ignored; the message is failedMsg when set, else
 * resultCode.
 */
public class CuccToken extends OperatorToken {
    private final int requestCode;
    private final String resultCode;
    private final Object result;
    private final String failedMsg;

    public CuccToken(int requestCode, String resultCode, int act, Object result, String failedMsg) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.result = result;
        this.failedMsg = failedMsg;
    }

    @Override
    public boolean isSuccess() {
        return requestCode == 0;
    }

    @Override
    public String getMessage() {
        return failedMsg != null ? failedMsg : resultCode;
    }

    @Override
    public String toString() {
        return "CuccToken " + requestCode + " " + resultCode + " " + (result != null ? result : failedMsg);
    }
}
