/*
 * Ends the reward screen with an "error" result once the timer fires.
 */
package com.zaltarex.poker

import java.util.TimerTask

class ErrorFinishTask(private val activity: RewardActivity) : TimerTask() {
    override fun run() {
        RewardActivity.setResultType(activity, "error")
        activity.finish()

    }
}
