/*
 * Shows a rewarded ad and reports the outcome to the launching screen as an activity result.
 * onCreate shows a loading toast, builds the ad helper with a listener, then starts loading. From
 * then on the listener drives the flow: a load shows the ad, a reward verification sets the
 * result, closing the ad finishes the screen, and total failure finishes it with an error result
 * after a delay.
 */
package com.zaltarex.poker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.ifmvo.togetherad.core.helper.AdHelperReward
import com.ifmvo.togetherad.core.listener.RewardListener
import com.ifmvo.togetherad.core.utils.loge
import com.ifmvo.togetherad.core.utils.logi
import java.util.Timer

class RewardActivity : Activity() {

    val tag = "RewardActivity"
    lateinit var adHelperReward: AdHelperReward
    lateinit var adToast: Toast

    companion object {
        fun addLog(activity: RewardActivity, log: String) {
            // The log line is only built, it is not printed anywhere
            "addLog: $log"
        }

        /**
         * Success and failure both return RESULT_OK, so the caller tells them apart by the "type"
         * extra: its own requested type on reward, or "error" on failure.
         */
        fun setResultType(activity: RewardActivity, type: String?) {
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("name", "RewardActivity")
                putExtra("type", type)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here and captured by the listener, so onAdRewardVerify echoes back whatever
        // type the caller passed, null included.
        val type = intent.getStringExtra("type")
        // Kept in a field so onAdShow and onAdFailedAll can cancel it, which is why it is assigned
        // before load() can trigger any callback.
        adToast = Toast.makeText(this, "正在加载广告中......", Toast.LENGTH_LONG)
        adToast.show()
        adHelperReward = AdHelperReward(this, "ad_reward", object : RewardListener {
            override fun onAdClicked(providerType: String) {
                addLog(this@RewardActivity, "点击了: $providerType")
                logi("onAdClicked: $providerType", tag)
            }

            // If the ad closes before onAdRewardVerify has run, no result was set, so the caller
            // gets the platform default RESULT_CANCELED.
            override fun onAdClose(providerType: String) {
                addLog(this@RewardActivity, "关闭了: $providerType")
                logi("onAdClose: $providerType", tag)
                finish()
            }

            override fun onAdExpose(providerType: String) {
                addLog(this@RewardActivity, "曝光了: $providerType")
                logi("onAdExpose: $providerType", tag)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                addLog(this@RewardActivity, "请求失败: $providerType")
                loge("onAdFailed: $providerType: $failedMsg", tag)
                Toast.makeText(this@RewardActivity, "$providerType：$failedMsg", Toast.LENGTH_SHORT).show()
            }

            override fun onAdFailedAll(failedMsg: String?) {
                addLog(this@RewardActivity, "全部失败: $failedMsg")
                loge("onAdFailedAll: $failedMsg", tag)
                adToast.cancel()
                // ErrorFinishTask runs on the Timer's own thread 300 ms later and sets the "error"
                // result before finishing.
                Timer().schedule(ErrorFinishTask(this@RewardActivity), 300)
            }

            override fun onAdLoaded(providerType: String) {
                addLog(this@RewardActivity, "请求到了: $providerType")
                logi("onAdLoaded: $providerType", tag)
                // Shows the ad as soon as a provider reports it loaded.
                adHelperReward.show()
            }

            override fun onAdRewardVerify(providerType: String) {
                addLog(this@RewardActivity, "激励验证，$providerType")
                logi("onAdRewardVerify，$providerType", tag)
                setResultType(this@RewardActivity, type)
            }

            override fun onAdShow(providerType: String) {
                addLog(this@RewardActivity, "展示了: $providerType")
                logi("onAdShow: $providerType", tag)
                adToast.cancel()
            }

            override fun onAdStartRequest(providerType: String) {
                addLog(this@RewardActivity, "\n开始请求: $providerType")
                logi("onAdStartRequest: $providerType", tag)
            }

            override fun onAdVideoCached(providerType: String) {
                addLog(this@RewardActivity, "视频已缓存: $providerType")
                logi("onAdVideoCached: $providerType", tag)
            }

            override fun onAdVideoComplete(providerType: String) {
                addLog(this@RewardActivity, "视频播放完成: $providerType")
                logi("onAdVideoComplete: $providerType", tag)
            }

        })
        // Called only after adHelperReward is assigned, because onAdLoaded calls show() on that
        // field.
        adHelperReward.load()
    }
}
