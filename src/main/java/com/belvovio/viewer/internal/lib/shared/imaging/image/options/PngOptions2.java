/*
 * Holds PNG export settings: colour type, interlacing, filter type, compression level and bit
 * depth. The constructor sets the defaults to truecolour type 2, no interlacing, filter 0, level 6
 * and depth 8. Only the compression level is range-checked when set. Colour type and bit depth are
 * stored as given, so a bad pair is reported only when validate() runs.
 */
package com.belvovio.viewer.internal.lib.shared.imaging.image.options;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaletteContainer;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents and manages the export of image fileformat to Portable Network Graphic (.PNG).
 */
public class PngOptions2 extends PaletteContainer {
    private int colorType;
    private boolean interlaced;
    /**
     * Has no setter here, so it stays at the 0 set by the constructor.
     */
    private int filterType;
    private int compressionLevel;
    private byte bitDepth;

    public PngOptions2() {
        colorType = 2;
        interlaced = false;
        filterType = 0;
        compressionLevel = 6;
        this.bitDepth = (byte) 8;
    }


    /**
     * Represents an 8-bit palette, index-based uncompressed color, true color and grayscale color type. Default value is Truecolour.
     */
    public int getColorType() {
        return colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * Represents non-interlaced or interlaced format for PNG image. Default value is false.
     */
    public boolean isInterlaced() {
        return interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    /**
     * Represents the Adaptive filtering algorithm for PNG format.
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * Represents the value for compression level. Default value is 6.
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Accepts 0 through 9 inclusive; for example 10 or -1 throws ArgumentOutOfRangeException2 and
     * leaves the previous level unchanged.
     */
    public void setCompressionLevel(int value) {
        if (value > 9 || value < 0)
            throw new ArgumentOutOfRangeException2(new String("value"), new String("Compresion must be in 0-9 range."));

        this.compressionLevel = value;
    }

    /**
     * Represents the bit depth. Default value is 8.
     */
    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte value) {
        bitDepth = value;
    }

    /**
     * Uses the PNG colour type codes: types 2, 4 and 6 accept only depth 8, types 0 and 3 accept
     * 1, 2, 4 or 8, and any other type throws ArgumentOutOfRangeException2. For example, type 2
     * with depth 16 throws LzwException, while type 3 with depth 4 passes.
     */
    public void validate() {
        switch (this.getColorType()) {
            case 4:
                if (this.bitDepth != 8) {
                    throw new LzwException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                break;
            case 2:
                if (this.bitDepth != 8) {
                    throw new LzwException("Bit depth of 8 bits are supported for RGB images.");
                }
                break;
            case 6:
                if (this.bitDepth != 8) {
                    throw new LzwException("Bit depth of 8 bits are supported for RGBA images.");
                }
                break;
            // Checks the same four depths as the palette case, but compares values converted
            // through TypeHelper rather than the raw byte.
            case 0: {
                if (TypeHelper.convert(Byte.valueOf(this.bitDepth), 6) != 1
                        && TypeHelper.convert(Byte.valueOf(this.bitDepth), 6) != 2
                        && TypeHelper.convert(Byte.valueOf(this.bitDepth), 6) != 4
                        && TypeHelper.convert(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new LzwException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                break;
            }
            case 3:
                if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8) {
                    throw new LzwException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
