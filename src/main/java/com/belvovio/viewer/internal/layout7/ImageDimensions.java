/*
 * Holds a pixel width and height together with a horizontal and vertical resolution, which default
 * to 96 in both directions when not given. Each side is converted to points, or to a rounded
 * scaled integer, using the resolution of its own axis. A value can be built from explicit numbers
 * or copied from an ImageSize.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;

public class ImageDimensions
{
    private int width;
    private int height;
    private double horizontalResolution;
    private double verticalResolution;

    public ImageDimensions(int width, int height)
    {
        this(width, height, 96.0, 96.0);
    }

    public ImageDimensions(int width, int height, double horizontalResolution, double verticalResolution)
    {
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }

    /**
     * Copies all four values from the given ImageSize when the object is built.
     */
    ImageDimensions(ImageSize size)
    {
        width = size.getWidth();
        height = size.getHeight();
        horizontalResolution = size.getHorizontalResolution();
        verticalResolution = size.getVerticalResolution();
    }

    final boolean isPositive()
    {
        // False when either side is zero or negative.
        if (getWidth() > 0 && getHeight() > 0)
            return true;

        return false;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * returns width in points
     */
    public double getWidthInPoints()
    {
        return UnitConverter.pointsFromPixelsWithDpi(width, horizontalResolution);
    }

    /**
     * returns height in points
     */
    public double getHeightInPoints()
    {
        return UnitConverter.pointsFromPixelsWithDpi(height, verticalResolution);
    }

    final int getWidthRounded()
    {
        // Width uses the horizontal resolution and height the vertical one, the same split as the
        // point conversions.
        return ArchiveUtil.roundScaled(width, horizontalResolution);
    }

    final int getHeightRounded()
    {
        return ArchiveUtil.roundScaled(height, verticalResolution);
    }
}
