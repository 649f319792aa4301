// Stand-in for China Mobile's SDK internals (b.d.a.a.c.e): the auth helper holding the context.
package b.d.a.a.c;

import android.content.Context;

import b.d.a.a.b_2;

public class e_2 {
    private static e_2 instance;
    public Context b_4;

    public static synchronized e_2 e(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        instance.b_4 = context;
        return instance;
    }

    public b_2 a(f_2 listener) {
        return new b_2();
    }
}
