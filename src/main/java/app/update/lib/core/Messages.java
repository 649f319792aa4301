/*
 * Shows the message as a short toast, with App.instance as the context.
 */
package app.update.lib.core;

import android.widget.Toast;

import com.zaltarex.poker.App;

public class Messages {

    public static void show(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
    }
}
