/*
 * Extends the base fill state with a bitmap, its width, height and color depth, and inversion and
 * reversal flags, and turns it into a PclPattern. toPattern passes the pixel bytes on as they are,
 * or through invertBits when overprint is set. copyTo and clone copy the bitmap so that copies do
 * not share it. ShadingPattern, which PatternFactory creates, builds on these fields with its own
 * toPattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;

import java.util.Arrays;

public class RasterPattern extends FillPattern
{
    protected int colorDepth;
    protected int width;
    protected int height;
    protected byte[] pixelData;
    /**
     * Not read by toPattern here; ShadingPattern.toPattern checks it and returns a solid pattern
     * instead.
     */
    protected boolean inverted;
    private boolean reversed = false;

    public RasterPattern(FillPattern2 type)
    {
        super(type);
    }

    public RasterPattern(FillPattern2 type, int colorDepth)
    {
        super(type);
        
        this.colorDepth = colorDepth;
    }

    public RasterPattern(FillPattern2 type, int colorDepth, int width, int height)
    {
        super(type);
        
        this.colorDepth = colorDepth;
        this.width = width;
        this.height = height;
    }

    public RasterPattern(FillPattern2 type, int colorDepth, int width, int height, byte[] pixelData)
    {
        super(type);
        
        this.colorDepth = colorDepth;
        this.width = width;
        this.height = height;
        this.pixelData = pixelData;
    }

    

    public int getColorDepth()
    {
        return colorDepth;
    }

    public void setColorDepth(int colorDepth)
    {
        this.colorDepth = colorDepth;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public byte[] getPixelData()
    {
        return pixelData;
    }

    public void setPixelData(byte[] pixelData)
    {
        this.pixelData = pixelData;
    }

    public boolean isInverted()
    {
        return inverted;
    }

    public void setInverted(boolean inverted)
    {
        this.inverted = inverted;
    }

    public boolean isReversed()
    {
        return reversed;
    }

    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    /**
     * Maps 1 to 0 and every other unpacked value to 1, then packs again, so unpacked bytes 1, 0, 1
     * become 0, 1, 0. Packing uses the width and height fields, not anything taken from data. The
     * argument is only read, and a new array is returned.
     */
    protected byte[] invertBits(byte[] data)
    {
        // Unpack to one byte per pixel so that each pixel can be flipped
        byte[] pixelData = UnpackedRasterWriter.unpack(data);

        byte[] invertedData = new byte[pixelData.length];
        
        for (int x = 0; x < pixelData.length; x++)
        {
            invertedData[x] = (pixelData[x] == 1 ? (byte) 0 : (byte) 1);
        }
        
        invertedData = UnpackedRasterWriter.pack(invertedData, width, height);
        
        return invertedData;
    }

    public void copyTo(RasterPattern pattern)
    {
        super.copyTo(pattern);

        pattern.colorDepth = colorDepth;
        pattern.width = width;
        pattern.height = height;
        // Arrays.copyOf throws NullPointerException when pixelData is null, so copyTo needs pixel
        // data to be set.
        pattern.pixelData = Arrays.copyOf(pixelData, pixelData.length);
        pattern.inverted = inverted;
        pattern.clipped = clipped;
        pattern.reversed = reversed;
    }

    @Override
    public Object clone()
    {
        // The copy is made with only the pattern type and then filled by copyTo, so it gets its
        // own origin, Color2 and pixel array.
        RasterPattern clone = new RasterPattern(patternType);

        copyTo(clone);

        return clone;
    }

    @Override
    public Color2 toPattern()
    {
        Color2 pattern = new Color2();
        pattern.setColorSpace(ColorSpaceType.Pattern);

        byte[] pixelData = this.pixelData;
        // Overprint, not inverted, is what selects the flipped bitmap, and the field itself is
        // never changed here.
        if (overprint)
        {
            pixelData = invertBits(this.pixelData);
        }
        PclPattern pcl6Pattern = new PclPattern(width, height, pixelData);

        pcl6Pattern.setOriginX(origin.x);
        pcl6Pattern.setOriginY(origin.y);
        pcl6Pattern.setAngle(angle);
        pcl6Pattern.setPclObject(pclObject);
        pcl6Pattern.setClipped(clipped);

        pattern.setPattern(pcl6Pattern);
        
        return pattern;
    }
}
