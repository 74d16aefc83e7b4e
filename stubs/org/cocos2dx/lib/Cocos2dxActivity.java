// Stand-in for the Cocos2d-x engine's activity: only what Riddles uses.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    private static String packageName;

    public void setPackageName(String packageName) {
        Cocos2dxActivity.packageName = packageName;
    }
}
