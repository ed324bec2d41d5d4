/*
 * Turns the set of shown campaign ids into an unmodifiable list copied once, so later changes to
 * the set do not reach it; the order follows the set's iteration.
 */
package games.my.mrgs.advertising.internal.history;

import java.util.List;
import java.util.Set;

public final class WatchHistory {
    private final List<String> campaignIds;

    private WatchHistory(List<String> campaignIds) {
        this.campaignIds = campaignIds;
    }

    public static WatchHistory from(Set<String> showedAdverts) { return new WatchHistory(List.copyOf(showedAdverts)); }

    public List<String> getCampaignIds() { return campaignIds; }
}
