/*
 * Native bridge callback that passes each payment message to the shared payment helper, tagged
 * with the "alipay" channel and the host's event sender.
 */
package app.sdk.bridge;

import org.egret.runtime.launcherInterface.INativePlayer;

public class AlipayCallback implements INativePlayer.INativeInterface {

    public final GameHost host;

    public AlipayCallback(GameHost host) {
        this.host = host;
    }

    @Override
    public void callback(final String message) {
        PaymentHelper.Holder.INSTANCE.startQuickPay(host.eventSender, host,"alipay", message);
    }
}
