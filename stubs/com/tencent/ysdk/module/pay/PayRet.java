// Stand-in for YSDK's PayRet: a recharge result (ret 0: payState 0 paid, 1 cancelled, 2 error;
// otherwise flag says why).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg;
    public String extendInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg
                + ", extendInfo=" + extendInfo + "}";
    }
}
