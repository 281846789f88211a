/*
 * Mutable span with start, end and step values and a double ratio. Workspace.entryAt creates these
 * with every field at zero until the setters fill them.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

public class Range {
    private long start;
    private double ratio;
    private long end;
    private long step;

    public long getStart() {
        return start;
    }

    public void setStart(long value) {
        start = value;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double value) {
        ratio = value;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long value) {
        end = value;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long value) {
        step = value;
    }
}
