// Stand-in for the MRGS core.
package games.my.mrgs;

import android.app.Activity;

public final class MRGService {
    private static final MRGService instance = new MRGService();
    private Activity currentActivity;

    public static MRGService getInstance() { return instance; }

    public Activity getCurrentActivity() { return currentActivity; }

    public void setCurrentActivity(Activity activity) { currentActivity = activity; }
}
