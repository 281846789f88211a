/*
 * Forwards usage to the UsageTracker singleton, adding one to its count on each report.
 */
package com.belvovio.viewer.internal.shapes;

class MetricsReporter {
  static void reportMegabytes(double size) {
    // Converts bytes to megabytes, so 2,097,152 becomes 2.0.
    UsageTracker.getInstance().addAmount(size / (1024 * 1024));
    UsageTracker.getInstance().addCount(1L);
  }

  static void reportCount(long count) {
    UsageTracker.getInstance().addCount(1L);
  }
}
