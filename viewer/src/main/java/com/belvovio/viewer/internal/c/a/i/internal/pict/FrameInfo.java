/*
 * Mutable holder for one frame's index, width, duration, delay and flags, with plain accessors;
 * every field starts at zero.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class FrameInfo {
    /**
     * No setter checks its range, so negative values are stored as given.
     */
    private long frameIndex;
    private int frameWidth;
    private long duration;
    private int delay;

    private int flags;

    public long getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(long value) {
        frameIndex = value;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int value) {
        frameWidth = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int value) {
        delay = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

}
