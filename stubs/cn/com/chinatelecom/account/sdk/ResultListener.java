// Stand-in for China Telecom's ResultListener: the pre-login JSON answer.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
