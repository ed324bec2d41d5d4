/*
 * Builds a check request that asks for one campaign id, besides the advertising id and the
 * video-only option. build returns the live map, as in AdvertisingCheckRequest.
 */
package games.my.mrgs.advertising.internal.requests;

import games.my.mrgs.MRGSMap;

public final class AdvertisingTestCheckRequest {
    public static final class Builder {
        private final MRGSMap request = new MRGSMap();

        public Builder addAdvertisingId(int id) { return put("advertisingId", id); }

        public Builder setCampaignId(int campaignId) { return put("campaignId", campaignId); }

        public Builder checkOnlyVideo(boolean onlyVideo) { return put("onlyVideo", onlyVideo); }

        public MRGSMap build() { return request; }

        private Builder put(String key, Object value) {
            request.put(key, value);
            return this;
        }
    }
}
