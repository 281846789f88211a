/*
 * Holds PNG encoding settings and checks that the colour type and bit depth form a supported pair.
 * Setters store values without checks, so validate must run after they are set to catch a bad
 * combination; the defaults, colour type 2 with bit depth 8, pass it. Compression method and
 * sample size keep fixed defaults here.
 */
package com.belvovio.viewer.internal.layout4.internal.options;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.n.internal.core.PaletteHolder;
import com.belvovio.viewer.internal.flags.TypeCast;

public class PngEncoderOptions extends PaletteHolder {
    private int colorType = 2;
    private boolean interlaced;
    private int compressionMethod = 0;
    private int sampleSize = 6;
    private byte bitDepth = 8;

    public int getColorType() {
        return colorType;
    }

    /**
     * Accepts any value; an unsupported type surfaces only in validate.
     */
    public void setColorType(int value) {
        colorType = value;
    }

    public boolean isInterlaced() {
        return interlaced;
    }

    public void setInterlaced(boolean value) {
        interlaced = value;
    }

    public int getCompressionMethod() {
        return compressionMethod;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte value) {
        bitDepth = value;
    }

    public void validate() {
        // Colour types 0 and 3 accept depths 1, 2, 4 or 8; types 2, 4 and 6 accept only 8. The
        // depth is passed through TypeCast before every comparison.
        switch (getColorType()) {
            case 0:
                // For example, bit depth 16 with colour type 0 throws ImageException2.
                if (TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 1 && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 2
                        && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 4 && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 8)
                    throw new ImageException2("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                break;
            case 2:
                if (TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 8)
                    throw new ImageException2("Bit depth of 8 bits are supported for RGB images.");
                break;
            case 3:
                if (TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 1 && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 2
                        && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 4 && TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 8)
                    throw new ImageException2("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                break;
            case 4:
                if (TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 8)
                    throw new ImageException2("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                break;

            case 6:
                if (TypeCast.convertTo(Byte.valueOf(bitDepth), 6) != 8)
                    throw new ImageException2("Bit depth of 8 bits are supported for RGBA images.");
                break;
            // Any other colour type, such as 1 or 5, is rejected with ArgumentOutOfRangeException
            // rather than ImageException2.
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
