package com.zaltarex.poker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher's part under Robolectric: starts StartActivity, follows it to MainActivity and
 * answers the phone permission with Allow.
 */
public final class Launch {

    /** An address on this machine where no patch server listens. */
    public static final String NO_PATCH_SERVER = "http://localhost:1/app-patch.json";

    /** StartActivity as the launcher starts it, with no patch server. */
    public static ActivityController<StartActivity> start() {
        return start(NO_PATCH_SERVER);
    }

    /** StartActivity as the launcher starts it; App.patchUrl points at the given address. */
    public static ActivityController<StartActivity> start(String patchUrl) {
        App.patchUrl = patchUrl;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    /** The next activity started by the app, idling the main looper while its threads work. */
    public static Intent next() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleep(20);
        }
        throw new AssertionError("no activity was started");
    }

    /** MainActivity, started by StartActivity, with the phone permission allowed. */
    public static MainActivity main() {
        start();
        Intent intent = next();
        while (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = next();
        }
        return main(intent);
    }

    /** MainActivity from the intent that started it, with the phone permission allowed. */
    public static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        answer(main, true);
        return main;
    }

    /**
     * Android's permission dialog: takes the activity's pending request from the started
     * activities and answers it for every permission, as Android delivers it.
     */
    public static void answer(Activity activity, boolean allow) {
        answer(activity, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), allow);
    }

    /** Answers the given request; a denial makes Android show the rationale next time. */
    public static void answer(Activity activity, Intent request, boolean allow) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
            for (String name : names) {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
            }
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, letting background threads work meanwhile. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Launch() {
    }
}
