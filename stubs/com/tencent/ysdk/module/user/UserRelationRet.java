// Stand-in for YSDK's UserRelationRet: the answer of a relation (profile) query.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int ret;
    public int flag;
    public String msg;
    public String nickName;

    @Override
    public String toString() {
        return "UserRelationRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", nickName=" + nickName + "}";
    }
}
