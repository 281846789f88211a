/*
 * PNG encoding settings layered on ImageOptionsBase: color type, bit depth, filter, interlacing
 * and a compression level. setCompressionLevel is the only setter that checks its input. The
 * pairing of color type and bit depth is checked only when validate is called, after both are set.
 * The defaults, color type 2 with depth 8, pass validate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class PngEncodingOptions extends ImageOptionsBase {
    private int colorType = 2;
    private boolean interlaced;
    /**
     * Stored as given; neither the setter nor validate limits its range.
     */
    private int filter = 0;
    /**
     * Default level; setCompressionLevel accepts 0 through 9.
     */
    private int compressionLevel = 6;
    private byte bitDepth = 8;

    public PngEncodingOptions() {
    }

    public PngEncodingOptions(PngEncodingOptions other) {
        super(other);
        // Copied straight into the field, so this level is not range-checked again.
        this.compressionLevel = other.compressionLevel;
        this.colorType = other.getColorType();
        this.setFilter(other.filter);
        this.interlaced = other.interlaced;
        this.setBitDepth(other.getBitDepth());
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean getInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    public int getFilter() {
        return this.filter;
    }

    public void setFilter(int value) {
        this.filter = value;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        // The range is inclusive: 9 is accepted, while 10 or -1 throws
        // ArgumentOutOfRangeException2.
        if (value <= 9 && value >= 0) {
            this.compressionLevel = value;
        } else {
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");
        }
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    // Checks that the bit depth is allowed for the color type.
    public void validate() {
        // Each branch compares the depth, after TypeHelper.toInt conversion, with what that color
        // type allows and throws Blend with a message on a mismatch.
        switch (this.getColorType()) {
            case 0:
                // Color type 0 accepts 1, 2, 4 or 8, so a depth of 16 throws.
                if (TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 1 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 2 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 4 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new Blend("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                break;
            case 1:
            case 5:
            // Color types 1 and 5, and any number outside 0 to 6, throw
            // ArgumentOutOfRangeException2 with no message.
            default:
                throw new ArgumentOutOfRangeException2();
            case 2:
                // Color types 2, 4 and 6 accept only 8; for example, color type 2 with depth 16
                // throws Blend.
                if (TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new Blend("Bit depth of 8 bits are supported for RGB images.");
                }
                break;
            case 3:
                // Color type 3 accepts the same depths as type 0, so depth 4 passes.
                if (TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 1 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 2 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 4 && TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new Blend("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                break;
            case 4:
                if (TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new Blend("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                break;
            case 6:
                if (TypeHelper.toInt(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new Blend("Bit depth of 8 bits are supported for RGBA images.");
                }
        }

    }
}
