/*
 * Holds image settings (a colour profile, filter options, quantization options and a colour mode)
 * as mutable fields. None of the setters checks its value, so each one accepts null. The copy
 * constructor copies only the enabled flag and the colour profile, so the filter, quantization and
 * colour-mode settings start out null in the copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.processing.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.DrawingOptions;

public abstract class ImageOptionsBase {
    private boolean enabled;
    private ColorTable colorProfile;
    private FilterOptions filterOptions;
    private PhysicalDimensions quantizationOptions;

    private DrawingOptions colorMode;

    protected ImageOptionsBase() {
    }

    /**
     * The constructor rejects null before reading any field. The colour profile is copied as a
     * reference, so the copy shares the same object with its source.
     */
    protected ImageOptionsBase(ImageOptionsBase immediateOptions) {
        if (immediateOptions == null)
            throw new ArgumentNullException2("imageOptions");

        this.enabled = immediateOptions.enabled;
        this.colorProfile = immediateOptions.colorProfile;
    }

    public FilterOptions getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(FilterOptions value) {
        filterOptions = value;
    }

    public ColorTable getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ColorTable value) {
        colorProfile = value;
    }

    public PhysicalDimensions getQuantizationOptions() {
        return quantizationOptions;
    }

    public void setQuantizationOptions(PhysicalDimensions value) {
        quantizationOptions = value;
    }

    public DrawingOptions getColorMode() {
        return colorMode;
    }

    public void setColorMode(DrawingOptions value) {
        colorMode = value;
    }
}
