/*
 * Holds PNG writing settings: color type, bit depth, interlacing, filter type and a compression
 * level from 0 to 9. Only the compression level is checked when set; color type and bit depth are
 * stored as given, and validateBitDepth checks the pair afterwards, so it belongs after both
 * setters have run. The copy constructor carries every field and the source, and backs createCopy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.errors.DataLengthException;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class PngOptions2 extends ImageOptionsBase {
    /**
     * The defaults are color type 2 with bit depth 8, a pair that validateBitDepth accepts.
     */
    private int colorType = 2;
    private boolean interlaced;
    private int filterType = 0;
    private int compressionLevel = 6;   //Default value

    public PngOptions2() {
    }

    public PngOptions2(PngOptions2 obj) {
        super(obj);
        this.compressionLevel = obj.compressionLevel;
        this.colorType = obj.colorType;
        this.filterType = obj.filterType;
        this.interlaced = obj.interlaced;
        // The source goes through the base class accessors, as it is not a field of this class.
        this.setSource(obj.getSource());
        this.bitDepth = obj.bitDepth;
        this.viewport = obj.viewport;
    }

    @Override
    public XmpMetadata getViewport() {
        return viewport;
    }

    @Override
    protected Object createCopy() {
        return new PngOptions2(this);
    }

    @Override
    public void setViewport(XmpMetadata value) {
        viewport = value;
    }

    /**
     * PNG color type.
     */
    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean isInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    public int getFilterType() {
        return this.filterType;
    }

    public void setFilterType(int value) {
        this.filterType = value;
    }

    /**
     * PNG compression parameter in 0-9 range.
     */
    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        // Both ends are inclusive: 0 and 9 pass, -1 and 10 throw.
        if (value > 9 || value < 0) {
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");
        }
        this.compressionLevel = value;
    }

    private byte bitDepth = 8;

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Reads the bit depth as unsigned and returns normally only for an allowed pair; a wrong depth
     * throws DataLengthException and a color type outside 0, 2, 3, 4 and 6 throws
     * ArgumentOutOfRangeException2. For example type 3 with depth 4 passes, type 2 with depth 16
     * fails, and type 5 fails whatever the depth.
     */
    public void validateBitDepth() {
        switch (this.colorType) {
            case 0://GreyScale
                // Greyscale and indexed share the same list of depths, 1, 2, 4 and 8; every other
                // accepted type allows only 8.
                if ((this.bitDepth & 0xff) == 1
                        || (this.bitDepth & 0xff) == 2
                        || (this.bitDepth & 0xff) == 4
                        || (this.bitDepth & 0xff) == 8) {
                    return;
                } else {
                    throw new DataLengthException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
            case 2://RGB
                if ((this.bitDepth & 0xff) == 8) {
                    return;
                } else {
                    throw new DataLengthException("Bit depth of 8 bits are supported for RGB images.");
                }
            case 3://Indexed
                if ((this.bitDepth & 0xff) == 1
                        || (this.bitDepth & 0xff) == 2
                        || (this.bitDepth & 0xff) == 4
                        || (this.bitDepth & 0xff) == 8) {
                    return;
                } else {
                    throw new DataLengthException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
            case 4://GreyScaleWithAlpha
                if ((this.bitDepth & 0xff) == 8) {
                    return;
                } else {
                    throw new DataLengthException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
            case 6://RGBwithAlpha
                if ((this.bitDepth & 0xff) == 8) {
                    return;
                } else {
                    throw new DataLengthException("Bit depth of 8 bits are supported for RGBA images.");
                }
            // Each case returns or throws, so no case falls through to the next.
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
