/*
 * Drives one advertising slot from request to show. loadContent, throttled by updateTimeout,
 * queues a check request through MRGSTransferManager. A response passed to processContentCheck
 * becomes _campaign, and MRGSAdvertisingLoader fetches its files. The loader's delegate callbacks
 * then reach the LoadDelegate on the UI thread. showContent verifies the cached files, stores the
 * campaign id in shared preferences, registers a local broadcast receiver and starts a video,
 * static or playable controller. The completion broadcast clears that id, deletes the files and
 * notifies the ShowDelegate. An id still stored at the next load is reported as an interrupted
 * show.
 */
package games.my.mrgs.advertising.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.MRGSAdvert;
import games.my.mrgs.advertising.internal.controllers.PlayableAdsController;
import games.my.mrgs.advertising.internal.controllers.StaticAdsController;
import games.my.mrgs.advertising.internal.controllers.VideoAdsController;
import games.my.mrgs.advertising.internal.history.AdvertHistoryManager;
import games.my.mrgs.advertising.internal.history.WatchHistory;
import games.my.mrgs.advertising.internal.requests.AdvertisingCheckRequest;
import games.my.mrgs.advertising.internal.requests.AdvertisingTestCheckRequest;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSPair;
import games.my.mrgs.utils.MRGSSharedPreferences;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.io.File;

public class MRGSAdvertImpl implements MRGSAdvert, MRGSAdvertisingLoader.MRGSAdvertisingLoadingDelegate {
    private final Context context;
    /**
     * Sent with every check request; loadContentForceCampaign overwrites it with its argument.
     */
    private boolean onlyVideo;
    private int id;
    private MRGSAdvert.LoadDelegate loadDelegate;
    private MRGSAdvert.ShowDelegate showDelegate;
    private MRGSAdvertisingLoader loader;

    private boolean html5supported = true;
    /**
     * Unix seconds of the last check request or loading error; 0 lets the next loadContent send a
     * request at once.
     */
    private int lastUpdateTime = 0; //seconds
    /**
     * Minimum gap between check requests; with 60, a loadContent 30 seconds after the last request
     * answers from the current state instead.
     */
    private int updateTimeout = 60; //seconds
    /**
     * Set only by processCampaign; cleared after completion, a failed file check, a loading error
     * or deleteCurrentCampaign.
     */
    private MRGSAdvertisingCampaign _campaign;

    /**
     * The loader gets this object as its delegate, and the transfer manager registration uses the
     * same id that is later put into requests.
     */
    public MRGSAdvertImpl(final Context context, boolean _onlyVideo, int _id) {
        MRGSLog.vp("MRGSAdvertImpl "+_onlyVideo+"id: "+ _id+"has context: ");
        this.context = context;
        this.loader = new MRGSAdvertisingLoader(this);
        onlyVideo = _onlyVideo;
        id = _id;
        MRGSTransferManager.registerAdvert(_id, this);
    }

    public void setLoadDelegate(LoadDelegate loadDelegate) {
        this.loadDelegate = loadDelegate;
    }

    public void setShowDelegate(ShowDelegate showDelegate) {
        this.showDelegate = showDelegate;
    }

    public void loadContent() {
        MRGSLog.function();

        MRGSIntegrationCheck.getDiagnosticInfo(AdsDiagnostic.class).loadContent();
        MRGSLog.vp("MRGSAdvertImpl.loadContent only video: "+onlyVideo+" id: "+id);
        // A stored show id means the previous show never delivered a completion broadcast, so it
        // is reported as the app being closed and then removed; a stored crash record is handled
        // the same way.
        String showCampaign = getShowCampaign();
        String crashedCampaign = getCrashedCampaign();
        if (showCampaign != null) {
            reportUncompletedCampaign(showCampaign);
            resetShowCampaign();
        }
        if (crashedCampaign != null) {
            reportCampaignCrashed(crashedCampaign);
            resetCampaignWasCrashed();
        }

        // Throttle: with updateTimeout 60 and lastUpdateTime 1000, a call at 1059 takes the else
        // branch, while a call at 1060 sends a request.
        if ((MRGS.timeUnix() - lastUpdateTime) >= updateTimeout) {
            lastUpdateTime = MRGS.timeUnix();

            // The request carries the history of adverts already shown.
            WatchHistory watchHistory = WatchHistory.from(AdvertHistoryManager.getInstance().getShowedAdverts());

            MRGSMap request = new AdvertisingCheckRequest.Builder()
                    .addAdvertisingId(id)
                    .enablePlayableAds(html5supported)
                    .setUserAgent(MRGSAdvertisingUtils.getUserAgent(context).orElse(""))
                    .checkOnlyVideo(onlyVideo)
                    .setWatchHistory(watchHistory)
                    .build();

            MRGSTransferManager.addToSendingBuffer(request);
        } else {
            // No request is made here; the LoadDelegate is answered synchronously from the current
            // campaign, on the caller's thread rather than through invokeInUiThread.
            MRGSLog.d("MRGSAdvertImpl.loadContent reached timeout");
            if (loadDelegate != null) {
                if (canShowContent()) {
                    loadDelegate.onAdvertisingLoaded();
                } else {
                    loadDelegate.onAdvertisingLoadingError();
                }
            }
        }
    }

