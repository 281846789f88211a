/*
 * Holds one segment's enabled flag, a quantizer and filter level, and two per-level byte arrays.
 */
package com.belvovio.viewer.internal.imaging.engine.core.lib.vp8;

/**
 * Per-segment loop-filter/quantizer configuration.
 */

public class SegmentInfo {

    private boolean enabled;
    private byte[] quantizerLevels;
    private byte[] filterLevels;
    private int quantizer;
    private int filterLevel;

    public SegmentInfo() {
        // Both arrays start as four zero bytes, non-null right after construction; the setters
        // store the given reference without copying.
        this.setQuantizerLevels(new byte[4]);
        this.setFilterLevels(new byte[4]);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setQuantizerLevels(byte[] value) {
        quantizerLevels = value;
    }

    public final void setFilterLevels(byte[] value) {
        filterLevels = value;
    }

    public final int getQuantizer() {
        return quantizer;
    }

    public final void setQuantizer(int value) {
        quantizer = value;
    }

    public final int getFilterLevel() {
        return filterLevel;
    }

    public final void setFilterLevel(int value) {
        filterLevel = value;
    }
}
