// Stand-in for the MRGS core.
package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

public final class MRGSThreadUtil {
    public static void invokeInUiThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
