package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.color2.ObjectDescriber;

/**
 * Timeline entry of a frame.
 */
public class TimelineEntry {
    /**
     * Frame index.
     */
    private int frameIndex;

    /**
     * Frame layer.
     */
    private int layer;

    /**
     * Start time of the frame.
     */
    private long startTime;

    /**
     * End time of the frame.
     */
    private long endTime;

    /**
     * Caption of the frame.
     */
    private String caption;

    /**
     * Frame effect.
     */
    private Matrix2 effect;

    /**
     * Visibility flag.
     */
    private boolean visible;

    /**
     * Empty constructor.
     */
    public TimelineEntry() {}

    /**
     * Frame index.
     */
    public final int getFrameIndex() {
        // All fields start at zero, null or false, so a new entry is invisible and spans no time
        // until set.
        return frameIndex;
    }
    public final void setFrameIndex(int value) {
        frameIndex = value;
    }

    /**
     * Frame layer.
     */
    public final int getLayer() {
        return layer;
    }
    public final void setLayer(int value) {
        layer = value;
    }

    /**
     * Start time of the frame.
     */
    public final long getStartTime() {
        return startTime;
    }
    /**
     * Start and end are set independently; nothing enforces that start is at most end.
     */
    public final void setStartTime(long value) {
        startTime = value;
    }

    /**
     * End time of the frame.
     */
    public final long getEndTime() {
        return endTime;
    }
    public final void setEndTime(long value) {
        endTime = value;
    }

    /**
     * Caption of the frame.
     */
    public final String getCaption() {
        return caption;
    }
    public final void setCaption(String value) {
        caption = value;
    }

    /**
     * Frame effect.
     */
    public final Matrix2 getEffect() {
        // The effect matrix is held by reference, so later changes by the caller show through
        // here.
        return effect;
    }
    public final void setEffect(Matrix2 value) {
        effect = value;
    }

    /**
     * Visibility flag.
     */
    public final boolean isVisible() {
        return visible;
    }
    public final void setVisible(boolean value) {
        visible = value;
    }


    @Override
    public String toString() {
        // Text form comes from ObjectDescriber rather than a hand-written format.
        return ObjectDescriber.describe(this);
    }
}
