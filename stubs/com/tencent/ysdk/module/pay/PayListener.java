// Stand-in for YSDK's PayListener: the result of a recharge.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
