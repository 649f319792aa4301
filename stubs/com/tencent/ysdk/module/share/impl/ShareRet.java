// Stand-in for YSDK's ShareRet: a share result and where it went.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    /** Where a share goes: the share panel (the user picks there) or one destination. */
    public enum ShareType {
        Panel, QQFriend, QZone, WXFriend, WXTimeline
    }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
