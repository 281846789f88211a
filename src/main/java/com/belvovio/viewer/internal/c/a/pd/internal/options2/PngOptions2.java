/*
 * Option holder layered on ImageOptionsBase with an ordering flag, filter and interlace types, a
 * progressive flag, color resolution, an optimized flag and an enabled flag. Only
 * setColorResolution rejects input. ordered and the enabled flag start true, and every other field
 * starts at false or 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class PngOptions2 extends ImageOptionsBase {
    private boolean ordered;
    private byte filterType;
    private byte interlaceType;
    private boolean progressive;
    private byte colorResolution;
    private boolean optimized;
    /**
     * Read and written through getEnabled and setEnabled.
     */
    private boolean enabled7;

    public PngOptions2() {
        this.ordered = true;
        this.enabled7 = true;
    }

    public PngOptions2(PngOptions2 other) {
        super(other);
        // Defaults are set first, then ordered is overwritten from other; the enabled flag stays
        // true and optimized stays false whatever other holds, because neither is copied.
        this.ordered = true;
        this.enabled7 = true;
        this.ordered = other.ordered;
        this.filterType = other.filterType;
        this.interlaceType = other.interlaceType;
        this.progressive = other.progressive;
        this.colorResolution = other.colorResolution;
    }

    public boolean getEnabled() {
        return this.enabled7;
    }

    public void setEnabled(boolean value) {
        this.enabled7 = value;
    }

    public byte getColorResolution() {
        return this.colorResolution;
    }

    public void setColorResolution(byte value) {
        // Values above 7 after TypeHelper.toInt conversion throw and leave the field unchanged; 7
        // itself is accepted.
        if (TypeHelper.toInt(value, 6) > 7) {
            throw new ArgumentOutOfRangeException2("value", "The maximal value for color resolution is 7.");
        } else {
            this.colorResolution = value;
        }
    }

    public boolean getProgressive() {
        return this.progressive;
    }

    public void setProgressive(boolean value) {
        this.progressive = value;
    }

    public byte getInterlaceType() {
        return this.interlaceType;
    }

    public void setInterlaceType(byte value) {
        this.interlaceType = value;
    }

    public byte getFilterType() {
        return this.filterType;
    }

    public void setFilterType(byte value) {
        this.filterType = value;
    }

    public boolean getOrdered() {
        return this.ordered;
    }

    public void setOrdered(boolean value) {
        this.ordered = value;
    }

    public boolean getOptimized() {
        return this.optimized;
    }

    public void setOptimized(boolean value) {
        this.optimized = value;
    }
}
