// Stand-in for China Mobile's SDK internals (b.d.a.a.c.f): the token listener.
package b.d.a.a.c;

import org.json.JSONObject;

public interface f_2 {
    void onGetTokenComplete(int code, JSONObject json);
}
