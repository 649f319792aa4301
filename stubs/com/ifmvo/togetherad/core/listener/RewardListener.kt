// Stand-in for TogetherAd's RewardListener: what a rewarded ad reports, provider by provider.
package com.ifmvo.togetherad.core.listener

interface RewardListener {
    fun onAdStartRequest(providerType: String)
    fun onAdFailed(providerType: String, failedMsg: String?)
    fun onAdFailedAll(failedMsg: String?)
    fun onAdLoaded(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdShow(providerType: String)
    fun onAdExpose(providerType: String)
    fun onAdVideoComplete(providerType: String)
    fun onAdVideoCached(providerType: String)
    fun onAdRewardVerify(providerType: String)
    fun onAdClose(providerType: String)
}
