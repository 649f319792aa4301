/*
 * Base class for clickable text spans. It stores the colors and the underline flag, paints link
 * text with them, and forwards a click to the subclass's onSpanClick only while the clicked view
 * is attached to a window.
 */
package app.sdk.bridge;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

public abstract class LinkSpan extends ClickableSpan {

    @ColorInt
    public int textColor;
    @ColorInt
    public int pressedColor;
    @ColorInt
    public int bgColor;
    @ColorInt
    public int highlightColor;
    public boolean underlined = false;

    public LinkSpan(@ColorInt int textColor, @ColorInt int pressedColor, @ColorInt int bgColor, @ColorInt int highlightColor, boolean underlined) {
        this.textColor = textColor;
        this.pressedColor = pressedColor;
        this.bgColor = bgColor;
        this.highlightColor = highlightColor;
        this.underlined = underlined;
    }

    @Override
    public final void onClick(View v) {
        // A click on a detached view is dropped, so onSpanClick is not called for a view that has
        // left the window.
        if (ViewCompat.isAttachedToWindow(v)) {
            onSpanClick(v);
        }
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        // Sets the background fill behind the span text through TextPaint's public bgColor field,
        // since there is no setter for it.
        ds.bgColor = bgColor;
        ds.setUnderlineText(underlined);
    }
}
