package com.belvovio.viewer.internal.tiff.options2;

import com.belvovio.viewer.internal.codecs.graphics.engine.formats.errors.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ConfigBase;
import com.belvovio.viewer.internal.codecs.graphics.engine.formats.types.TypeHelper;
import com.belvovio.viewer.internal.codecs.graphics.engine.array.common.ArgumentOutOfRangeException2;

/**
 * Encoding parameters for Png images.
 */
public class PngOptions2 extends ConfigBase {
    /**
     * The defaults, color type 2 with bit depth 8, form a combination that validate accepts.
     */
    private int colorType = 2;
    private boolean interlaced;
    /**
     * There is no setter, so the filter method stays 0.
     */
    private int filterMethod = 0; /* default filter method */
    private int compressionLevel = 6; /* default compression level */
    private byte bitDepth = 8; /* default bit depth */

    /**
     * Gets or sets the type of the color of data in PNG.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Neither this setter nor setBitDepth checks its value. An invalid combination is only caught
     * by validate.
     */
    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Gets or sets a value indicating whether the interlaced image will be stored in the PNG.
     */
    public boolean isInterlaced() {
        return interlaced;
    }

    public void setInterlaced(boolean interlaced) {
        this.interlaced = interlaced;
    }

    /**
     *  Gets the PNG filter method.
     */
    public int getFilterMethod() {
        return filterMethod;
    }

    /**
     * Gets or sets the compression level.
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Accepts 0 through 9 inclusive and rejects other values before assigning.
     */
    public void setCompressionLevel(int value) {
        if (value > 9 || value < 0)
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");

        this.compressionLevel = value;
    }

    /**
     * Gets the bit depth.
     */
    public byte getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Sets the bit depth.
     */
    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Validates the values. This method validates the correct combination of ColorType and BitDepth
     * parameters.
     *
     * @throws ParseException2                 if provided ColorType and BitDepth is incorrect.
     * @throws ArgumentOutOfRangeException2 if provided ColorType is incorrect.
     */
    public void validate() {

        // Color types 0 and 3 allow depths 1, 2, 4 and 8; types 2, 4 and 6 allow only 8. A bad
        // depth throws ParseException2, while an unknown color type such as 1 or 5 throws
        // ArgumentOutOfRangeException2 instead.
        switch (this.getColorType()) {
            case 0: // grayscale
                if (!(TypeHelper.toInt(this.bitDepth, 6) == 1 || TypeHelper.toInt(this.bitDepth, 6) == 2 || TypeHelper.toInt(this.bitDepth, 6) == 4 ||
                        TypeHelper.toInt(this.bitDepth, 6) == 8))
                    throw new ParseException2("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                break;
            case 3: // palette
                if (!(TypeHelper.toInt(this.bitDepth, 6) == 1 || TypeHelper.toInt(this.bitDepth, 6) == 2 || TypeHelper.toInt(this.bitDepth, 6) == 4 ||
                        TypeHelper.toInt(this.bitDepth, 6) == 8))
                    throw new ParseException2("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");

                break;
            case 2: // RGB
                if (!(TypeHelper.toInt(this.bitDepth, 6) == 8))
                    throw new ParseException2("Bit depth of 8 bits are supported for RGB images.");

                break;
            case 4: // grayscale with alpha
                if (!(TypeHelper.toInt(this.bitDepth, 6) == 8))
                    throw new ParseException2("Bit depth of 8 bits are supported for grayscale images with alpha channel.");

                break;
            case 6: // RGBA
                if (!(TypeHelper.toInt(this.bitDepth, 6) == 8))
                    throw new ParseException2("Bit depth of 8 bits are supported for RGBA images.");

                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
