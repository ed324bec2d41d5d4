// Stand-in for the MRGS core.
package games.my.mrgs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class MRGSSharedPreferences {
    public static SharedPreferences newInstance(Context context, String name) { return context.getSharedPreferences(name, Context.MODE_PRIVATE); }
}
