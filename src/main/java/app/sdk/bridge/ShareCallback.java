/*
 * Opens the one-key share panel using content from the game's JSON. title, title_url, text and url
 * are required. image_path is used when it is non-empty, and otherwise image_url is required. A
 * non-empty platform is both configured and preselected. Results go to ShareResultListener. A
 * missing key or bad JSON only prints the stack trace, and no share panel opens.
 */
package app.sdk.bridge;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class ShareCallback implements INativePlayer.INativeInterface {

    public ShareCallback(GameHost host) {
    }

    @Override
    public void callback(String message) {
        PlatformConfig platformConfig = PlatformConfig.Holder.INSTANCE;

        try {
            JSONObject jsonObject = new JSONObject(message);
            OnekeyShare oks = new OnekeyShare();
            if (jsonObject.has("platform") && !jsonObject.getString("platform").equals("")) {
                // configurePlatform runs before setPlatform, so the chosen platform is set up
                // before the panel targets it.
                platformConfig.configurePlatform(jsonObject.getString("platform"));
                oks.setPlatform(jsonObject.getString("platform"));
            }
            // title标题
            oks.setTitle(jsonObject.getString("title"));
            //点击跳转的连接
            oks.setTitleUrl(jsonObject.getString("title_url"));
            //文本内容
            oks.setText(jsonObject.getString("text"));
            //图片路径，本地路径和网络图片
            if (jsonObject.has("image_path") && !jsonObject.getString("image_path").equals("")) {
                oks.setImagePath(jsonObject.getString("image_path"));
            } else {
                oks.setImageUrl(jsonObject.getString("image_url"));
            }
            //应用链接
            oks.setUrl(jsonObject.getString("url"));
            //设置OKShare的回调监听
            oks.setCallback(new ShareResultListener(platformConfig));
            //调用分享
            oks.show(MobSDK.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
