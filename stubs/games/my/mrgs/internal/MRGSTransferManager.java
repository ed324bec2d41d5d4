// Stand-in for the MRGS core's transfer manager and the ad server; sends off the caller's thread and logs requests.
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.advertising.internal.FileLoader;
import games.my.mrgs.advertising.internal.MRGSAdvertImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MRGSTransferManager {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static final Map<Object, MRGSAdvertImpl> adverts = new ConcurrentHashMap<>();

    public static void registerAdvert(int advertisingId, MRGSAdvertImpl advert) { adverts.put(advertisingId, advert); }

    public static void addToSendingBuffer(MRGSMap request) {
        // Nothing goes to a server. Answers come from local campaign folders under the
        // mrgs.campaigns property, and a request whose advertisingId has no registered advert gets
        // no reply.
        sender.execute(() -> {
            MRGSLog.d("MRGSTransferManager sends " + request);
            MRGSAdvertImpl advert = adverts.get(request.getOrDefault("advertisingId", ""));
            if (advert != null) {
                MRGSMap answer = check(request);
                if (answer != null) {
                    advert.processContentCheck(answer);
                } else {
                    advert.onLoadingError();
                }
            }
        });
    }

    /** The unwatched campaign of lowest id that fits the flags, or the one a test check asks for. */
    private static MRGSMap check(MRGSMap request) {
        try {
            File[] folders = new File(System.getProperty("mrgs.campaigns", "stubs/campaigns")).listFiles();
            Arrays.sort(folders, Comparator.comparingInt(folder -> Integer.parseInt(folder.getName())));
            for (File folder : folders) {
                MRGSMap answer = answer(folder);
                Object type = answer.get("type");
                if (request.containsKey("campaignId") ? folder.getName().equals(request.get("campaignId").toString())
                        : !((List<?>) request.get("watchHistory")).contains(folder.getName())
                        && (type.equals("VIDEO") || request.get("onlyVideo").equals(false))
                        && (!type.equals("PLAYABLE") || request.get("playable").equals(true))) {
                    return answer;
                }
            }
        } catch (RuntimeException e) {
            MRGSLog.error("MRGSTransferManager: " + e);
        }
        return null;
    }

    private static MRGSMap answer(File folder) {
        MRGSMap answer = new MRGSMap();
        List<MRGSMap> files = new ArrayList<>();
        answer.put("id", folder.getName());
        answer.put("type", "STATIC");
        answer.put("files", files);
        for (File file : folder.listFiles()) {
            if (file.getName().matches(".*\\.(mp4|html)")) {
                answer.put("type", file.getName().endsWith(".mp4") ? "VIDEO" : "PLAYABLE");
            }
            MRGSMap entry = new MRGSMap();
            entry.put("url", file.toURI().toString());
            entry.put("md5", FileLoader.md5(file));
            files.add(entry);
        }
        return answer;
    }
}
