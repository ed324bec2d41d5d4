/*
 * Builds the map sent to ask the server for a campaign: the advertising id, the playable and
 * video-only options, the user agent and the watch history. Each setter writes one key and returns
 * the builder for chaining. build returns the same map, not a copy, so setter calls made
 * afterwards still change it.
 */
package games.my.mrgs.advertising.internal.requests;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.advertising.internal.history.WatchHistory;

public final class AdvertisingCheckRequest {
    public static final class Builder {
        private final MRGSMap request = new MRGSMap();

        public Builder addAdvertisingId(int id) { return put("advertisingId", id); }

        public Builder enablePlayableAds(boolean enabled) { return put("playable", enabled); }

        public Builder setUserAgent(String userAgent) { return put("userAgent", userAgent); }

        public Builder checkOnlyVideo(boolean onlyVideo) { return put("onlyVideo", onlyVideo); }

        public Builder setWatchHistory(WatchHistory history) { return put("watchHistory", history.getCampaignIds()); }

        public MRGSMap build() { return request; }

        private Builder put(String key, Object value) {
            request.put(key, value);
            return this;
        }
    }
}
