/*
 * Shows a static campaign as an image. It picks the image name from the campaign, decodes the
 * cached copy into an ImageView and puts that in an AdsDialog whose close counts as not skipped.
 */
package games.my.mrgs.advertising.internal.controllers;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.MRGSAdvertisingUtils;

public final class StaticAdsController {
    public static void showAds(Activity activity, MRGSAdvertisingCampaign campaign, String countryCode) {
        MRGSDevice device = MRGSDevice.getInstance();
        String name = MRGSAdvertisingUtils.getSuitableImagePath(campaign, device.getApplicationWidth(), device.getApplicationHeight()).second;
        ImageView image = new ImageView(activity);
        // decodeFile returns null for a file it can not decode, which leaves the view without an
        // image.
        image.setImageBitmap(BitmapFactory.decodeFile(AdsDialog.cachedFile(activity, campaign, name).getPath()));
        new AdsDialog(activity, campaign, image, false);
    }
}
