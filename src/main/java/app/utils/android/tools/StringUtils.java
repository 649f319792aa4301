/*
 * True for null or zero-length text; whitespace-only text does not count as empty.
 */
package app.utils.android.tools;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
