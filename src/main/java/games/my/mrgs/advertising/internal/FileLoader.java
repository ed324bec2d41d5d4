/*
 * Downloads one campaign file into the campaign's folder and checks it against the expected MD5,
 * skipping the download when a matching copy is already there. load reports success, a failed
 * download or a hash mismatch. isCached and md5 are also used elsewhere to verify files before
 * they are shown.
 */
package games.my.mrgs.advertising.internal;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

public final class FileLoader {
    public enum LoadingStatus { SUCCESS, DOWNLOAD_ERROR, HASH_ERROR }

    static LoadingStatus load(MRGSAdvertisingCampaign.Content content, File folder) {
        if (isCached(content, folder)) {
            return LoadingStatus.SUCCESS;
        }
        // The result of mkdirs is not checked; a folder that can not be made shows up as
        // DOWNLOAD_ERROR when the copy fails.
        folder.mkdirs();
        try (InputStream in = new URL(content.url).openStream()) {
            Files.copy(in, new File(folder, content.name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            return LoadingStatus.DOWNLOAD_ERROR;
        }
        // The hash is checked again after the copy, so a file that arrived altered gives
        // HASH_ERROR and stays on disk under its name.
        return isCached(content, folder) ? LoadingStatus.SUCCESS : LoadingStatus.HASH_ERROR;
    }

    static boolean isCached(MRGSAdvertisingCampaign.Content content, File folder) {
        return content.md5.equals(md5(new File(folder, content.name)));
    }

    /** The file's MD5 in lower-case hex, or "" when it can not be read. */
    public static String md5(File file) {
        try {
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads with zeros, so
            // a digest whose first byte is 0x0a still gives 32 digits starting "0a".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        } catch (Exception e) {
            return "";
        }
    }
}
