/*
 * Clickable text span that asks the host to open a fixed agreement page when tapped. It takes its
 * colors and underline setting from the LinkSpan base.
 */
package app.sdk.bridge;

import android.view.View;

import androidx.annotation.ColorInt;

public class AgreementSpan extends LinkSpan {

    /**
     * Host passed to GameHost.openUrl, which does the navigation.
     */
    public final GameHost host;

    public AgreementSpan(GameHost host, @ColorInt int textColor, @ColorInt int pressedColor, @ColorInt int bgColor, @ColorInt int highlightColor, boolean underlined) {
        super(textColor, pressedColor, bgColor, highlightColor, underlined);
        this.host = host;
    }

    @Override
    public void onSpanClick(View widget) {
        GameHost.openUrl(host, "https://www.portal.example/promote/user.agree/secret");
    }
}
