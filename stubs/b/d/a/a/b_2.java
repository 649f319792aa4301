// Stand-in for China Mobile's SDK internals (b.d.a.a.b): one token request's values.
package b.d.a.a;

import java.util.HashMap;

public class b_2 {
    private final HashMap<String, Object> values = new HashMap<>();

    public void b(String key, int value) {
        values.put(key, value);
    }
}
