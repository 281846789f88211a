/*
 * Per-precinct record tying a component index and a resolution index to two arrays of
 * SegmentHeader entries, lowBands and highBands, plus an enabled switch.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.c.a.ps.internal.codestream.SegmentHeader;

public class PrecinctBands {
    private int componentIndex;
    private int resolutionIndex;
    private SegmentHeader[] lowBands;
    private SegmentHeader[] highBands;
    /**
     * Starts true, unlike the zero and null defaults of the other fields, so a new instance counts
     * as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public int getComponentIndex() {
        return componentIndex;
    }

    public void setComponentIndex(int value) {
        componentIndex = value;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int value) {
        resolutionIndex = value;
    }

    public SegmentHeader[] getLowBands() {
        return lowBands;
    }

    public void setLowBands(SegmentHeader[] value) {
        lowBands = value;
    }

    public SegmentHeader[] getHighBands() {
        return highBands;
    }

    public void setHighBands(SegmentHeader[] value) {
        highBands = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

}
