package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.MemoryBuckets;

import java.util.logging.Logger;

class MemoryMetrics {
    private static final Logger logger = Diagnostics.createLogger(MemoryMetrics.class.getName());

    /**
     * The first 20 whole megabytes fall in bucket 0, and each further 20 MB adds one. For example,
     * 65 MB gives (65 - 20) / 20 = 2, and 30 MB gives 0.
     */
    static int toMemoryBucket(long bytes) {
        long megabytes = (bytes / 1024L / 1024L) - 20L;
        megabytes = megabytes < 0 ? 0 : megabytes;
        return (int) (int) ((long) megabytes / 20L);
    }

    /**
     * Any RuntimeException is logged and swallowed, so recording a size never fails the caller.
     */
    static void recordFileSize(String path) {
        try {
            if (File2.exists(path)) {
                Directory2 fileInfo = new Directory2(path);
                double sizeInMegabytes = fileInfo.getSizeInBytes() / (1024.0 * 1024);
                MemoryBuckets.getInstance().recordSize(sizeInMegabytes);
            }
        } catch (RuntimeException e) {
            Diagnostics.logError(e);
        }
    }
}