    /**
     * Persists the id before showing, so a show that never completes is detectable at the next
     * load; it does nothing when there is no campaign or no id.
     */
    private void saveShowCampaign() {
        String ID = _campaign != null ? _campaign.getId() : null;
        if (ID != null) {
            SharedPreferences.Editor editor = MRGSSharedPreferences.newInstance(context, "MRGSAdvertising").edit();
            editor.putString("MRGSAdvertisingShowCampaign", ID);
            editor.apply();
        }
    }

    private void resetShowCampaign() {
        SharedPreferences.Editor editor = MRGSSharedPreferences.newInstance(context, "MRGSAdvertising").edit();
        editor.remove("MRGSAdvertisingShowCampaign");
        editor.apply();
    }

    private String getShowCampaign() {
        return MRGSSharedPreferences.newInstance(context, "MRGSAdvertising").getString("MRGSAdvertisingShowCampaign", null);
    }

    private void resetCampaignWasCrashed() {
        SharedPreferences.Editor editor = MRGSSharedPreferences.newInstance(context, "MRGSAdvertising").edit();
        editor.remove("MRGSAdvertisingCampaignCrash");
        editor.apply();
    }

    private String getCrashedCampaign() {
        return MRGSSharedPreferences.newInstance(context, "MRGSAdvertising").getString("MRGSAdvertisingCampaignCrash", null);
    }

    private void reportUncompletedCampaign(String campaignId) {
        MRGSLog.function();
        AdvertisingMetrics.appWasClosed(campaignId);
    }

    private void reportCampaignCrashed(String campaignId) {
        MRGSLog.function();
        AdvertisingMetrics.appCrashed(campaignId);
    }

    /**
     * Returns true only when the loader reports content and the campaign's cached files pass
     * loader.exists. A failed check reports a metric, deletes the files and drops the campaign, so
     * later calls return false until a new campaign loads.
     */
    public boolean canShowContent() {
        MRGSLog.function();
        if(loader.isContentAvailable()) {
            if(_campaign != null) {
                if(loader.exists(_campaign, MRGSAdvertisingUtils.getCacheDir(context))) {
                    return true;
                }
                AdvertisingMetrics.localHashCheckingError(_campaign.getId());
                deleteCampaignResources(_campaign);
                _campaign=null;
            }
        }
        return false;
    }

    private void showPlayableCampaign(Activity activity, int flags, String country_code){
        saveShowCampaign();
        PlayableAdsController.showAds(activity, _campaign, country_code);
    }

    private void showCampaign(Activity activity, int flags, String country_code){
        saveShowCampaign();
        // Bit 0 of flags mutes video: flags 1 or 3 mute, while 0 or 2 do not.
        boolean muteVideo = (flags & 1) == 1;

        // Any type other than VIDEO goes to the static controller; showContent has already routed
        // PLAYABLE elsewhere.
        if(_campaign.getType().equals(MRGSAdvertisingCampaign.ContentType.VIDEO)) {
            VideoAdsController.showAds(activity, _campaign, country_code, muteVideo);
        }
        else{
            StaticAdsController.showAds(activity, _campaign, country_code);
        }
    }

    public void showContent() {
        // Default flags 1 means video plays muted.
        showContent(1, "");
    }

    public void showContent(String country_code) { showContent(1, country_code); }

    public void showContent(int flags, String country_code) {
        MRGSLog.function();

        MRGSIntegrationCheck.getDiagnosticInfo(AdsDiagnostic.class).showContent();

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        // Without a verified campaign nothing is shown, and neither delegate is called.
        if(canShowContent()) {
            if(_campaign != null) {
                // Registered before the controller starts, so the completion broadcast cannot
                // arrive while no receiver is listening.
                registerReceiver();
                if(_campaign.getType() == MRGSAdvertisingCampaign.ContentType.PLAYABLE){
                    showPlayableCampaign(activity, flags, country_code);
                }
                else {
                    showCampaign(activity, flags, country_code);
                }
            }
        }
    }

