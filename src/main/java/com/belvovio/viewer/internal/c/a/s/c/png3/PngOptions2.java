/*
 * Holds PNG encoding settings: color type, filter flag and type, compression level and bit depth.
 * The defaults are color type 2, depth 8, level 6 and filter type 0, and they pass validate.
 * setCompressionLevel rejects bad values at once. Color type and bit depth accept any value and
 * are checked together only when validate is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.png3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.Attributes;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;

public class PngOptions2 extends Attributes {
    private int colorType;
    private boolean useFilter;
    /**
     * There is no setter for filterType, so it stays 0.
     */
    private int filterType;
    private int compressionLevel;
    private byte bitDepth;

    public PngOptions2() {
        this.filterType = 0;
        this.compressionLevel = 6;
        this.bitDepth = (byte) 8;
        this.colorType = 2;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean isUseFilter() {
        return this.useFilter;
    }

    public void setUseFilter(boolean value) {
        this.useFilter = value;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        // Both ends are accepted: 0 and 9 are stored, while 10 or -1 throws and keeps the old
        // level.
        if (value <= 9 && value >= 0) {
            this.compressionLevel = value;
        } else {
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");
        }
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte depth) {
        this.bitDepth = depth;
    }

    /**
     * Each supported color type allows a fixed set of depths: types 0 and 3 take 1, 2, 4 or 8,
     * while types 2, 4 and 6 take only 8. e.g. type 3 with depth 4 passes, but type 6 with depth
     * 16 throws FontResolveException.
     */
    public void validate() {
        switch(this.getColorType()) {
            case 0:
                if (TypeUtil.toInt(this.bitDepth, 6) != 1 && TypeUtil.toInt(this.bitDepth, 6) != 2 && TypeUtil.toInt(this.bitDepth, 6) != 4 && TypeUtil.toInt(this.bitDepth, 6) != 8) {
                    throw new FontResolveException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                break;
            case 2:
                if (TypeUtil.toInt(this.bitDepth, 6) != 8) {
                    throw new FontResolveException("Bit depth of 8 bits are supported for RGB images.");
                }
                break;
            case 3:
                if (TypeUtil.toInt(this.bitDepth, 6) != 1 && TypeUtil.toInt(this.bitDepth, 6) != 2 && TypeUtil.toInt(this.bitDepth, 6) != 4 && TypeUtil.toInt(this.bitDepth, 6) != 8) {
                    throw new FontResolveException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                break;
            case 4:
                if (TypeUtil.toInt(this.bitDepth, 6) != 8) {
                    throw new FontResolveException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                break;
            case 6:
                if (TypeUtil.toInt(this.bitDepth, 6) != 8) {
                    throw new FontResolveException("Bit depth of 8 bits are supported for RGBA images.");
                }
                break;
            // Any other color type, including 1 and 5, throws ArgumentOutOfRangeException2
            // whatever the depth.
            default:
                throw new ArgumentOutOfRangeException2();
        }

    }
}
