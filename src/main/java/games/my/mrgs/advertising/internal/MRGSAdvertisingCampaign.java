/*
 * Parses a server answer map into a campaign: its id, its content type and the files to download,
 * each with a URL, an expected MD5 and a local name. Loaders and controllers read the files
 * through getContents and keep them under getCacheFolder, one folder per campaign id inside the
 * cache root.
 */
package games.my.mrgs.advertising.internal;

import games.my.mrgs.MRGSMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MRGSAdvertisingCampaign {
    public enum ContentType { STATIC, VIDEO, PLAYABLE }

    public static class Content {
        public final String url;
        public final String md5;
        public final String name;

        Content(MRGSMap file) {
            url = (String) file.get("url");
            md5 = (String) file.get("md5");
            // The local name is the URL's last path segment, e.g. "a/b/clip.mp4" gives "clip.mp4";
            // a URL without '/' keeps the whole string, since lastIndexOf gives -1 and substring
            // starts at 0.
            name = url.substring(url.lastIndexOf('/') + 1);
        }
    }

    private String id;
    private ContentType type;
    private final List<Content> contents = new ArrayList<>();

    /** Null for an empty or incorrect answer. */
    public static MRGSAdvertisingCampaign fromMRGSMap(MRGSMap answer) {
        MRGSAdvertisingCampaign campaign = new MRGSAdvertisingCampaign();
        try {
            campaign.id = answer.get("id").toString();
            // valueOf needs the exact constant name, so a type of "video" in lower case throws,
            // and the whole answer is rejected as null.
            campaign.type = ContentType.valueOf(answer.get("type").toString());
            for (Object file : (List<?>) answer.get("files")) {
                campaign.contents.add(new Content((MRGSMap) file));
            }
        } catch (RuntimeException e) {
            return null;
        }
        // An empty files list also gives null, so a campaign that is returned always has at least
        // one file; AdsDialog.cachedFile relies on this when no name is given.
        return campaign.contents.isEmpty() ? null : campaign;
    }

    public String getId() { return id; }

    public ContentType getType() { return type; }

    public List<Content> getContents() { return contents; }

    public File getCacheFolder(File cacheDir) { return new File(cacheDir, id); }
}
