/*
 * Calls a visitor once for every pixel of a width by height region. Each call gets the pixel's
 * position in the region, its source position shifted by the offsets, and the output stream, which
 * moves to its next row after each row.
 */
package com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels;

public class RegionWalker
{
    private int offsetX;

    private int offsetY;

    private int width;

    private int height;

    private PixelStream sink;

    public RegionWalker(int offsetX, int offsetY, int width, int height, PixelStream sink)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.sink = sink;
    }

    public void walk(RegionVisitor visitor)
    {
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // E.g. offsets (5, 2) map region pixel (0, 0) to source pixel (5, 2).
                visitor.visit(x, y, x + offsetX, y + offsetY, sink);
            }
            sink.nextRow();
        }
    }

    public static interface RegionVisitor
    {
        void visit(int x, int y, int srcX, int srcY, PixelStream sink);
    }
}
