/*
 * Plays a video campaign's first cached file in an AdsDialog. The end of playback finishes the
 * show as not skipped, a playback error as skipped and uncompleted, and the close button as
 * skipped.
 */
package games.my.mrgs.advertising.internal.controllers;

import android.app.Activity;
import android.widget.VideoView;

import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;

public final class VideoAdsController {
    public static void showAds(Activity activity, MRGSAdvertisingCampaign campaign, String countryCode, boolean mute) {
        VideoView video = new VideoView(activity);
        video.setVideoPath(AdsDialog.cachedFile(activity, campaign, null).getPath());
        // The listeners are set after the dialog exists because they call its finish.
        AdsDialog dialog = new AdsDialog(activity, campaign, video, true);
        video.setOnCompletionListener(player -> dialog.finish(false, false));
        // Volume 0 on both channels mutes the video; 1 plays at full volume.
        video.setOnPreparedListener(player -> player.setVolume(mute ? 0 : 1, mute ? 0 : 1));
        video.setOnErrorListener((player, what, extra) -> {
            dialog.finish(true, true);
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener afterwards.
            return true;
        });
        video.start();
    }
}
