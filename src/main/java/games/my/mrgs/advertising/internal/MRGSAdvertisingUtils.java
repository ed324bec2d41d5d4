/*
 * Helpers shared by the ad code: the cache root under the app's cache directory, the WebView user
 * agent, and the choice of which campaign image to show.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;
import android.webkit.WebSettings;

import games.my.mrgs.utils.MRGSPair;

import java.io.File;
import java.util.Optional;

public final class MRGSAdvertisingUtils {
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "MRGSAdvertising");
        // mkdirs runs on every call so that callers can write into the returned folder at once.
        dir.mkdirs();
        return dir;
    }

    public static Optional<String> getUserAgent(Context context) {
        try {
            // Any RuntimeException from the WebView call and a null agent both give an empty
            // Optional.
            return Optional.ofNullable(WebSettings.getDefaultUserAgent(context));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /** The campaign's first image: the answer gives no sizes to fit by. */
    public static MRGSPair<String, String> getSuitableImagePath(MRGSAdvertisingCampaign campaign, int width, int height) {
        for (MRGSAdvertisingCampaign.Content content : campaign.getContents()) {
            // Matches by extension only and is case-sensitive, so "a.PNG" is not taken.
            if (content.name.matches(".*\\.(png|jpe?g|gif|webp)")) {
                return new MRGSPair<>(content.url, content.name);
            }
        }
        // A campaign without a matching image gives a pair of empty strings.
        return new MRGSPair<>("", "");
    }
}
