/*
 * Builds one metric map per ad event, holding the event name and the campaign id, and hands it to
 * the transfer manager's sending buffer. The three public methods differ only in the event name
 * they pass.
 */
package games.my.mrgs.advertising.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

final class AdvertisingMetrics {
    static void appWasClosed(String campaignId) { send("appWasClosed", campaignId); }

    static void appCrashed(String campaignId) { send("appCrashed", campaignId); }

    static void localHashCheckingError(String campaignId) { send("localHashCheckingError", campaignId); }

    private static void send(String event, String campaignId) {
        MRGSMap metric = new MRGSMap();
        metric.put("event", event);
        metric.put("campaignId", campaignId);
        MRGSTransferManager.addToSendingBuffer(metric);
    }
}
