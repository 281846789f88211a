/*
 * Formats byte counts for display and reports the free disk space for a path.
 */
package com.belvovio.viewer.internal.components.common.shared.support.utilities;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.io.File;

public final class StorageUtils {

    public static final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes) {
        double value = bytes;

        int index = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1536
        // becomes 1.5 KB, and anything from 1024 TB upward stays in TB.
        while (value >= 1024 && index < units.length - 1) {
            value /= 1024;
            index++;
        }

        return Strings.format("{0:0.##} {1}", new Object[]{value, units[index]});
    }

    public static long getFreeSpace(String path) {
        File directory = new File(path);
        if (directory.exists()) {
            return directory.getFreeSpace();
        }
        // A missing path returns -1, which keeps it distinct from a path with 0 free bytes.
        return -1;
    }

}
