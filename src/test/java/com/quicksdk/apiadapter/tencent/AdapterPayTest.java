/*
 * Robolectric tests of paying through the adapter. The game's wxpay call sends a balance query,
 * and the resulting dialog offers a recharge when coins are short or a purchase when they suffice.
 * Coin balances are set through CoinLedger, and failures are injected with Connect.failNext.
 * Outcomes are read from the main log line, the dialogs, toasts and the final balance. Helpers at
 * the end wait for a new dialog by comparing the count of shown dialogs before and after.
 */
package com.quicksdk.apiadapter.tencent;

import static com.quicksdk.apiadapter.tencent.Steps.await;
import static com.quicksdk.apiadapter.tencent.Steps.idle;
import static com.quicksdk.apiadapter.tencent.Steps.last;
import static com.quicksdk.apiadapter.tencent.Steps.mainLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.net.Connect;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.CoinLedger;
import com.zaltarex.poker.MainActivity;
import com.zaltarex.poker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's pay through the adapter: balance, recharge, props, result; and delayed payment. */
@RunWith(RobolectricTestRunner.class)
public class AdapterPayTest {

    /** Too few coins (recharge unpaid, then paid), enough coins, close; unreadable order. */
    @Test
    public void payFromTheGame() throws Exception {
        MainActivity main = Steps.main();
        String uid = Steps.login(main, R.id.qk_btn_qq).getString("uid");
        // Spending the whole balance starts the user at 0 coins.
        CoinLedger.spend(uid, CoinLedger.balance(uid));

        Dialog query = pay(main, "c1");
        // The order is 60 coins for 6 yuan, so 60 are needed against a balance of 0 and a 6.00
        // recharge is offered.
        assertEquals("需支付游戏币：60", text(query, R.id.quicksdk_txt_account_payment_count));
        assertEquals("当前余额：0", text(query, R.id.quicksdk_txt_account_last_count));
        assertEquals("余额不足，立即充值6.00元", text(query, R.id.skm_btn_query_action));
        query.findViewById(R.id.skm_btn_query_action).performClick();
        idle();
        // An unpaid recharge fails the order with the cpOrderID in the logged message.
        assertEquals("支付失败:pay failed,cpOrderID:c1,message:充值未完成", mainLog());

        YSDKApi.payNextRecharge();
        pay(main, "c2").findViewById(R.id.skm_btn_query_action).performClick();
        closeResult(main, "c2");
        // After the paid recharge the order succeeds and the balance ends back at 0.
        assertEquals(0, CoinLedger.balance(uid));

        CoinLedger.credit(uid, 100);
        query = pay(main, "c3");
        assertEquals("当前余额：100", text(query, R.id.quicksdk_txt_account_last_count));
        assertEquals("确认购买", text(query, R.id.skm_btn_query_action));
        query.findViewById(R.id.skm_btn_query_action).performClick();
        closeResult(main, "c3");
        // Buying with 100 coins leaves 100 - 60 = 40.
        assertEquals(40, CoinLedger.balance(uid));

        pay(main, "c4").findViewById(R.id.skm_title_img_right).performClick();
        idle();
        // Closing the balance dialog logs only the order id.
        assertEquals("c4", mainLog());

        main.eventSender.callNative("alipay", "{\"cpOrderID\":\"c5\"}");
        // An alipay call carrying only cpOrderID is answered with onError.
        assertEquals("alipay onError", last(main.eventSender.sent));

        // With the coin query failing, no balance dialog appears, and the order fails with a
        // network-error message.
        Connect.getInstance().failNext("/v2/order/ysdkCoins");
        main.eventSender.callNative("wxpay", "{\"cpOrderID\":\"c6\",\"goodsID\":\"g1\",\"goodsName\":\"金币\",\"count\":60,\"amount\":6}");
        await(5, () -> mainLog().contains("c6"));
        assertEquals("支付失败:pay failed,cpOrderID:c6,message:query net error", mainLog());
    }

    /** Props bought during a network failure are retried until the server confirms. */
    @Test
    public void delayedPayment() throws Exception {
        MainActivity main = Steps.main();
        String uid = Steps.login(main, R.id.qk_btn_qq).getString("uid");
        CoinLedger.spend(uid, CoinLedger.balance(uid));
        // Exactly 60 coins, just enough for the order.
        CoinLedger.credit(uid, 60);
        Connect.getInstance().failNext("/v2/order/ysdkPays");
        // An order that never verifies, queued first, does not hold up the ones behind it.
        PayAdapter.getInstance().onNewDelayOrder(new DelayPaymentTask(main, "", null));

        pay(main, "d1").findViewById(R.id.skm_btn_query_action).performClick();
        await(5, () -> mainLog().startsWith("支付失败"));
        assertEquals("支付失败:pay failed,cpOrderID:d1,message:pay error", mainLog());
        assertEquals("连接网络失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The failed pay call leaves the 60 coins in place until the retry goes through.
        assertEquals(60, CoinLedger.balance(uid));

        // Waits up to 20 seconds for the retried order to log success, after which the coins are
        // spent.
        await(20, () -> mainLog().endsWith("d1") && mainLog().startsWith("QK"));
        assertEquals(0, CoinLedger.balance(uid));
    }

    /** The game orders 6 yuan of props; the balance dialog once the query has answered. */
    private static Dialog pay(MainActivity main, String cpOrderID) throws Exception {
        // The count is taken before the call so that the wait below sees only the dialog this
        // order opens.
        int shown = ShadowDialog.getShownDialogs().size();
        main.eventSender.callNative("wxpay", "{\"cpOrderID\":\"" + cpOrderID + "\",\"goodsID\":\"g1\","
                + "\"goodsName\":\"金币\",\"count\":60,\"amount\":6,\"extrasParams\":\"x\"}");
        await(5, () -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog query = ShadowDialog.getLatestDialog();
        assertEquals("您正在购买 金币 * 60", text(query, R.id.quicksdk_txt_payment_desc));
        return query;
    }

    /** Waits for the pay result dialog and closes it: PayNotifier hears of the success. */
    private static void closeResult(MainActivity main, String cpOrderID) throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        await(5, () -> ShadowDialog.getShownDialogs().size() > shown);
        ShadowDialog.getLatestDialog().findViewById(R.id.quick_img_close_dia).performClick();
        idle();
        // A success line starts with "QK" and ends with the order id.
        assertTrue(mainLog(), mainLog().startsWith("QK") && mainLog().endsWith(cpOrderID));
    }

    /**
     * Returns the text of a TextView found in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
