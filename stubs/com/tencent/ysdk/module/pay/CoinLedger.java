// Stand-in for Tencent's game-coin accounts: one balance per open id, credited by a paid YSDK
// recharge and read and spent by the QuickSDK server (Connect).
package com.tencent.ysdk.module.pay;

import java.util.HashMap;
import java.util.Map;

public class CoinLedger {
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();

    public static synchronized int balance(String openId) {
        Integer balance = balances.get(openId);
        return balance == null ? 0 : balance;
    }

    public static synchronized void credit(String openId, int coins) {
        balances.put(openId, balance(openId) + coins);
    }

    /** Takes the coins when the balance covers them; otherwise leaves it and answers false. */
    public static synchronized boolean spend(String openId, int coins) {
        int balance = balance(openId);
        if (balance < coins) {
            return false;
        }
        balances.put(openId, balance - coins);
        return true;
    }
}
