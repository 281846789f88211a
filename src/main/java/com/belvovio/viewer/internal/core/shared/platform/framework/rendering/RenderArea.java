/*
 * Describes a pixel area and its resolution. The factories build it from a size, from corner
 * coordinates, or from corners plus extents that are turned into a resolution. The constructor
 * replaces a zero resolution in either direction with 96 in both directions and records that it
 * did so.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.encoding.UnitConverter;

public class RenderArea
{
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean resolutionDefaulted;

    public static RenderArea fromSize(int width, int height, double horizontalResolution, double verticalResolution)
    {
        return new RenderArea(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    public static RenderArea fromRect(int x, int y, int right, int bottom, double horizontalResolution, double verticalResolution)
    {
        // Width and height are the differences of the coordinates: x 10 and right 110 give a width
        // of 100.
        return new RenderArea(x, y, right - x, bottom - y, horizontalResolution, verticalResolution);
    }

    public static RenderArea fromScaledRect(int left, int top, int right, int bottom,
                                            int horizontalResolution, int verticalResolution)
    {
        int width = right - left;
        int height = bottom - top;
        // The pixel width is divided by UnitConverter.emuToInches of the given extent. A zero
        // extent gives 0, which the constructor then replaces.
        double hResolution = horizontalResolution != 0 ? width / UnitConverter.emuToInches(horizontalResolution) : 0;
        double vResolution = verticalResolution != 0 ? height / UnitConverter.emuToInches(verticalResolution) : 0;
        return new RenderArea(left, top, width, height, hResolution, vResolution);
    }

    private RenderArea(int x, int y, int width, int height, double horizontalResolution, double verticalResolution)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;

        // If either resolution is 0, both become 96, so a nonzero horizontal value is dropped when
        // only the vertical one is 0.
        if (horizontalResolution == 0 || verticalResolution == 0)
        {
            this.resolutionDefaulted = true;
            this.horizontalResolution = 96;
            this.verticalResolution = 96;
        }
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public double getHorizontalResolution()
    {
        return this.horizontalResolution;
    }

    public double getVerticalResolution()
    {
        return this.verticalResolution;
    }

    public boolean isResolutionDefaulted()
    {
        return this.resolutionDefaulted;
    }
}
