/*
 * Visits every pixel of a width-by-height region in row-major order and calls nextRow on the
 * shared stream after each row so that row padding is skipped. Stream positions stay aligned only
 * if the visitor consumes one value per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelio;

public class ImageWalker
{
    private int offsetX, offsetY;
    private int width, height;

    private ByteStream stream;

    public ImageWalker(int offX, int offY, int width, int height, ByteStream stream)
    {
        this.offsetX = offX;
        this.offsetY = offY;
        this.width = width;
        this.height = height;
        this.stream = stream;
    }

    public interface PixelVisitor
    {
        void visit(int x, int y, int finalX, int finalY, ByteStream stream);
    }

    public void forEachPixel(PixelVisitor visitor)
    {
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The visitor gets the region-relative position and the same position shifted by
                // the offsets, so it can index both source and destination.
                visitor.visit(x, y, x + offsetX, y + offsetY, stream);
            }
            stream.nextRow();
        }
    }
}
