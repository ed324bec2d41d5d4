/*
 * Downloads a campaign's files on one background thread, tells its delegate the result and tracks
 * whether a full download has finished. Files are fetched in list order and the first failure
 * stops the run with that status. removeContent empties and deletes the campaign folder, and
 * exists rehashes every file to see whether the cached copy is still whole.
 */
package games.my.mrgs.advertising.internal;

import games.my.mrgs.utils.MRGSFileManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MRGSAdvertisingLoader {
    public interface MRGSAdvertisingLoadingDelegate {
        void onContentLoaded();

        void onContentLoadingFailed(FileLoader.LoadingStatus status);
    }

    private final MRGSAdvertisingLoadingDelegate delegate;
    /**
     * A single thread runs loads one at a time in call order, so two loads never write the same
     * folder at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because the worker thread sets it while callers on other threads read it.
     */
    private volatile boolean contentAvailable;

    public MRGSAdvertisingLoader(MRGSAdvertisingLoadingDelegate delegate) {
        this.delegate = delegate;
    }

    public void loadContent(MRGSAdvertisingCampaign campaign, File dir) {
        // Cleared before the task is queued, so isContentAvailable stays false for the whole time
        // a new load is pending.
        contentAvailable = false;
        executor.execute(() -> {
            for (MRGSAdvertisingCampaign.Content content : campaign.getContents()) {
                FileLoader.LoadingStatus status = FileLoader.load(content, campaign.getCacheFolder(dir));
                if (status != FileLoader.LoadingStatus.SUCCESS) {
                    // Delegate callbacks run on the worker thread, not on the caller's thread.
                    delegate.onContentLoadingFailed(status);
                    return;
                }
            }
            contentAvailable = true;
            delegate.onContentLoaded();
        });
    }

    public boolean isContentAvailable() { return contentAvailable; }

    public void removeContent(MRGSAdvertisingCampaign campaign, File dir) {
        contentAvailable = false;
        MRGSFileManager.removeContentOfDirectory(campaign.getCacheFolder(dir));
        // The folder is emptied first because File.delete removes only empty directories.
        campaign.getCacheFolder(dir).delete();
    }

    public boolean exists(MRGSAdvertisingCampaign campaign, File dir) {
        // Every file is rehashed on each call, so a file changed on disk after loading makes this
        // false.
        return campaign.getContents().stream().allMatch(content -> FileLoader.isCached(content, campaign.getCacheFolder(dir)));
    }
}
