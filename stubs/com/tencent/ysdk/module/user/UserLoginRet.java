// Stand-in for YSDK's UserLoginRet: a login record (flag 0 is a valid login; platform 1 QQ, 2 WeChat).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    String accessToken;
    String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** Copies the whole record from other into this one. */
    public void copyFrom(UserLoginRet other) {
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        accessToken = other.accessToken;
        payToken = other.payToken;
    }

    /** A valid login on the platform with fresh tokens. */
    public static UserLoginRet newLogin(int platform, String openId, String pf, String pfKey, String accessToken, String payToken) {
        UserLoginRet ret = new UserLoginRet();
        ret.msg = "success";
        ret.platform = platform;
        ret.open_id = openId;
        ret.pf = pf;
        ret.pf_key = pfKey;
        ret.accessToken = accessToken;
        ret.payToken = payToken;
        return ret;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + "}";
    }
}
