/*
 * Converts one YSDK payment result into a message for PayAdapter's handler: what is always 11,
 * arg1 is 21, 22 or 23, and obj carries the order ID for cancels or error text for failures. A
 * zero ret is classified by payState and a nonzero ret by flag. An expired token also schedules a
 * logout on the same handler, behind the cancel message.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class YsdkPayCallback implements PayListener {

    private static final String TAG = ActivityAdapter.TAG;

    /**
     * The payment this callback was created for; cancel results read its CP order ID, so it must
     * hold order info.
     */
    private PaymentInfo currPayInfo;

    public YsdkPayCallback(PaymentInfo paymentInfo) {
        Log.d(TAG, "=>YsdkPayCallback");
        currPayInfo = paymentInfo;
    }


    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(TAG, "=>OnPayNotify");
        Handler handler = PayAdapter.getInstance().getHandler();
        // One message is obtained up front and sent at most once, by whichever branch matches.
        Message msg = handler.obtainMessage(11);
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0: {
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYSUCC");
                    msg.arg1 = 21;
                    msg.sendToTarget();
                    break;
                }
                case 1: {
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYCANCEL");
                    msg.arg1 = 22;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
                    msg.sendToTarget();
                    break;
                }
                case 2: {
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYERROR");
                    msg.arg1 = 23;
                    msg.obj = ret.extendInfo;
                    msg.sendToTarget();
                    break;
                }
                // An unknown pay state is sent with the same code 21 as a success, with no obj.
                case -1: {
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYUNKOWN");
                    msg.arg1 = 21;
                    msg.sendToTarget();
                    break;
                }
                // Any other payState sends nothing; the obtained message is left unsent.
                default:
                    break;
            }
        } else {
            switch (ret.flag) {
                case 4001: {
                    Log.d(TAG, "=>OnPayNotify Pay_User_Cancle");
                    msg.arg1 = 22;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
                    msg.sendToTarget();
                    break;
                }
                case 4002: {
                    Log.d(TAG, "=>OnPayNotify Pay_Param_Error");
                    msg.arg1 = 23;
                    msg.obj = ret.toString();
                    msg.sendToTarget();
                    break;
                }
                // 用户token失效,告诉用户重新登录
                case 3100:
                    Log.d(TAG, "=>OnPayNotify Login_TokenInvalid = "+ret.toString());
                    msg.arg1 = 22;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
                    msg.sendToTarget();
                    // The logout runs 500 ms after the cancel message was queued on the same
                    // handler, so the cancel is handled first; logout receives null instead of an
                    // activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserAdapter.getInstance().logout(null);
                        }
                    }, 500);
                    break;
                // Any other flag is reported as code 23 with the full result text.
                default: {
                    Log.d(TAG, "=>OnPayNotify Error");
                    msg.arg1 = 23;
                    msg.obj = ret.toString();
                    msg.sendToTarget();
                    break;
                }
            }
        }
    }

    public PaymentInfo getCurrPayInfo() {
        return currPayInfo;
    }
}
