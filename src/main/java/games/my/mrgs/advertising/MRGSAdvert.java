/*
 * Callbacks the game sets to hear whether ad content loaded and how a shown ad ended.
 */
package games.my.mrgs.advertising;

public interface MRGSAdvert {
    interface LoadDelegate {
        void onAdvertisingLoaded();

        void onAdvertisingLoadingError();
    }

    interface ShowDelegate {
        void onAdvertisingFinished(boolean skipped);
    }
}
