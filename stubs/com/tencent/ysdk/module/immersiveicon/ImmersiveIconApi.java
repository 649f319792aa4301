// Stand-in for YSDK's ImmersiveIconApi: the features it opens (bbs, vplayer, transform) are kept in
// order instead of shown.
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveIconApi {
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    /** The features performed so far, oldest first. */
    public final List<String> performed = new ArrayList<String>();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        Log.d("ysdk", "performFeature " + feature);
        performed.add(feature);
    }
}
