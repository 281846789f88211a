/*
 * Drives a visitor over a width by height grid, calling it once per pixel with a shared source
 * cursor and destination stream. After each row it moves both to their next rows, source first.
 */
package com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels;

public class PixelWalker
{
    private int offsetX;

    private int offsetY;

    private int width;

    private int height;

    private RasterCursor source;

    private PixelStream sink;

    public PixelWalker(int offsetX, int offsetY, int width, int height, RasterCursor source, PixelStream sink)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.source = source;
        this.sink = sink;
    }

    public void walk(PixelVisitor visitor)
    {
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The visitor must itself read from source and write to sink; the walker only
                // moves them at row ends.
                visitor.visit(source, sink);
            }
            source.nextRow();
            sink.nextRow();
        }
    }

    public static interface PixelVisitor
    {
        void visit(RasterCursor source, PixelStream sink);
    }
}
