// Stand-in for MobVerify's WoToken: Wo's access code and its expiry.
package com.mob.mobverify.datatype;

/**
 * Any non-empty access code counts as success; the message argument is ignored.
 */
public class WoToken extends OperatorToken {
    private final String accessCode;
    private final long expires;

    public WoToken(String accessCode, long expires, String message) {
        this.accessCode = accessCode;
        this.expires = expires;
    }

    @Override
    public boolean isSuccess() {
        return accessCode != null && !accessCode.isEmpty();
    }

    @Override
    public String getMessage() {
        return isSuccess() ? "" : "no access code";
    }

    @Override
    public String toString() {
        return "WoToken " + accessCode + " expires " + expires;
    }
}
