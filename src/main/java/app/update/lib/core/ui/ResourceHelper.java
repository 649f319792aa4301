/*
 * Returns the text of a string resource by id, read through App.instance.
 */
package app.update.lib.core.ui;

import com.zaltarex.poker.App;

public class ResourceHelper {

    public static String getString(int id) {
        return App.instance.getString(id);
    }
}
