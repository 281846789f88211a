/*
 * Records the time elapsed since a start value, adds it scaled to a shared usage tracker, and
 * turns it into a segment count.
 */
package com.belvovio.viewer.internal.layout7;

final class ProgressTracker {
    ProgressTracker() {
    }

    ProgressTracker(long start) {
        this.startTime = start;
    }

    final void update(long time) {
        this.elapsed = time - startTime;
        UsageTracker.getInstance().addValue(this.elapsed / 1.048576E06);
    }

    /**
     * One segment plus one more per full 20971520 units elapsed; 41943040 gives 3.
     */
    final int getSegmentCount() {
        return 1 + (int) (this.elapsed / 2.097152E07);
    }

    private long startTime;
    private long elapsed;
}
