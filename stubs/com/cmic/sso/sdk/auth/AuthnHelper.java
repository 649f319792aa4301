// Stand-in for China Mobile's AuthnHelper: the public entry to the same token request.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import b.d.a.a.b_2;
import b.d.a.a.c.c_2;
import b.d.a.a.c.e_2;
import b.d.a.a.c.f_2;
import b.d.a.a.i.j;

import org.json.JSONObject;

/**
 * mobileAuth wraps the caller's listener and starts the local token request on a new thread, so
 * the answer arrives off the main thread.
 */
public class AuthnHelper {
    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper(context);
    }

    public void mobileAuth(String appId, String appKey, final TokenListener listener) {
        e_2 helper = e_2.e(context);
        f_2 tokenListener = new f_2() {
            @Override
            public void onGetTokenComplete(int code, JSONObject json) {
                listener.onGetTokenComplete(code, json);
            }
        };
        b_2 task = helper.a(tokenListener);
        j.a(new c_2(helper, context, task, task, appId, appKey, tokenListener));
    }
}
