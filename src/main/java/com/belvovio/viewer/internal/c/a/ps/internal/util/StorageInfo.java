/*
 * Formats byte counts with binary units and reports the free disk space for a path.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

import java.io.File;

public final class StorageInfo {
  private static final String[] units = {"B","KB", "MB", "GB", "TB"};

  public static String formatSize(long bytes) {
    int unit = 0;
    double size = bytes;
    // Divides by 1024 at each step and stops at TB: 1536 gives 1.5 KB, and anything of 1024 TB or
    // more stays in TB.
    while (size >= 1024) {
      if (unit >= units.length - 1) {
        break;
      }

      unit += 1;
      size /= 1024;
    }

    return StringFormatter.format("{0:0.##} {1}", new Object[]{size, units[unit]});
  }

  public static long getFreeSpace(String path) {
    File root = new File(path);
    if (root.exists()) {
      return root.getFreeSpace();
    } else {
      // -1 marks a path that does not exist, which keeps it distinct from 0 free bytes.
      return -1;
    }
  }

  private StorageInfo() {
  }
}
