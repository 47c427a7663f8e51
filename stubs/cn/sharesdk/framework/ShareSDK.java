// Stand-in for the share SDK's ShareSDK: nothing to set up, as the stand-in shares nothing off the machine.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
