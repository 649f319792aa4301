/*
 * Native bridge callback that passes each payment message to the shared payment helper, tagged
 * with the "wxpay" channel and the host's event sender.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class WxPayCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public WxPayCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(final String message) {
        PaymentHelper.Holder.INSTANCE.startQuickPay(host.eventSender, host,"wxpay", message);
    }
}
