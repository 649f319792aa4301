/*
 * Shows a login dialog with two platform buttons and an agreement line whose trailing link is a
 * tappable span. Each button first records the chosen platform in UserAdapter's shared instance
 * and only then starts YSDKApi.login. Layout, view ids, strings, color and theme are all resolved
 * by name with getIdentifier against the activity's package, so a missing name yields 0 instead of
 * a compile error. The activity passed in must also implement GameHost, because the link span is
 * built from it.
 */
package com.quicksdk.apiadapter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import app.sdk.bridge.AgreementSpan;
import app.sdk.bridge.GameHost;

/**
 * 带用户协议的登录框：QQ登录、微信登录两个按钮，协议文字中的链接打开用户协议。
 * Resources are looked up by name in the host package, as QuickUIHelper does.
 */
public class Dialog_qk_tencent_login_with_agreement extends Dialog {
    private static final String TAG = ActivityAdapter.TAG;
    private final Activity activity;

    public Dialog_qk_tencent_login_with_agreement(Activity activity) {
        // The theme id comes from a by-name lookup; if the style is absent the id is 0.
        super(activity, activity.getResources().getIdentifier("qk_game_style_loading", "style",
                activity.getPackageName()));
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        setContentView(resources.getIdentifier("qk_tencent_login_with_agreement", "layout", packageName));

        findViewById(resources.getIdentifier("qk_btn_qq", "id", packageName))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "login with QQ");
                        // The platform flag is set before login starts so that it is already in
                        // place when UserAdapter handles the login result.
                        UserAdapter.getInstance().setQQUser(true);
                        YSDKApi.login(ePlatform.QQ);
                    }
                });
        findViewById(resources.getIdentifier("qk_btn_wx", "id", packageName))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "login with WeChat");
                        UserAdapter.getInstance().setQQUser(false);
                        YSDKApi.login(ePlatform.WX);
                    }
                });

        // The agreement line ends with the link, which opens the agreement page in the browser.
        String agreement = resources.getString(resources.getIdentifier("qk_tencent_agreement", "string", packageName));
        String link = resources.getString(resources.getIdentifier("qk_tencent_agreement_link", "string", packageName));
        int linkColor = resources.getColor(resources.getIdentifier("skymoons_txt_orange", "color", packageName));
        // The span covers only the link part. For example, a 10-character agreement followed by
        // the 6-character link gives a span from 10 to 16.
        SpannableStringBuilder text = new SpannableStringBuilder(agreement + link);
        // The cast throws ClassCastException unless the activity implements GameHost. The link
        // color is passed twice and both background colors are transparent.
        text.setSpan(new AgreementSpan((GameHost) activity, linkColor, linkColor, Color.TRANSPARENT, Color.TRANSPARENT, true),
                agreement.length(), agreement.length() + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView txtAgreement = (TextView) findViewById(resources.getIdentifier("qk_txt_agreement", "id", packageName));
        txtAgreement.setText(text);
        // Without a link movement method the TextView does not route taps to spans, so the link
        // would not respond.
        txtAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
