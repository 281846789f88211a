/*
 * Collects int pixel tiles into one array covering a fixed rectangle, after first shifting each
 * incoming tile by a stored offset. process either keeps a tile that matches the rectangle exactly
 * or copies the overlapping part of it, row by row, into a buffer sized to the rectangle and
 * allocated on first use.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;

public class OffsetPixelProcessor implements PixelProcessor {
    private final Point2 offset;

    private int[] pixels;

    Rectangle2 rect;

    {
        rect = new Rectangle2();
    }


    public Rectangle2 getRect() {
        return rect;
    }


    /**
     * A new size drops the buffer so that the next partial tile allocates one of the new size; a
     * move that keeps the size reuses the old buffer.
     */
    public void setRect(Rectangle2 value) {
        if (value.getWidth() != rect.getWidth() || value.getHeight() != rect.getHeight()) {
            pixels = null;
        }
        rect = value;
    }

    public OffsetPixelProcessor(Rectangle2 rectangle) {
        // Copies into the existing rect directly rather than through setRect; no buffer exists yet
        // at this point.
        rectangle.copyTo(this.getRect());
        this.offset = new Point2();
    }


    public OffsetPixelProcessor(Rectangle2 rectangle, Point2 location) {
        this.setRect(rectangle.copy());
        this.offset = location;
    }


    public final int[] getPixels() {
        return this.pixels;
    }


    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // The offset is added to the caller's rectangle itself, so the caller sees the shifted
        // position afterwards.
        pixelsRectangle.setX(pixelsRectangle.getX() + this.offset.getX());
        pixelsRectangle.setY(pixelsRectangle.getY() + this.offset.getY());
        if (pixelsRectangle.equals(this.getRect().copy())) {
            // An exact match keeps the caller's array itself, not a copy, and replaces any earlier
            // partial buffer.
            this.pixels = pixels;
        } else {
            Rectangle2 intersection = Rectangle2.intersect(this.getRect().copy(),
                    pixelsRectangle.copy()).copy();
            if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0)
                return;

            if (this.pixels == null) {
                {
                    try {
                        // Width times height is multiplied as long before the cast to int.
                        this.pixels = new int[(int) ((long) this.getRect().getWidth() *
                                this.getRect().getHeight())];
                    } catch (OutOfMemoryError oex) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException oex2) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
            }

            // y and y2 are row starts in source and target: for rect (0,0) width 100 and a tile at
            // left 20, top 10, width 30, y is 0 and y2 is 10*100 = 1000.
            int y = (intersection.getTop() - pixelsRectangle.getTop()) * pixelsRectangle.getWidth();
            int y2 = (intersection.getTop() - this.getRect().getTop()) * this.getRect().getWidth();
            // With equal left and right edges, rows are contiguous in both arrays, so one copy
            // moves all of them.
            if (pixelsRectangle.getLeft() == this.getRect().getLeft() && pixelsRectangle.getRight() ==
                    this.getRect().getRight()) {
                // fast way
                Array2.copy(pixels, y, this.pixels, y2, intersection.getWidth() *
                        intersection.getHeight());
            } else {
                // The column shift then makes y2 1020, and each intersection row copies 30 pixels,
                // stepping 30 in the source and 100 in the target.
                y += (intersection.getLeft() - pixelsRectangle.getLeft());
                y2 += (intersection.getLeft() - this.getRect().getLeft());
                int dy = pixelsRectangle.getWidth();
                int dy2 = this.getRect().getWidth();
                for (int i = 0; i < intersection.getHeight(); i++) {
                    Array2.copy(pixels, y, this.pixels, y2, intersection.getWidth());
                    y += dy;
                    y2 += dy2;
                }


            }

        }

    }
}
