/*
 * Holds a timestamp and a float scale, both set once by the constructor and exposed only through
 * getters.
 */
package com.belvovio.viewer.internal.layout7;

final class TimedScale {
    private long timestamp = 0L;
    private float scale;

    TimedScale(long timestamp, float scale) {
        this.timestamp = timestamp;
        this.scale = scale;
    }

    final long getTimestamp() {
        return timestamp;
    }

    final float getScale() {
        return scale;
    }
}
