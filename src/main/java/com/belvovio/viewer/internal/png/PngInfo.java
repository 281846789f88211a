/*
 * Holds the header and option values that PngImage2 reads and writes while encoding, and derives
 * channel and byte counts from them. It is filled either through its setters or in one step from
 * an ImageSettings object. channelCount maps the color type to a sample count. bytesForPixels and
 * bytesPerPixel multiply that count by the disposal value, used as bits per sample.
 */
package com.belvovio.viewer.internal.png;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.options.ImageSettings;
import com.belvovio.viewer.internal.palettes.ColorPalette2;

/**
 * Header data of a PNG image.
 */
public class PngInfo
{

    private int delay;
    private int localColorCount;
    private long offset;
    private long timestamp;
    private int colorType;
    /**
     * Set only by the ImageSettings constructor; PngImage2 keeps its own size in timestamp and
     * offset.
     */
    private int width;
    private int height;
    /**
     * Bits per sample, as the two size methods use it; configure sets it to 8.
     */
    private byte disposal;
    private byte packedFlags;
    /**
     * True exactly when the settings supplied a resolution; dpi and scaleX are only filled in that
     * case.
     */
    private boolean interlaced;
    private boolean hasAlpha;
    private boolean hasTransparency;
    private double scaleX;
    private double dpi;
    private ColorPalette2 palette;

    public PngInfo()
    {
        this.delay = 0;
        this.localColorCount = 0;
    }

    /**
     * Copies from the settings; dpi and scaleX stay 0 without a resolution, and the transparency
     * and alpha flags are left false for the caller to set.
     */
    public PngInfo(ImageSettings settings)
    {
        this.setColorType(settings.getColorType());
        this.width = settings.getWidth();
        this.setInterlaced(settings.getResolution() != null);
        if (settings.getResolution() != null)
        {
            this.scaleX = settings.getResolution().getScale();
            this.dpi = settings.getResolution().getDpi();
        }
        // Stores the settings flag as 1 or 0, the form PngImage2.writeTo compares against 1.
        this.packedFlags = CharFactory.toByte(Integer.valueOf(settings.isFlagSet() ? 1 : 0), 9);
        this.palette = settings.getPalette();
        this.height = settings.getHeight();
        this.setDelay(settings.getDelay());
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int value)
    {
        this.delay = value;
    }

    public byte getDisposal()
    {
        return disposal;
    }

    public void setDisposal(byte value)
    {
        this.disposal = value;
    }

    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        this.colorType = value;
    }

    // Number of channels for the PNG color type
    public int channelCount()
    {
        // Types 0 and 3 give one sample, 4 gives two, 2 gives three and 6 gives four; any other
        // type throws OutOfRangeException.
        switch (this.getColorType())
        {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new OutOfRangeException();
        }
    }

    public boolean getHasAlpha()
    {
        return hasAlpha;
    }

    public void setHasAlpha(boolean value)
    {
        this.hasAlpha = value;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    public double getDpi()
    {
        return dpi;
    }

    public byte getPackedFlags()
    {
        return packedFlags;
    }

    public ColorPalette2 getPalette()
    {
        return palette;
    }

    public int getWidth()
    {
        return width;
    }

    public int getLocalColorCount()
    {
        return localColorCount;
    }

    public void setLocalColorCount(int value)
    {
        this.localColorCount = value;
    }

    public double getScaleX()
    {
        return scaleX;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long value)
    {
        this.offset = value;
    }

    public boolean getInterlaced()
    {
        return interlaced;
    }

    public void setInterlaced(boolean value)
    {
        this.interlaced = value;
    }

    public boolean getHasTransparency()
    {
        return hasTransparency;
    }

    public void setHasTransparency(boolean value)
    {
        this.hasTransparency = value;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Rounds the total bit count up to whole bytes: 8 bits with type 6 and three pixels give 8 × 4
     * × 3 / 8 = 12, and 1 bit with type 0 and five pixels give ceil(5 / 8.0) = 1.
     */
    public int bytesForPixels(int pixelCount)
    {
        return CharFactory.toInt(DoubleMath.ceil((CharFactory.toInt(Byte.valueOf(getDisposal()), 6) * channelCount() * pixelCount) / 8.0), 14);
    }

    /**
     * Counts whole bytes per pixel, with the shift by 3 rounding down; 8 bits with type 2 gives 24
     * >> 3 = 3.
     */
    public int bytesPerPixel()
    {
        return (CharFactory.toInt(getDisposal(), 6) * channelCount()) >> 3;
    }
}
