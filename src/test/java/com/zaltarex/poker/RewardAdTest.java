/*
 * Each test has the game ask for a "coin" reward ad, builds the started RewardActivity and hands
 * its result back to MainActivity through the same intent. The reward type reaches the game as the
 * showRewardAd event. The static flags failAll and closeEarly in AdHelperReward steer the
 * providers; showAd() sets the shared fields that result() reads.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ifmvo.togetherad.core.helper.AdHelperReward;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    /**
     * Set by showAd() and read by result(), so result() is valid only after showAd().
     */
    private MainActivity main;
    private Intent started;
    private int toastsBefore;

    /**
     * The flags are static, so they are reset after each test to keep later tests from seeing
     * failing or early-closing providers.
     */
    @After
    public void reset() {
        AdHelperReward.failAll = false;
        AdHelperReward.closeEarly = false;
    }

    /** The game asks for a "coin" ad; RewardActivity runs from the intent MainActivity started. */
    private RewardActivity showAd() {
        main = Launch.main();
        main.eventSender.callNative("showRewardAd", "coin");
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
        // The count is taken before RewardActivity is built, so its loading toast is counted in
        // the failure test.
        toastsBefore = ShadowToast.shownToastCount();
        RewardActivity ad = Robolectric.buildActivity(RewardActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /** Hands the ad's result back to MainActivity, as the host does, and returns the game's last event. */
    private String result(RewardActivity ad) {
        ShadowActivity shadow = shadowOf(ad);
        // Passing the started intent as the request matches MainActivity's pending request for the
        // ad.
        shadowOf(main).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        List<String> sent = main.eventSender.sent;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void rewardedAdReturnsTypeToGame() {
        RewardActivity ad = showAd();
        assertTrue(ad.isFinishing());
        assertEquals("showRewardAd coin", result(ad));
    }

    @Test
    public void everyProviderFailing() throws Exception {
        AdHelperReward.failAll = true;
        RewardActivity ad = showAd();
        // the loading toast, then one per provider
        assertEquals(1 + AdHelperReward.providers.size(), ShadowToast.shownToastCount() - toastsBefore);
        for (String provider : AdHelperReward.providers) {
            assertTrue(ShadowToast.showedToast(provider + "：没有广告"));
        }
        assertFalse(ad.isFinishing());
        // The activity finishes some time after the failures; the loop polls up to 100 × 20 ms = 2
        // s.
        for (int i = 0; i < 100 && !ad.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(ad.isFinishing());
        assertEquals("showRewardAd error", result(ad));
    }

    @Test
    public void adClosedWithoutReward() {
        AdHelperReward.closeEarly = true;
        RewardActivity ad = showAd();
        assertTrue(ad.isFinishing());
        // An ad closed before its reward sends the event with an empty type.
        assertEquals("showRewardAd ", result(ad));
    }
}
