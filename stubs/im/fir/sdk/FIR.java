// Stand-in for the FIR crash reporting SDK: a crash handed over is written to the log.
package im.fir.sdk;

import android.util.Log;

public class FIR {

    public static void sendCrashManually(Throwable throwable) {
        Log.e("FIR", "crash sent manually", throwable);
    }
}
