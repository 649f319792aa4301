// Stand-in for QuickSDK's Payment: gives each order an id, keeps it (so the stand-in server can price
// it) and hands it to the channel's PayAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.HashMap;
import java.util.Map;

public class Payment {
    private static final Payment instance = new Payment();

    private final Map<String, OrderInfo> orders = new HashMap<String, OrderInfo>();
    private int sequence;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String orderId;
        synchronized (orders) {
            sequence++;
            orderId = "QK" + System.currentTimeMillis() + "_" + sequence;
            orders.put(orderId, orderInfo);
        }
        PayAdapter.getInstance().pay(activity, orderId, "", orderInfo, roleInfo);
    }

    /** The order QuickSDK gave this id, or null. */
    public OrderInfo getOrder(String orderId) {
        synchronized (orders) {
            return orders.get(orderId);
        }
    }
}
