/*
 * Forwards the game's role data to the SDK. Only gameRoleName, gameRoleID and is_create come from
 * the message JSON. Server, balance, levels, party, profession and the remaining fields are fixed
 * values. Malformed JSON or a missing key skips the SDK call and sends "onSetGameRoleInfo" with
 * "onError" back to the game.
 */
package app.sdk.bridge;

import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.zaltarex.poker.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class RoleInfoCallback implements INativePlayer.INativeInterface {

    public final MainActivity activity;

    public RoleInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        try {
            JSONObject data = new JSONObject(message);
            GameRoleInfo gameRoleInfo = new GameRoleInfo();

            gameRoleInfo.setServerID("1");// 游戏服务器ID
            gameRoleInfo.setServerName("服务器1");// 游戏服务器名称
            // getString throws if the key is missing, which jumps to the error event before the
            // SDK is called.
            gameRoleInfo.setGameRoleName(data.getString("gameRoleName"));// 游戏角色名称
            gameRoleInfo.setGameRoleID(data.getString("gameRoleID")); // 游戏角色ID
            gameRoleInfo.setGameBalance("5000");// 角色游戏内余额
            gameRoleInfo.setVipLevel("0"); // 游戏vip等级
            gameRoleInfo.setGameUserLevel("1");// 游戏角色等级

            gameRoleInfo.setPartyName("棋牌联盟");// 帮派、部落、行会、帮会名称
            gameRoleInfo.setRoleCreateTime("1600016000");// 角色创建时间
            gameRoleInfo.setPartyId("1100");// 帮派、部落、行会、帮会ID
            gameRoleInfo.setGameRoleGender("男");// 游戏角色性别
            gameRoleInfo.setGameRolePower("38");// 游戏角色战力
            gameRoleInfo.setPartyRoleId("11");// 帮派、部落、行会、帮会中角色ID
            gameRoleInfo.setPartyRoleName("帮主");// 帮派、部落、行会、帮会中角色名称
            gameRoleInfo.setProfessionId("38");// 角色职业ID
            gameRoleInfo.setProfession("法师");// 角色职业名称
            gameRoleInfo.setFriendlist("无");// 角色的好友关系

            // is_create is read last with getBoolean. If it is missing or not a boolean, the SDK
            // call never happens and the catch reports the error.
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo,
                    data.getBoolean("is_create"));
        } catch (Exception e) {
            e.printStackTrace();
            activity.eventSender.sendEvent("onSetGameRoleInfo", "onError");
        }
    }
}
