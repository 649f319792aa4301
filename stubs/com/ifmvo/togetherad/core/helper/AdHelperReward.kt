// Stand-in for TogetherAd's AdHelperReward: a plain rewarded-ad service. Its providers are asked in
// turn until one loads; show() plays that provider's ad. Every answer is posted on the main looper.
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ifmvo.togetherad.core.listener.RewardListener

class AdHelperReward(activity: Activity, private val alias: String, private val listener: RewardListener) {

    companion object {
        @JvmField val providers = listOf("csj", "gdt")
        /** Test switch: no provider has an ad. */
        @JvmField var failAll = false
        /** Test switch: the ad is closed before the reward is earned. */
        @JvmField var closeEarly = false
    }

    private val handler = Handler(Looper.getMainLooper())
    private var loaded: String? = null

    fun load() = request(0)

    private fun request(index: Int) {
        handler.post {
            if (index == providers.size) {
                listener.onAdFailedAll("$alias: 全部广告商请求失败")
                return@post
            }
            val provider = providers[index]
            listener.onAdStartRequest(provider)
            if (failAll) {
                listener.onAdFailed(provider, "没有广告")
                request(index + 1)
            } else {
                loaded = provider
                listener.onAdLoaded(provider)
            }
        }
    }

    fun show() {
        val provider = loaded ?: return
        handler.post {
            listener.onAdShow(provider)
            listener.onAdExpose(provider)
            if (!closeEarly) {
                listener.onAdVideoComplete(provider)
                listener.onAdRewardVerify(provider)
            }
            listener.onAdClose(provider)
        }
    }
}
