// Stand-in for the MRGS core.
package games.my.mrgs;

import android.content.res.Resources;

public final class MRGSDevice {
    private static final MRGSDevice instance = new MRGSDevice();

    public static MRGSDevice getInstance() { return instance; }

    public int getApplicationWidth() { return Resources.getSystem().getDisplayMetrics().widthPixels; }

    public int getApplicationHeight() { return Resources.getSystem().getDisplayMetrics().heightPixels; }
}
