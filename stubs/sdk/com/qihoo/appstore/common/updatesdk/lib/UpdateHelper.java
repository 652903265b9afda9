// Stand-in for the 360 app store update SDK's UpdateHelper: there is never an update; the automatic check
// does nothing and the manual check tells the user the app is up to date.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

public class UpdateHelper {
    private static UpdateHelper sInstance;
    private Context mContext;

    public static synchronized UpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHelper();
        }
        return sInstance;
    }

    public void init(Context context, int themeColor) {
        mContext = context;
    }

    public void autoUpdate(String packageName, boolean isSilent, long delayMillis) {
    }

    public void manualUpdate(String packageName) {
        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
