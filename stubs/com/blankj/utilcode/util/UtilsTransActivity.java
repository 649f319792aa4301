// Stand-in for blankj utilcode's UtilsTransActivity: a plain activity, started for a delegate,
// that hands its creation and its permission results to that delegate (the served one needs
// appcompat resources that Debian's aapt can't build).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UtilsTransActivity extends Activity {

    private static final String EXTRA_DELEGATE = "delegate";
    private static final Map<Integer, TransActivityDelegate> DELEGATES = new HashMap<>();
    private static int nextId;

    /**
     * Only onCreated and onRequestPermissionsResult exist here; the library's delegate also
     * receives other lifecycle calls, such as onDestroy and onActivityResult.
     */
    public abstract static class TransActivityDelegate {

        public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
        }

        public void onRequestPermissionsResult(UtilsTransActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    private TransActivityDelegate delegate;

    public static void start(Context context, TransActivityDelegate delegate) {
        int id;
        synchronized (DELEGATES) {
            id = ++nextId;
            DELEGATES.put(id, delegate);
        }
        Intent intent = new Intent(context, UtilsTransActivity.class);
        intent.putExtra(EXTRA_DELEGATE, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (DELEGATES) {
            delegate = DELEGATES.remove(getIntent().getIntExtra(EXTRA_DELEGATE, 0));
        }
        if (delegate == null) {
            finish();
            return;
        }
        delegate.onCreated(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
