/*
 * Holds tracing settings with defaults set in the constructor: index 0, step 2, ratio 1.0,
 * enabled, threshold 0.2 and a new ColorFilter. The values are only stored and returned; nothing
 * here validates them.
 */
package com.belvovio.viewer.internal.core.imaging.port.drawing.tracing;

public class TraceOptions {
    private int index;
    private int step;
    private double ratio;
    private boolean enabled;
    private double threshold;
    private ColorFilter filter;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getStep() {
        return this.step;
    }

    public final void setStep(int value) {
        this.step = value;
    }

    public final double getRatio() {
        return this.ratio;
    }

    public final void setRatio(double value) {
        this.ratio = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final double getThreshold() {
        return this.threshold;
    }

    public final void setThreshold(double value) {
        this.threshold = value;
    }

    public final ColorFilter getFilter() {
        return this.filter;
    }

    public final void setFilter(ColorFilter value) {
        this.filter = value;
    }

    public TraceOptions() {
        this.setIndex(0);
        this.setStep(2);
        this.setRatio(1.0);
        this.setEnabled(true);
        this.setThreshold(0.2);
        // The filter field is still null here, so each new options object gets its own
        // ColorFilter, whose predicate stays unset until a caller assigns one.
        if (this.getFilter() == null) {
            this.setFilter(new ColorFilter());
        }
    }
}
