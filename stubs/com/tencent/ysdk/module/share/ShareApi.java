// Stand-in for YSDK's ShareApi: a share with an image succeeds, one without fails; the result goes to
// the registered ShareCallBack, and the image stays in `shared`. Nothing leaves the device.
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.ysdk.module.share.impl.ShareRet;

public class ShareApi {
    private static final ShareApi instance = new ShareApi();

    private ShareCallBack callBack;
    public Bitmap shared;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each share method in this stub drops desc, unlike YSDK, which sends the description along
     * with the image to QQ or WeChat.
     */
    public void share(Bitmap bitmap, String title, String desc, String extInfo) {
        send(ShareRet.ShareType.Panel, bitmap, title, extInfo);
    }

    public void shareToWXFriend(Bitmap bitmap, String title, String desc, String extInfo) {
        send(ShareRet.ShareType.WXFriend, bitmap, title, extInfo);
    }

    public void shareToWXTimeline(Bitmap bitmap, String title, String desc, String extInfo) {
        send(ShareRet.ShareType.WXTimeline, bitmap, title, extInfo);
    }

    public void shareToQQFriend(Bitmap bitmap, String title, String desc, String extInfo) {
        send(ShareRet.ShareType.QQFriend, bitmap, title, extInfo);
    }

    public void shareToQZone(Bitmap bitmap, String title, String desc, String extInfo) {
        send(ShareRet.ShareType.QZone, bitmap, title, extInfo);
    }

    private void send(ShareRet.ShareType type, Bitmap bitmap, String title, String extInfo) {
        Log.d("ysdk", "share " + type + ": " + title);
        ShareRet ret = new ShareRet();
        ret.shareType = type;
        ret.extInfo = extInfo;
        shared = bitmap;
        if (callBack == null) {
            return;
        }
        if (bitmap == null) {
            ret.retCode = -1;
            ret.retMsg = "no image to share";
            callBack.onError(ret);
        } else {
            ret.retMsg = "shared " + bitmap.getWidth() + "x" + bitmap.getHeight();
            callBack.onSuccess(ret);
        }
    }
}
