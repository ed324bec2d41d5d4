/*
 * Keeps the ids of campaigns already shown as a string set in shared preferences. AdsDialog adds
 * an id when a show ends, and the set can be turned into a WatchHistory for check requests.
 */
package games.my.mrgs.advertising.internal.history;

import android.content.SharedPreferences;

import games.my.mrgs.MRGService;
import games.my.mrgs.utils.MRGSSharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class AdvertHistoryManager {
    private static final AdvertHistoryManager instance = new AdvertHistoryManager();

    public static AdvertHistoryManager getInstance() { return instance; }

    public Set<String> getShowedAdverts() { return preferences().getStringSet("MRGSAdvertisingHistory", Set.of()); }

    public void addShowedAdvert(String campaignId) {
        // A copy is edited because the set from getStringSet must not be modified, and the
        // Set.of() default is immutable.
        Set<String> ids = new HashSet<>(getShowedAdverts());
        ids.add(campaignId);
        preferences().edit().putStringSet("MRGSAdvertisingHistory", ids).apply();
    }

    private static SharedPreferences preferences() {
        // The preferences are opened through the current activity on every call, so an activity
        // must be set before any of these methods run.
        return MRGSSharedPreferences.newInstance(MRGService.getInstance().getCurrentActivity(), "MRGSAdvertising");
    }
}
