/*
 * Holds PNG encoding settings on top of PixelSource: color type (default 2), an optimize flag, a
 * filter mode with no setter that stays 0, compression level (default 6) and bit depth (default
 * 8). Only compression level is range-checked when it is set. Color type and bit depth accept any
 * value, and their pairing is checked only when validateBitDepth is called.
 */
package com.belvovio.viewer.internal.png.settings;

import com.belvovio.viewer.internal.imaging.core.codecs.common.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PixelSource;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PngOptions2 extends PixelSource
{
    /**
     * <p>Type of PNG image color (RGB, grayscale, palette, etc)</p>
     *
     */
    private int colorType = 2;
    private boolean optimize;
    private int filterMode = 0;
    private int compressionLevel = 6;
    private byte bitDepth = 8;

    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        colorType = value;
    }

    public boolean isOptimize()
    {
        return optimize;
    }

    public void setOptimize(boolean value)
    {
        optimize = value;
    }

    public int getFilterMode()
    {
        return filterMode;
    }

    public int getCompressionLevel()
    {
        return compressionLevel;
    }

    /**
     * The range check runs before the field is written, so a rejected value leaves the previous
     * level in place; for example, setting 10 throws and the default 6 remains.
     */
    public void setCompressionLevel(int value)
    {
        if (value > 9 || value < 0)
        {
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");
        }

        compressionLevel = value;
    }

    public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }

    /**
     * Throws unless the converted bit depth is allowed for the current color type: 1, 2, 4 or 8
     * for types 0 and 3, and only 8 for types 2, 4 and 6. Any other color type, such as 1 or 5,
     * throws ArgumentOutOfRangeException2 whatever the depth. The defaults, type 2 with depth 8,
     * pass.
     */
    public void validateBitDepth()
    {
        // check possible combinations
        switch (getColorType())
        {
            case 0: // Grayscale
                // 1bit, 2bit, 4bit, 8bit
                if (TypeHelper.toInt((bitDepth), 6) != 1 && TypeHelper.toInt((bitDepth), 6) != 2 && TypeHelper.toInt((bitDepth), 6) != 4 && TypeHelper.toInt((bitDepth), 6) != 8)
                {
                    throw new GifWrappedException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }

                break;
            case 2: // Truecolor
                if (TypeHelper.toInt((bitDepth), 6) != 8)
                {
                    throw new GifWrappedException("Bit depth of 8 bits are supported for RGB images.");
                }

                break;
            case 3: // Indexed color
                // 1bit, 2bit, 4bit, 8bit
                if (TypeHelper.toInt((bitDepth), 6) != 1 && TypeHelper.toInt((bitDepth), 6) != 2 && TypeHelper.toInt((bitDepth), 6) != 4 && TypeHelper.toInt((bitDepth), 6) != 8)
                {
                    throw new GifWrappedException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }

                break;
            case 4: // Grayscale with alpha
                if (TypeHelper.toInt((bitDepth), 6) != 8)
                {
                    throw new GifWrappedException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }

                break;
            case 6: // Truecolor with alpha
                if (TypeHelper.toInt((bitDepth), 6) != 8)
                {
                    throw new GifWrappedException("Bit depth of 8 bits are supported for RGBA images.");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
