// Stand-in for YSDK's WakeupRet: the game was brought up by QQ or WeChat (flag 3301 needs login,
// 3302 same account, 3303 another account).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
    public String open_id;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
