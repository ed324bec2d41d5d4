/*
 * Shows a playable campaign by loading its first cached file into a JavaScript-enabled WebView
 * inside an AdsDialog; closing it is reported as not skipped.
 */
package games.my.mrgs.advertising.internal.controllers;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;

public final class PlayableAdsController {
    public static void showAds(Activity activity, MRGSAdvertisingCampaign campaign, String countryCode) {
        WebView page = new WebView(activity);
        page.getSettings().setJavaScriptEnabled(true);
        page.loadUrl(Uri.fromFile(AdsDialog.cachedFile(activity, campaign, null)).toString());
        new AdsDialog(activity, campaign, page, false);
    }
}
