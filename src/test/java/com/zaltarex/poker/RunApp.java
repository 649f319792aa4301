/*
 * Plays a console session against the app under Robolectric. run serves the patch bytes locally,
 * turns System.exit into a SecurityException, and passes intents from Launch.next to started until
 * MainActivity exists. Each session line then goes to play, followed by Launch.idle and report.
 * started builds the app's activities or holds a permission request for a later click; report
 * prints only what is new, through its seen counters, and follows new launches; result hands a
 * finished activity's result to MainActivity. front is other when other is set, else MainActivity.
 */
package com.zaltarex.poker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.login.OperatorLogin;
import com.mob.mobverify.login.impl.CmccOneKeyImpl;
import com.mob.mobverify.login.impl.CtccOneKeyImpl;
import com.mob.mobverify.login.impl.CuccOneKeyImpl;
import com.mob.mobverify.login.impl.WoOneKeyImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric is its host. Launches StartActivity, follows to MainActivity,
 * allows the phone permission, then plays the session file given by -Dsession, line by line:
 * game NAME MESSAGE | click ID | back | wait MS | token cmcc|ctcc|cucc|wo CLIENT_ID CLIENT_SECRET.
 * It prints what a user would see. The patch file given by -Dpatch is served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /** MainActivity's controller: the activity is new after a restart. */
    private ActivityController<MainActivity> main;
    /** The app's activity in front of MainActivity, if any. */
    private Activity other;
    /**
     * True only when other was started by MainActivity for a result with a matching intent;
     * result() delivers other's result only then.
     */
    private boolean otherForResult;
    /**
     * A permission request waiting for click allow or deny, with asker being the activity in front
     * when it came; null once answered.
     */
    private Intent permission;
    private Activity asker;
    private final List<Dialog> seenDialogs = new ArrayList<>();
    /**
     * seenToasts and seenLogs index the next item to print; the lists only grow, so everything
     * before the index has been shown.
     */
    private int seenToasts;
    private int seenLogs;
    /**
     * -1 is below any child count, so the first report always prints the image count; later
     * reports print it only when it changes.
     */
    private int images = -1;

    @Test
    public void run() throws Exception {
        String session = System.getProperty("session", "src/test/resources/sample.session");
        String patch = System.getProperty("patch", "src/test/resources/patch.json");
        byte[] patchJson = Files.readAllBytes(new File(patch).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path gets the same patch bytes with status 200, so the path in the URL below is
        // only a name.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, patchJson.length);
            exchange.getResponseBody().write(patchJson);
            exchange.close();
        });
        server.start();
        // checkPermission allows everything and checkExit throws, so an exit in the app unwinds to
        // the catch below as [process] exit N instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Launch.start("http://localhost:" + server.getAddress().getPort() + "/app-patch.json");
            // Only started sets main; intents that come before MainActivity's, such as a
            // permission request, are handled on the way.
            while (main == null) {
                started(Launch.next());
            }
            report();
            for (String line : Files.readAllLines(new File(session).toPath())) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // The limit of 3 keeps everything after the second word together: token cmcc ID
                // SECRET gives [token, cmcc, ID SECRET].
                play(line.trim().split(" ", 3));
                // Idling 200 ms lets work that the step posted run before report looks for
                // changes.
                Launch.idle(200);
                report();
            }
        } catch (SecurityException e) {
            System.out.println("[process] " + e.getMessage());
        } finally {
            System.setSecurityManager(null);
            server.stop(0);
        }
    }

    private void play(String[] words) {
        switch (words[0]) {
            case "game":
                main.get().eventSender.callNative(words[1], words.length > 2 ? words[2] : "");
                break;
            case "click":
                click(words[1]);
                break;
            case "back":
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                // A showing dialog takes the key pair; otherwise the front activity does, and if
                // it refuses the down or the up event, onBackPressed is called (after a refused
                // down, the up is not sent).
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else if (!front().dispatchKeyEvent(down) || !front().dispatchKeyEvent(up)) {
                    front().onBackPressed();
                }
                break;
            case "wait":
                Launch.idle(Long.parseLong(words[1]));
                break;
            case "token":
                // With no keys, or only one, the missing ones are null and token sends no keys.
                String[] keys = words.length > 2 ? words[2].split(" ") : new String[0];
                token(words[1], keys.length > 0 ? keys[0] : null, keys.length > 1 ? keys[1] : null);
                break;
            default:
                System.out.println("[session] unknown step " + words[0]);
        }
    }

    private void click(String id) {
        // The field is cleared first, so an allow with nothing pending falls through to the view
        // lookup.
        if (permission != null && id.matches("allow|deny")) {
            Intent request = permission;
            permission = null;
            Launch.answer(asker, request, id.equals("allow"));
            return;
        }
        Dialog dialog = topDialog();
        if (dialog instanceof AlertDialog && id.matches("positive|negative|neutral")) {
            int which = id.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                    : id.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
            ((AlertDialog) dialog).getButton(which).performClick();
            return;
        }
        // ID is a resource name in the app's package; the view is looked up in the showing dialog
        // if there is one, else in the front activity.
        int res = front().getResources().getIdentifier(id, "id", front().getPackageName());
        View view = dialog != null ? dialog.findViewById(res) : front().findViewById(res);
        // A TextView whose text holds a ClickableSpan has its first span clicked, as a tap on the
        // link would; other views get performClick.
        if (view == null) {
            System.out.println("[session] no view " + id);
        } else if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class)[0].onClick(view);
        } else {
            view.performClick();
        }
    }

    private void token(final String operator, String clientId, String clientSecret) {
        HashMap<String, String> params = new HashMap<>();
        // Keys are passed only as a pair; otherwise the operator is initialised with empty params.
        if (clientId != null && clientSecret != null) {
            params.put("clientId", clientId);
            params.put("clientSecret", clientSecret);
        }
        // Any operator word other than cmcc, ctcc or cucc falls to the wo implementation.
        OperatorLogin login = operator.equals("cmcc") ? CmccOneKeyImpl.getInstance().init(params)
                : operator.equals("ctcc") ? CtccOneKeyImpl.getInstance().init(params)
                : operator.equals("cucc") ? CuccOneKeyImpl.getInstance().init(params)
                : WoOneKeyImpl.getInstance().init(params);
        // The callback can fire on another thread, as the CtAuth stub answers from a new one, so
        // its line may print after later output.
        login.getAccessToken(new InternalCallback<OperatorToken>() {
            @Override
            public void onSuccess(OperatorToken token) {
                System.out.println("[token] " + operator + " " + token);
            }

            @Override
            public void onFailure(VerifyException e) {
                System.out.println("[token] " + operator + " failed: " + e.getMessage());
            }
        });
    }

    /** Runs an activity the app started, as Android would; other intents are only shown. */
    private void started(Intent intent) {
        // Held until a session click allow or deny, with the activity then in front kept as asker.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permission = intent;
            asker = front();
            System.out.println("[permission] " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": allow / deny");
            return;
        }
        System.out.println("[activity] started " + intent);
        // A content URI, such as the downloaded APK in an ACTION_VIEW intent, is opened through
        // the front activity's resolver to print its size.
        if (intent.getData() != null && "content".equals(intent.getData().getScheme())) {
            try (InputStream in = front().getContentResolver().openInputStream(intent.getData())) {
                System.out.println("[activity] reads " + intent.getData() + ": " + in.readAllBytes().length + " bytes");
            } catch (IOException e) {
                System.out.println("[activity] cannot read " + intent.getData() + ": " + e);
            }
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return;
        }
        if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            // Each MainActivity intent builds a new instance, so main always points at the latest;
            // earlier instances are not finished here.
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            Launch.answer(main.get(), true);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // This consumes MainActivity's next for-result record, which counts only with a
            // requestCode of 0 or more and an intent that filterEquals this one (action, data,
            // type, class and categories, not extras).
            ShadowActivity.IntentForResult request = main == null ? null : shadowOf(main.get()).getNextStartedActivityForResult();
            otherForResult = request != null && request.requestCode >= 0 && request.intent.filterEquals(intent);
            other = Robolectric.buildActivity(type, intent).setup().get();
            List<String> texts = new ArrayList<>();
            texts(other.getWindow().getDecorView(), texts);
            if (!texts.isEmpty()) {
                System.out.println("[screen] " + type.getSimpleName() + ": " + String.join(" | ", texts));
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[activity] unknown " + e.getMessage());
        }
    }

    private Activity front() {
        return other != null ? other : main.get();
    }

    private Dialog topDialog() {
        // Returns only the latest dialog, and only while it shows; a dialog beneath it is never
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints new toasts, new dialogs, started activities and the results of finished ones. */
    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            try {
                // The text comes from ShadowToast's private text field by reflection; a missing
                // field fails the run with an AssertionError.
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                System.out.println("[toast] " + text.get(Shadow.extract(toasts.get(seenToasts))));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // A dialog is printed the first time a report finds it showing; one shown and dismissed
        // between two reports is never printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(dialog) && dialog.isShowing()) {
                seenDialogs.add(dialog);
                List<String> texts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("[dialog] " + String.join(" | ", texts));
            }
        }
        // Empty MainActivity log messages are counted as seen but not printed.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        for (; seenLogs < logs.size(); seenLogs++) {
            if (!logs.get(seenLogs).msg.isEmpty()) {
                System.out.println("[log] " + logs.get(seenLogs).msg);
            }
        }
        if (main.get().eventSender.getContainer().getChildCount() != images) {
            images = main.get().eventSender.getContainer().getChildCount();
            System.out.println("[screen] MainActivity: " + images + " images over the game");
        }
        // Each new intent is handled and report runs again, following a chain of launches; only
        // when none is left is a finishing front activity passed to result.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            started(intent);
            report();
        } else if (other != null && other.isFinishing()) {
            result();
        }
    }

    /** Hands a finished activity's result back to MainActivity, when it asked for one. */
    private void result() {
        // other is cleared before the check, so the front falls back to MainActivity even when no
        // result is delivered.
        Activity done = other;
        other = null;
        if (!otherForResult) {
            return;
        }
        Intent data = shadowOf(done).getResultIntent();
        System.out.println("[result] " + done.getClass().getSimpleName() + " " + shadowOf(done).getResultCode()
                + (data == null ? "" : " " + data.getExtras()));
        // Robolectric matches the result to the request made with done's intent; the idle and
        // report after it print whatever that causes.
        shadowOf(main.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), data);
        Launch.idle(100);
        report();
    }

    private static void texts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree; texts are collected depth first and
        // trimmed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
