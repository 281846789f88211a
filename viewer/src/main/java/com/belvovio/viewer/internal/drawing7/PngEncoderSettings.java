/*
 * Exposes five integer PNG encoder settings through getters only; the class never assigns its
 * private fields, so each getter returns Java's default of 0.
 */
package com.belvovio.viewer.internal.drawing7;

public class PngEncoderSettings {
    private int entriesCount;
    private int mode;
    private int filterType;
    private int colorQuantizationMethod;
    private int colorCompareMethod;

    public int getEntriesCount() {
        return entriesCount;
    }

    public int getMode() {
        return mode;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getColorQuantizationMethod() {
        return colorQuantizationMethod;
    }

    public int getColorCompareMethod() {
        return colorCompareMethod;
    }
}
