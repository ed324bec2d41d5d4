// Stand-in for the MRGS core: logs under the tag "MRGS".
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {
    public static void vp(String message) { Log.v("MRGS", message); }

    public static void d(String message) { Log.d("MRGS", message); }

    public static void error(String message) { Log.e("MRGS", message); }

    public static void function() { Log.v("MRGS", new Throwable().getStackTrace()[1].getMethodName()); }
}
