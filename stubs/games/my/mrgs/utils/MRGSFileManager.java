// Stand-in for the MRGS core.
package games.my.mrgs.utils;

import java.io.File;

public final class MRGSFileManager {
    public static void removeContentOfDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                removeContentOfDirectory(child);
                child.delete();
            }
        }
    }
}
