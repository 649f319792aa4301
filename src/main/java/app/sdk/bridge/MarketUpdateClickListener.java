/*
 * Update button handler that opens the app's details page in one specific app market when that
 * market app is installed. Otherwise it falls back to the activity's own download. The check
 * collects the package name of every installed app and looks for the market's package among them.
 */
package app.sdk.bridge;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zaltarex.poker.UpdateActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketUpdateClickListener implements View.OnClickListener {

    public final UpdateActivity activity;

    public MarketUpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String channelName = "yingyongbao";
        // Only a channel named "app" (in any case) skips the market and downloads directly.
        if (channelName.toLowerCase().equals("app")) {
            activity.fallbackDownload();
            return;
        }

        PackageManager pManager = activity.getPackageManager();
        List<PackageInfo> pInfoList = pManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        // A null package list leaves pName empty, which leads to the fallback download.
        if (pInfoList != null) {
            for (int i = 0; i < pInfoList.size(); i++) {
                String packageName = pInfoList.get(i).packageName;
                pName.add(packageName);
            }
        }
        if (pName.contains("com.tencent.android.qqdownloader")) {
            // 通过应用市场打开详情页
            try {
                if (TextUtils.isEmpty("com.tencent.tmgp.yuyoupoker101")) {
                    return;
                }
                Uri uri = Uri.parse("market://details?id=" + "com.tencent.tmgp.yuyoupoker101");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty("com.tencent.android.qqdownloader")) {
                    intent.setPackage("com.tencent.android.qqdownloader");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.fallbackDownload();
        }
    }
}
