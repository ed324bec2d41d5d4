/*
 * Puts a campaign's content view in a full-screen dialog with a close button and reports the end
 * of the show through a local broadcast. While the dialog is up, the process-wide default
 * uncaught-exception handler is replaced by one that stores the campaign id in preferences. finish
 * restores the earlier handler, records the campaign as shown and broadcasts the skipped and
 * uncompleted flags together with the campaign id.
 */
package games.my.mrgs.advertising.internal.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.MRGSAdvertisingUtils;
import games.my.mrgs.advertising.internal.history.AdvertHistoryManager;
import games.my.mrgs.utils.MRGSSharedPreferences;

import java.io.File;

/** A campaign's view full-screen with a close button; while it is up, a crash is saved for the next load. */
final class AdsDialog {
    private final Dialog dialog;
    private final MRGSAdvertisingCampaign campaign;
    /**
     * Field initializers run before the constructor body, so this holds the handler from before
     * the dialog, which finish restores and the crash hook chains to.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    AdsDialog(Activity activity, MRGSAdvertisingCampaign campaign, View content, boolean closeSkips) {
        this.campaign = campaign;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Not cancelable, so the back key does not close it; only the close button or a
        // controller's call to finish ends the show.
        dialog.setCancelable(false);
        dialog.setContentView(content);
        Button close = new Button(activity);
        // The fixed id lets callers find the button and, through its parent, the content view.
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        // Closing counts as skipped only when the controller asks for it, as the video controller
        // does.
        close.setOnClickListener(view -> finish(closeSkips, false));
        dialog.addContentView(close, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            MRGSSharedPreferences.newInstance(activity, "MRGSAdvertising").edit()
                    .putString("MRGSAdvertisingCampaignCrash", campaign.getId()).commit();
            if (crashHandler != null) {
                // The error is passed on so the usual crash handling still runs after the id is
                // saved.
                crashHandler.uncaughtException(thread, error);
            }
        });
        dialog.show();
    }

    /** Null names the first file. */
    static File cachedFile(Activity activity, MRGSAdvertisingCampaign campaign, String name) {
        File folder = campaign.getCacheFolder(MRGSAdvertisingUtils.getCacheDir(activity));
        // With null, the first file is used; fromMRGSMap never returns a campaign without files.
        return new File(folder, name != null ? name : campaign.getContents().get(0).name);
    }

    void finish(boolean skipped, boolean uncompleted) {
        // The isShowing guard makes finish run once: a close click after the video's completion
        // listener has ended the show does nothing, so only one broadcast is sent.
        if (dialog.isShowing()) {
            dialog.dismiss();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            AdvertHistoryManager.getInstance().addShowedAdvert(campaign.getId());
            LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(new Intent("games.my.mrgs.advertising.callback")
                    .putExtra("games.my.mrgs.advertising.callback.skipped", skipped)
                    .putExtra("games.my.mrgs.advertising.callback.uncompleted", uncompleted)
                    .putExtra("games.my.mrgs.advertising.callback.payload", campaign.getId()));
        }
    }
}
