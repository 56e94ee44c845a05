/*
 * Deletes depth first, since a folder can only be removed once it is empty.
 */
package com.miui.zeus.utils.io;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Deletes a file, or a folder with all that it holds.
     */
    public static void delete(File file) {
        // Null for a plain file or an unreadable folder, which is then deleted directly; failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