    public void onContentLoaded() {
        MRGSLog.vp("MRGSAdvertising content loaded");
        // The LoadDelegate is notified only when the loader confirms content; otherwise this
        // callback stays silent.
        if(loader.isContentAvailable()) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadDelegate != null) {
                        loadDelegate.onAdvertisingLoaded();
                    }
                }
            });
        }
    }

    public void onContentLoadingFailed(FileLoader.LoadingStatus status) {
        MRGSLog.error("MRGSAdvertising can not load content " + status);
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDelegate != null) {
                    loadDelegate.onAdvertisingLoadingError();
                }
            }
        });
    }


    /**
     * Handles the local completion broadcast for the current show. It resets lastUpdateTime to 0,
     * so the next loadContent requests fresh content immediately, and passes the skipped,
     * uncompleted and payload extras to campaignComplete.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("games.my.mrgs.advertising.callback")) {
                lastUpdateTime = 0;
                boolean uncompleted = intent.getBooleanExtra("games.my.mrgs.advertising.callback.uncompleted", false);
                boolean skipped = intent.getBooleanExtra("games.my.mrgs.advertising.callback.skipped", false);
                String payload = intent.getStringExtra("games.my.mrgs.advertising.callback.payload");
                campaignComplete(skipped, payload, uncompleted);
            }
            // Unregisters after any intent, matching or not, so one registration handles at most
            // one broadcast.
            unRegisterReceiver();
        }
    };

    private void registerReceiver() {
        // Unregistering first keeps repeated showContent calls from registering the same receiver
        // twice, which would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        IntentFilter intentFilter = new IntentFilter("games.my.mrgs.advertising.callback");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    public void processContentCheck(MRGSMap response) {
        MRGSAdvertisingCampaign campaign = MRGSAdvertisingCampaign.fromMRGSMap(response);
        processCampaign(campaign);
    }

    /**
     * A null campaign is only logged, leaving the current _campaign untouched and the LoadDelegate
     * uncalled.
     */
    public void processCampaign(MRGSAdvertisingCampaign campaign){
        if(campaign != null) {
            _campaign = campaign;
            MRGSPair pair = MRGSAdvertisingUtils.getSuitableImagePath(campaign, MRGSDevice.getInstance().getApplicationWidth(), MRGSDevice.getInstance().getApplicationHeight());
            MRGSLog.vp(String.format("MRGSAdvertising processContent for campaign: %s, id: %s, url: %s", pair.second, _campaign.getId(), pair.first));
            File cacheDir = MRGSAdvertisingUtils.getCacheDir(context);
            // Download results return through this object's loading-delegate methods.
            loader.loadContent(_campaign, cacheDir);
        }
        else {
            MRGSLog.vp("MRGSAdvertising processContent for campaign: empty or incorrect");
        }
    }

    private void deleteCampaignResources(MRGSAdvertisingCampaign campaign) {
        File cacheDir = MRGSAdvertisingUtils.getCacheDir(context);
        loader.removeContent(campaign, cacheDir);
    }

    /**
     * An uncompleted show keeps its stored id, so the next load reports it. When a campaign exists
     * its files are always deleted. The ShowDelegate receives the skipped flag whether or not a
     * campaign is present.
     */
    private void campaignComplete(boolean skipped, String data, boolean uncompleted) {
        if(_campaign != null) {
            if(!uncompleted) {
                resetShowCampaign();
            }
            MRGSLog.vp("MRGSAdvertising campaignComplete id: " + _campaign.getId() + " skipped: "+skipped);

            deleteCampaignResources(_campaign);
            if (showDelegate != null) {
                showDelegate.onAdvertisingFinished(skipped);
            }
            _campaign = null;
        }
        else if (showDelegate != null) {
            showDelegate.onAdvertisingFinished(skipped);
        }
    }

    public void onLoadingError() {
        _campaign = null;
        // Stamping the time means a loadContent within updateTimeout answers with a loading error
        // instead of retrying at once.
        lastUpdateTime = MRGS.timeUnix();
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDelegate != null) {
                    loadDelegate.onAdvertisingLoadingError();
                }
            }
        });
    }

    /**
     * Throws unconditionally, and nothing in this class catches the exception.
     */
    public void crashMe() {
        throw new RuntimeException("Test advertising crash!!!");
    }

    /**
     * In seconds; 0 makes every loadContent send a request.
     */
    public void setUpdateTimeout(int timeout){
        updateTimeout = timeout;
    }

    @Deprecated
    public void setRoller(boolean enabled){ }

    public void setOnlyVideo(boolean value){
        onlyVideo = value;
    }

    /**
     * Sent as enablePlayableAds in the next check request.
     */
    public void setHtml5supported(boolean value){
        html5supported = value;
    }

    /**
     * Empties the whole cache directory, not only the current campaign's files.
     */
    public void deleteCurrentCampaign(){
        _campaign = null;
        MRGSFileManager.removeContentOfDirectory(MRGSAdvertisingUtils.getCacheDir(context));
    }

    /**
     * Ignores the update timeout and watch history. After reporting any leftover show or crash
     * record, it always queues a test check request for the given campaign id.
     */
    public void loadContentForceCampaign(int campaignID, boolean disableCache, boolean onlyVideo){
        MRGSLog.function();
        this.onlyVideo = onlyVideo;
        MRGSLog.vp("MRGSAdvertImpl.loadContentForceCampaign: "+campaignID+" only video: "+this.onlyVideo+" id: "+id);

        String showCampaign = getShowCampaign();
        String crashedCampaign = getCrashedCampaign();
        if (showCampaign != null) {
            reportUncompletedCampaign(showCampaign);
            resetShowCampaign();
        }
        if (crashedCampaign != null) {
            reportCampaignCrashed(crashedCampaign);
            resetCampaignWasCrashed();
        }

        MRGSMap request = new AdvertisingTestCheckRequest.Builder()
                .addAdvertisingId(id)
                .setCampaignId(campaignID)
                .checkOnlyVideo(this.onlyVideo)
                .build();
        MRGSTransferManager.addToSendingBuffer(request);
    }
}
