package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import com.belvovio.viewer.internal.c.a.pd.internal.metering.PurchaseStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sizes are stored in megabytes of 1048576 bytes, and counts are added to the shared
 * PurchaseStore.
 */
class MeteredSizeCounter {
  /**
   * The logger for MeteredSizeCounter
   */
  private static final Logger logger = com.belvovio.viewer.internal.c.a.pd.internal.logging.LicenseText.getLogger(MeteredSizeCounter.class.getName());

  /**
   * Records the stream size in megabytes and its metered count in the store.
   * @param stream The source stream
   */
  static void recordStreamSize(Stream stream) {
    // Only RuntimeException is caught and logged. If a failure comes after addMeteredSize, the
    // size stays recorded without its count.
    try {
      if (stream != null) {
        // For example, 3145728 bytes gives 3.0.
        double fileSize = stream.getLength() / 1048576.0;
        PurchaseStore.getInstance().addMeteredSize(fileSize);

        int meteredCount = calculateMeteredCount((double) stream.getLength());
        if (meteredCount > 0) {
          PurchaseStore.getInstance().addMeteredCount(meteredCount, true);
        }
      }
    }
    catch (RuntimeException ex) {
      logger.log(Level.INFO, "Exception occur, something is wrong.", ex);
      logger.log(Level.INFO, StringHelper.concat(new String[]{"Unable to count metered size ", ex.getMessage()}));
    }
  }

  /**
   * Counts one metered unit, plus one more for each full 20 above the first 20.
   * @param size The size used to calculate the metered count.
   * @return A metered count.
   */
  static int calculateMeteredCount(final double size) {
    // Subtract the size covered by the first unit
    double mcount = size - 20.0;
    // Sizes at or below 20, negatives included, clamp to 0 and still count as one unit. The int
    // cast drops the fraction: 5 gives 1, 45 gives 2, 60 gives 3.
    if (mcount < 0) {
      mcount = 0.0;
    }

    // Return metered count
    return (int) (mcount / 20.0) + 1;
  }

  /**
   * Records the file size in megabytes in the store.
   * @param path The full path of an examined file.
   */
  static void recordFileSize(String path) {
    try {
      // A missing file records nothing and throws nothing.
      if (File2.exists(path)) {
        Directory2 fi = new Directory2(path);
        double fileSize = fi.getSize() / 1048576.0;
        PurchaseStore.getInstance().addMeteredSize(fileSize);
      }
    }
    catch (RuntimeException ex) {
      com.belvovio.viewer.internal.c.a.pd.internal.logging.LicenseText.logException(ex);
    }
  }

  /**
   * Records a size in bytes, as megabytes, and its metered count in the store.
   * @param size The size in bytes.
   */
  static void recordSize(final long size) {
    // The count is added without a check and is never below 1. For example, 50 MB gives (30 / 20 =
    // 1) + 1 = 2.
    double fileSize = (size / 1048576.0);
    PurchaseStore.getInstance().addMeteredSize(fileSize);

    int meteredCount = calculateMeteredCount(fileSize);
    PurchaseStore.getInstance().addMeteredCount(meteredCount);
  }

  /**
   * Records a size in bytes, as megabytes, and its metered count, no less than the minimum, in the store.
   * @param size The size in bytes.
   * @param minimum The minimum metered count.
   */
  static void recordSizeWithMinimum(final long size, final int minimum) {
    double fileSize = (size / 1048576.0);
    PurchaseStore.getInstance().addMeteredSize(fileSize);

    int meteredCount = calculateMeteredCount(fileSize);
    // For example, 10 MB computes a count of 1, and with minimum 3 the store gets 3.
    PurchaseStore.getInstance().addMeteredCount(Math.max(meteredCount, minimum));
  }
}
