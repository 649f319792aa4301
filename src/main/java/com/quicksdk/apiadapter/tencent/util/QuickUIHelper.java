/*
 * Builds and shows the payment dialogs for the Tencent adapter, inflating their styles, layouts,
 * strings, colors and view ids by name from the host app's package at runtime. showQueryResultView
 * compares the order cost in coins (amount × PayAdapter.payRate) with the account balance, then
 * either queues a TencentBuypropsTask or asks PayAdapter.buyGameCoin for the shortfall. From
 * showCoinRefreshDialog, the close icon opens showPaymentCloseDialog, and the refresh button
 * queues a TencentQueryTask with code 11; the close dialog's cancel button queues the same task.
 * Where a dialog registers a cancel listener, cancelling it reports the CP order id to
 * PayAdapter's notifier through onCancel, while a plain dismiss reports nothing.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;

/**
 * String.format is called here without an explicit Locale; this suppresses the lint warning for
 * every method in the class.
 */
@SuppressLint("DefaultLocale")
public class QuickUIHelper {
    /**
     * Shares ActivityAdapter's tag so this helper's log lines can be filtered together with the
     * adapter's.
     */
    private static final String TAG = ActivityAdapter.TAG;

    /**
     * Shows the payment-finished dialog; the close image is its only way out, and dismissListener,
     * if given, runs when that image is tapped.
     */
    public static void showPayResultDial(final Activity mActivity,
            DialogInterface.OnDismissListener dismissListener) {
        Log.d(TAG, "=>showPayResultDial");
        final Dialog paySuccDialog = new Dialog(
                mActivity,
                mActivity.getResources().getIdentifier("qk_game_style_loading",
                        "style", mActivity.getPackageName()));
        // Must be requested before setContentView, otherwise the framework throws because the
        // window content already exists.
        paySuccDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with a null parent, so the layout params declared on the layout's root view are
        // not applied.
        View loadRootView = inflater.inflate(mActivity.getResources()
                .getIdentifier("quick_tencent_pay_finished", "layout",
                        mActivity.getPackageName()), null);
        ImageView imgClose = (ImageView) loadRootView.findViewById(mActivity
                .getResources().getIdentifier("quick_img_close_dia", "id",
                        mActivity.getPackageName()));
        // Uses dismiss rather than cancel, so only an OnDismissListener is told the dialog closed.
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paySuccDialog.dismiss();
            }
        });
        paySuccDialog.setContentView(loadRootView);
        // With cancelable false, neither the back key nor an outside touch closes the dialog,
        // leaving the close image as the only exit.
        paySuccDialog.setCancelable(false);
        // A null listener is allowed and simply leaves the dialog without dismiss callbacks.
        if (dismissListener != null) {
            paySuccDialog.setOnDismissListener(dismissListener);
        }
        paySuccDialog.show();
    }

    /**
     * Shows the order summary (goods, cost in coins, balance) and one action button whose text and
     * click behaviour depend on whether the balance covers the cost.
     */
    public static void showQueryResultView(final Activity activity,
            final PaymentInfo consumeInfo, final int balance, int pay) {
        Log.d(TAG, "=>showQueryResultView");
        // Coins still missing after spending the current balance
        final int actualAmount = (int) (consumeInfo.getOrderInfo().getAmount() * PayAdapter.payRate)
                - balance;
        Log.d(TAG, "=>showQueryResultView actualAmount = " + actualAmount
                + ", payRate = " + PayAdapter.payRate);
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        final Dialog queryResultDia = new Dialog(activity,
                resources.getIdentifier("qk_game_style_loading", "style",
                        packageName));
        queryResultDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View loadRootView = inflater.inflate(resources.getIdentifier(
                "quick_query_result_dialog", "layout", packageName), null);

        // One orange highlight colour is reused for the goods text, the cost and the balance.
        int highLightColor = resources.getColor(resources.getIdentifier(
                "skymoons_txt_orange", "color", packageName));
        TextView txtNotice = (TextView) loadRootView
                .findViewById(resources.getIdentifier(
                        "quicksdk_txt_payment_desc", "id", packageName));
        // Goods text reads "name * count"; the whole substring gets the highlight span below.
        String noticeGoodStr = consumeInfo.getOrderInfo().getGoodsName()
                + " * " + consumeInfo.getOrderInfo().getCount();
        String noticeStrContent = resources.getString(resources.getIdentifier(
                "quick_tencent_notice_payment", "string", packageName))
                + " " + noticeGoodStr;
        SpannableStringBuilder noticeSpannable = new SpannableStringBuilder(
                noticeStrContent);
        CharacterStyle noticeSpan = new ForegroundColorSpan(highLightColor);
        // The span bounds come from indexOf, the first match of the goods text inside the full
        // string, and end-exclusive flags stop the colour spreading to text inserted at either
        // edge.
        noticeSpannable.setSpan(noticeSpan,
                noticeStrContent.indexOf(noticeGoodStr),
                noticeStrContent.indexOf(noticeGoodStr) + noticeGoodStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtNotice.setText(noticeSpannable);
 
        TextView txtCoastCoin = (TextView) loadRootView
                .findViewById(resources.getIdentifier(
                        "quicksdk_txt_account_payment_count", "id",
                        packageName));
        String coastStr = resources.getString(resources.getIdentifier(
                "quick_tencent_payment_count", "string", packageName));
        // Repeats the cost computation used for actualAmount, so the shown cost and the shortfall
        // come from the same truncated coin figure.
        String coastSubStr = String.format("%d",
                (int) (consumeInfo.getOrderInfo().getAmount() * PayAdapter.payRate));
        String coastContent = coastStr + coastSubStr;
        SpannableStringBuilder coastSpannable = new SpannableStringBuilder(
                coastContent);
        CharacterStyle coastSpan = new ForegroundColorSpan(highLightColor);
        coastSpannable.setSpan(coastSpan,
                coastContent.indexOf(coastSubStr),
                coastContent.indexOf(coastSubStr) + coastSubStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCoastCoin.setText(coastSpannable);

        TextView txtAccountCoin = (TextView) loadRootView
                .findViewById(resources.getIdentifier(
                        "quicksdk_txt_account_last_count", "id", packageName));
        String coinsStr = resources.getString(resources.getIdentifier(
                "quick_tencent_payment_account", "string", packageName));
        // The balance is shown as passed in, with no payRate conversion, so it is treated as
        // already being in coins.
        String coinsSubStr = String.format("%d",balance);
        String coinsContent = coinsStr + coinsSubStr;
        SpannableStringBuilder coinsSpannable = new SpannableStringBuilder(
                coinsContent);
        CharacterStyle coinsSpan = new ForegroundColorSpan(highLightColor);
        coinsSpannable.setSpan(coinsSpan,
                coinsContent.indexOf(coinsSubStr),
                coinsContent.indexOf(coinsSubStr) + coinsSubStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAccountCoin.setText(coinsSpannable);

        Button btnDetermine = (Button) loadRootView
                .findViewById(resources.getIdentifier("skm_btn_query_action",
                        "id", packageName));
        // Zero or negative shortfall means the balance covers the order, and the button becomes a
        // direct purchase action.
        if (actualAmount <= 0) {
            // getIdentifier returns an int, so this picks TextView.setText(int), which loads the
            // text as a string resource id.
            btnDetermine
                    .setText(resources
                            .getIdentifier("quick_tencent_payment_enough",
                                    "string", packageName));
        } else {
            String noticePayStr = resources.getString(resources.getIdentifier(
                    "quick_tencent_payment_not_enough", "string", packageName));
            // Float division turns coins back into money, e.g. a shortfall of 15 coins at payRate
            // 10 gives 1.5 and prints "1.50元". The decimal separator follows the device's default
            // locale.
            String noticePayCount = String.format("%.2f%s",actualAmount*1.0f/PayAdapter.payRate,"元");
            String noticePayContent = noticePayStr + noticePayCount;
            Log.d(TAG, "=>showQueryResultView noticePayStr = " + noticePayStr
                    + ", noticePayCount = " + noticePayCount
                    + ", noticePayContent = " + noticePayContent);
            SpannableStringBuilder noticePaySpannable = new SpannableStringBuilder(
                    noticePayContent);
            // The shortfall amount gets both a white colour span and a bold style span over the
            // same range.
            CharacterStyle noticePaySpan = new ForegroundColorSpan(Color.WHITE);
            noticePaySpannable.setSpan(noticePaySpan,
                    noticePayContent.indexOf(noticePayCount),
                    noticePayContent.indexOf(noticePayCount)
                            + noticePayCount.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticePaySpannable.setSpan(new StyleSpan(Typeface.BOLD),
                    noticePayContent.indexOf(noticePayCount),
                    noticePayContent.indexOf(noticePayCount)
                            + noticePayCount.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnDetermine.setText(noticePaySpannable);
        }
        btnDetermine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the final actualAmount captured when the dialog was built, not a fresh
                // balance.
                if (actualAmount <= 0) {
                    Log.d(TAG,
                            "=>showQueryResultView...add buypropsTask");
                    // The balance is sufficient, so the full PaymentInfo goes to a props-purchase
                    // task run by the shared action manager.
                    TencentBuypropsTask buypropsTask = new TencentBuypropsTask(
                            activity, consumeInfo);
                    QuickActionManager.getManager().addTask(buypropsTask);
                } else {
                    Log.d(TAG,
                            "=>showQueryResultView...buyGameCoin");
                    // Passes only the missing coin count, not the full order cost, to the coin
                    // purchase.
                    PayAdapter.getInstance().buyGameCoin(consumeInfo,
                            activity, actualAmount);
                }
                // dismiss rather than cancel, so the cancel listener below does not fire and the
                // order is not reported as cancelled.
                queryResultDia.dismiss();
            }
        });

        ImageView imgClose = (ImageView) loadRootView.findViewById(resources
                .getIdentifier("skm_title_img_right", "id", packageName));
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,
                        "=>showQueryResultView...queryResultDia.cancel");
                // cancel triggers the OnCancelListener set below, which reports the order as
                // cancelled.
                queryResultDia.cancel();
            }
        });

        // Explicit wrap-content params replace the root params lost by inflating with a null
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        queryResultDia.setContentView(loadRootView, params);
        // Not cancelable, so only the close image's explicit cancel() reaches the cancel listener.
        queryResultDia.setCancelable(false);
        queryResultDia.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Returning true consumes every back-key event, down and up, so the dialog ignores
                // it entirely.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        queryResultDia.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG,
                        "=>showQueryResultView...return onCancel");
                // Reports cancellation using the CP order id from the order being paid.
                PayAdapter.getInstance().getPayNorify()
                        .onCancel(consumeInfo.getOrderInfo().getCpOrderID());
            }
        });

        queryResultDia.show();
    }

    /**
     * Asks whether to close the payment: the determine button cancels the order, while the cancel
     * button goes back to querying the balance.
     */
    public static void showPaymentCloseDialog(final Activity mActivity,
            final PaymentInfo mInfo) {
        Log.d(TAG, "=>showPaymentCloseDialog");
        Resources resources = mActivity.getResources();
        String packageName = mActivity.getPackageName();
        final Dialog paymentCloseDia = new Dialog(mActivity,
                resources.getIdentifier("qk_game_style_loading", "style",
                        packageName));
        paymentCloseDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View loadRootView = inflater.inflate(resources.getIdentifier(
                "quick_payment_close_dialog", "layout", packageName), null);
        TextView txtNotice = (TextView) loadRootView
                .findViewById(resources.getIdentifier(
                        "quicksdk_txt_payment_close_notice", "id", packageName));
        String notice1 = resources.getString(resources.getIdentifier(
                "quick_tencent_payment_close_str1", "string", packageName));
        String notice2 = resources.getString(resources.getIdentifier(
                "quick_tencent_payment_close_str2", "string", packageName));
        // The second string is highlighted, located by indexOf within the joined text.
        String notice = notice1 + notice2;
        SpannableStringBuilder noticePaySpannable = new SpannableStringBuilder(
                notice);
        int resColor = resources.getColor(resources.getIdentifier(
                "skymoons_txt_orange", "color", packageName));
        CharacterStyle noticePaySpan = new ForegroundColorSpan(resColor);
        noticePaySpannable.setSpan(noticePaySpan, notice.indexOf(notice2),
                notice.indexOf(notice2) + notice2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtNotice.setText(noticePaySpannable);

        Button btnCommit = (Button) loadRootView.findViewById(resources
                .getIdentifier("skm_btn_determine", "id", packageName));
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel, not dismiss, so the cancel listener reports the order's CP order id
                // as cancelled.
                paymentCloseDia.cancel();
            }
        });

        Button btnCancel = (Button) loadRootView.findViewById(resources
                .getIdentifier("skm_btn_cancel", "id", packageName));
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues the same query task, with code 11, that the refresh button of
                // showCoinRefreshDialog uses.
                TencentQueryTask queryTask = new TencentQueryTask(mActivity,
                        11);
                QuickActionManager.getManager().addTask(queryTask);
                // dismiss here, so no cancellation is reported and the queued query continues the
                // payment flow.
                paymentCloseDia.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paymentCloseDia.setContentView(loadRootView, params);
        // Not cancelable, so the back key and outside touches cannot reach the cancel listener;
        // only btnCommit's cancel() does.
        paymentCloseDia.setCancelable(false);
        paymentCloseDia.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PayAdapter.getInstance().getPayNorify()
                        .onCancel(mInfo.getOrderInfo().getCpOrderID());
            }
        });
        paymentCloseDia.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back-key events are consumed so they never reach the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        paymentCloseDia.show();
    }

    /**
     * Shows the current coin balance with a refresh button that queues a new query, and a close
     * icon that hands over to the close-payment confirmation.
     */
    public static void showCoinRefreshDialog(final Activity mActivity,
            final PaymentInfo mInfo, int banance) {
        Log.d(TAG, "=>showCoinRefreshDialog");
        Resources resources = mActivity.getResources();
        String packageName = mActivity.getPackageName();
        final Dialog coinRefreshDia = new Dialog(mActivity,
                resources.getIdentifier("qk_game_style_loading", "style",
                        packageName));
        coinRefreshDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View loadRootView = inflater.inflate(resources.getIdentifier(
                "quick_coins_refresh_dialog", "layout", packageName), null);

        String balanceLable = resources.getString(resources.getIdentifier(
                "quick_tencent_payment_account", "string", packageName));
        // String concatenation converts the int balance to its decimal text, which is then
        // coloured red.
        String balanceCount = banance + "";
        String balanceContent = balanceLable + balanceCount;
        SpannableStringBuilder builder = new SpannableStringBuilder(
                balanceContent);
        CharacterStyle balanceSpan = new ForegroundColorSpan(Color.RED);
        // The span covers the first occurrence of the number inside the label-plus-number string.
        builder.setSpan(balanceSpan, balanceContent.indexOf(balanceCount),
                balanceContent.indexOf(balanceCount) + balanceCount.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView balanceTxt = (TextView) loadRootView.findViewById(resources
                .getIdentifier("quicksdk_txt_account_last_count", "id",
                        packageName));
        balanceTxt.setText(builder);

        ImageView closeBtn = (ImageView) loadRootView.findViewById(resources
                .getIdentifier("quick_img_close_dia", "id", packageName));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is shown before this one is dismissed; because dismiss
                // does not fire the cancel listener, cancellation is reported only if the user
                // confirms in the next dialog.
                showPaymentCloseDialog(mActivity, mInfo);
                coinRefreshDia.dismiss();
            }
        });

        Button btnRefresh = (Button) loadRootView.findViewById(resources
                .getIdentifier("skm_btn_query_action", "id", packageName));
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 11 matches the query task queued from showPaymentCloseDialog's cancel
                // button.
                TencentQueryTask queryTask = new TencentQueryTask(mActivity,
                        11);
                QuickActionManager.getManager().addTask(queryTask);
                // Dismissed, not cancelled, so refreshing does not report the order as cancelled.
                coinRefreshDia.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        coinRefreshDia.setContentView(loadRootView, params);
        // Not cancelable, so only an explicit cancel() call would reach the listener below.
        coinRefreshDia.setCancelable(false);
        coinRefreshDia.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PayAdapter.getInstance().getPayNorify()
                        .onCancel(mInfo.getOrderInfo().getCpOrderID());
            }
        });
        coinRefreshDia.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back-key events are consumed, so the user must pick refresh or close.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        coinRefreshDia.show();
    }
}
