/*
 * Finishes an SDK login by reporting the user to the game as an "sdkLogin" event. When the SDK
 * supports extension function 105 and its channel type is not 32, that function runs first, and
 * the event is sent from its success or failure callback. Otherwise the event is sent right away.
 * In all three paths the JSON payload is the same: token, uid, user name, product code, realName
 * false and age -1.
 */
package app.sdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.entity.UserInfo;
import com.zaltarex.poker.MainActivity;

import app.common.text.json.JsonBuilder;

public class RealNameAuthTask implements Runnable {

    /**
     * Activity whose event sender delivers the result to the game.
     */
    public final MainActivity gameActivity;
    /**
     * Activity handed to the SDK extension call.
     */
    public final Activity activity;
    /**
     * Logged-in user whose token, UID and name fill the payload.
     */
    public final UserInfo userInfo;

    public RealNameAuthTask(MainActivity gameActivity, final Activity activity, final UserInfo userInfo) {
        this.gameActivity = gameActivity;
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // 判断是否支持实名认证
        if (Extend.getInstance().isFunctionSupported(105) && Extend.getInstance().getChannelType() != 32) {
            Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                @Override
                public void onSuccess(Object... arg0) {
                    // For example, token "t", uid "7" and name "n" give
                    // {"token":"t","uid":"7","UserName":"n","product_code":"…","realName":false,"age":-1}.
                    String message = JsonBuilder.start("{\"token\":\"").append(userInfo.getToken()).append("\",\"uid\":\"").append(userInfo.getUID()).append("\",\"UserName\":\"").append(userInfo.getUserName()).append("\",\"product_code\":\"").append("YOUR_PRODUCT_CODE").append("\",\"realName\":").append(false).append(",\"age\":").append(-1).append("}").toString();
                    gameActivity.eventSender.sendEvent("sdkLogin", message);
                }

                @Override
                public void onFailed(Object... arg0) {
                    String message = JsonBuilder.start("{\"token\":\"").append(userInfo.getToken()).append("\",\"uid\":\"").append(userInfo.getUID()).append("\",\"UserName\":\"").append(userInfo.getUserName()).append("\",\"product_code\":\"").append("YOUR_PRODUCT_CODE").append("\",\"realName\":").append(false).append(",\"age\":").append(-1).append("}").toString();
                    // A failure only adds an error log line. The game still receives the same
                    // login payload.
                    Log.e("MainActivity", "实名认证失败:" + message);
                    gameActivity.eventSender.sendEvent("sdkLogin", message);
                }
            });
        } else {
            String message = JsonBuilder.start("{\"token\":\"").append(userInfo.getToken()).append("\",\"uid\":\"").append(userInfo.getUID()).append("\",\"UserName\":\"").append(userInfo.getUserName()).append("\",\"product_code\":\"").append("YOUR_PRODUCT_CODE").append("\",\"realName\":").append(false).append(",\"age\":").append(-1).append("}").toString();
            // The unsupported path logs the same failure line as onFailed, then sends the
            // identical payload.
            Log.e("MainActivity", "实名认证失败:" + message);
            gameActivity.eventSender.sendEvent("sdkLogin", message);
        }
    }
}
