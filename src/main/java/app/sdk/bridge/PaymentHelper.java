/*
 * Reads the game's pay message as JSON, fills a QuickSDK OrderInfo and GameRoleInfo from it, and
 * starts the pay on the host activity. If the message can't be read, the game's own tag is
 * answered with "onError".
 */
package app.sdk.bridge;

import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;

import game.engine.events.EventSender;

/**
 * Turns the game's pay message into a QuickSDK order and role and starts QuickSDK's pay. Example:
 * {"cpOrderID":"c1","goodsID":"g1","goodsName":"金币","count":60,"amount":6,"extrasParams":"x",
 * "gameRoleID":"7","gameRoleName":"n","serverID":"1","serverName":"s"}; the role keys may be left out.
 */
public class PaymentHelper {

    /**
     * The holder class is initialised on first access, which is when INSTANCE is created.
     */
    public static class Holder {
        public static final PaymentHelper INSTANCE = new PaymentHelper();
    }

    public void startQuickPay(EventSender eventSender, GameHost host, String tag, String message) {
        try {
            JSONObject data = new JSONObject(message);
            OrderInfo orderInfo = new OrderInfo();
            // getString, getInt and getDouble throw when a key is missing or has the wrong type,
            // so every order field above extrasParams is required and any gap ends in the catch
            // below.
            orderInfo.setCpOrderID(data.getString("cpOrderID"));
            orderInfo.setGoodsID(data.getString("goodsID"));
            orderInfo.setGoodsName(data.getString("goodsName"));
            orderInfo.setCount(data.getInt("count"));
            orderInfo.setAmount(data.getDouble("amount"));
            // A missing extrasParams becomes an empty string, while the role fields below pass
            // null when absent.
            orderInfo.setExtrasParams(data.optString("extrasParams"));

            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(data.optString("serverID", null));
            roleInfo.setServerName(data.optString("serverName", null));
            roleInfo.setGameRoleID(data.optString("gameRoleID", null));
            roleInfo.setGameRoleName(data.optString("gameRoleName", null));

            Payment.getInstance().pay(host, orderInfo, roleInfo);
        } catch (Exception e) {
            Log.e("PaymentHelper", "pay message not readable: " + e.getMessage());
            eventSender.sendEvent(tag, "onError");
        }
    }
}
