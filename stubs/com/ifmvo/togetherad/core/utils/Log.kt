// Stand-in for TogetherAd's log helpers: lines to android.util.Log under the given tag.
package com.ifmvo.togetherad.core.utils

import android.util.Log

fun loge(msg: String, tag: String) {
    Log.e(tag, msg)
}

fun logi(msg: String, tag: String) {
    Log.i(tag, msg)
}
