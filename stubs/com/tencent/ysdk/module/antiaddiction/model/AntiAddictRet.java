// Stand-in for YSDK's AntiAddictRet: one anti-addiction instruction (type 1/2 dialog, 3 web page;
// modal 1 forces the user off).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
