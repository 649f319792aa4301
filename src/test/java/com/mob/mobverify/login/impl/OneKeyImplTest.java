/*
 * Robolectric tests for the four operator one-key login implementations. Each test initialises one
 * with a key map, requests an access token, and pumps the main looper until a success or failure
 * callback arrives. The callbacks also record whether they ran on the main thread, which the tests
 * for Ctcc then check. Other tests cover failures with empty keys and with an answer that is not
 * JSON, plus the tags and prefixes the two loggers write.
 */
package com.mob.mobverify.login.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.mob.MobSDK;
import com.mob.mcl.log.MclLogger;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.login.wo.WoManager;
import com.unicom.xiaowo.account.shield.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OneKeyImplTest {

    /**
     * Shared by every test and filled once in the static block. The same map is handed to each
     * implementation's init.
     */
    private static final HashMap<String, String> KEYS = new HashMap<>();
    /**
     * Written by whichever callback ran last, so it must be read straight after the token call it
     * belongs to.
     */
    private boolean onMainThread;

    static {
        KEYS.put("clientId", "300011");
        KEYS.put("clientSecret", "s3cret");
    }

    @Before
    public void setUp() {
        // Runs before each test so the SDK is initialised against the Robolectric application.
        MobSDK.init(RuntimeEnvironment.getApplication());
    }

    /** Asks for the token and waits for the callback, running the main looper meanwhile. */
    private Object token(OperatorLogin login) throws InterruptedException {
        // Holds either an OperatorToken or a VerifyException, set from whatever thread the
        // callback runs on.
        final AtomicReference<Object> result = new AtomicReference<>();
        login.getAccessToken(new InternalCallback<OperatorToken>() {
            @Override
            public void onSuccess(OperatorToken token) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.set(token);
            }

            @Override
            public void onFailure(VerifyException e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.set(e);
            }
        });
        // Polls at most 300 times with 10 ms sleeps, about 3 seconds in all. Callbacks posted to
        // the paused main looper only run when it is idled, so idling happens on every pass. If
        // nothing arrives, the method returns null.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private void assertToken(OperatorLogin login) throws InterruptedException {
        Object token = token(login);
        // String.valueOf puts the exception, the token, or "null" into the failure message.
        assertTrue(String.valueOf(token), token instanceof OperatorToken && ((OperatorToken) token).isSuccess());
    }

    @Test
    public void cmccGivesToken() throws Exception {
        assertToken(CmccOneKeyImpl.getInstance().init(KEYS));
    }

    @Test
    public void ctccGivesTokenOnMainThread() throws Exception {
        assertToken(CtccOneKeyImpl.getInstance().init(KEYS));
        assertTrue(onMainThread);
    }

    @Test
    public void cuccGivesToken() throws Exception {
        assertToken(CuccOneKeyImpl.getInstance().init(KEYS));
    }

    @Test
    public void woGivesToken() throws Exception {
        assertToken(WoOneKeyImpl.getInstance().init(KEYS));
        assertTrue(WoOneKeyImpl.getInstance().initialized);
    }

    @Test
    public void failures() throws Exception {
        HashMap<String, String> none = new HashMap<>();
        // An empty key map makes each implementation report failure rather than a token.
        assertTrue(token(CmccOneKeyImpl.getInstance().init(none)) instanceof VerifyException);
        assertTrue(token(CtccOneKeyImpl.getInstance().init(none)) instanceof VerifyException);
        // This reads the flag from the Ctcc failure callback, the last one that ran.
        assertTrue(onMainThread);
        assertTrue(token(CuccOneKeyImpl.getInstance().init(none)) instanceof VerifyException);

        // Wo: the non-zero resultCode and its message are carried on
        VerifyException wo = (VerifyException) token(WoOneKeyImpl.getInstance().init(none));
        assertEquals(1001, wo.getCode());
        assertEquals("clientId or clientSecret missing", wo.getMessage());

        // Wo: an answer that is no JSON fails too
        WoManager.truncated = true;
        try {
            VerifyException cut = (VerifyException) token(WoOneKeyImpl.getInstance().init(KEYS));
            assertTrue(cut.getCause() instanceof JSONException);
        } finally {
            WoManager.truncated = false;
        }
    }

    @Test
    public void loggers() {
        MclLogger.getInstance().logDebug("connected");
        MclLogger.getInstance().logException("lost", new IllegalStateException("x"));
        List<ShadowLog.LogItem> mob = ShadowLog.getLogsForTag("MobLog");
        // MobLog messages carry the "[MC][MCL]" prefix. The exception form adds a space before the
        // text and keeps the throwable.
        assertEquals("[MC][MCL]connected", mob.get(0).msg);
        assertEquals("[MC][MCL] lost", mob.get(1).msg);
        assertTrue(mob.get(1).throwable instanceof IllegalStateException);

        Logger.error("bad sim");
        ShadowLog.LogItem uni = ShadowLog.getLogsForTag("uniaccount").get(0);
        // Logger.error writes at Log.ERROR under the uniaccount tag with the message unchanged.
        assertEquals(Log.ERROR, uni.type);
        assertEquals("bad sim", uni.msg);
    }
}
