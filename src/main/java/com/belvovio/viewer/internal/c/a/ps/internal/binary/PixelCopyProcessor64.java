/*
 * Gathers 64-bit pixel tiles into one long array covering a fixed rectangle, copied from the
 * constructor argument. process64 keeps the array of an exactly matching tile, or copies the
 * overlapping rows of any other tile into a buffer of width times height allocated on first use.
 * The 32-bit process overload always throws NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class PixelCopyProcessor64 implements ColorKeyMarker {
    private final Rectangle2 rect;

    private long[] pixels;

    {
        this.rect = new Rectangle2();
    }

    public PixelCopyProcessor64(Rectangle2 rect) {
        // The rectangle is copied, so later changes to the caller's rectangle do not move this
        // processor's target.
        rect.copyTo(this.rect);
    }

    public Rectangle2 getRect() {
        return this.rect;
    }

    public long[] getPixels() {
        return this.pixels;
    }


    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        throw new NotSupportedException(StringFormatter.concat(new String[]{"The processor ",
                ObjectUtil.getType(this).getName(), " doesn't work with 32-bit data."}));
    }


    @Override
    public void process64(Rectangle2 pixelsRectangle, long[] pixels, Point2 startPoint, Point2 endPoint) {
        Rectangle2 rectangle = this.rect;
        // fast way
        if (pixelsRectangle.equals(rectangle)) {
            // The tile's array is kept itself, without copying, and any earlier buffer is dropped.
            this.pixels = pixels;
        } else /// get intersection
        {
            Rectangle2 targetRect = Rectangle2.intersect(rectangle, pixelsRectangle);
            int srcRow = targetRect.getHeight();
            int srcCol = targetRect.getWidth();
            // A tile that does not overlap the rectangle is ignored, and getPixels stays null
            // until an overlapping tile arrives.
            if (srcCol <= 0 || srcRow <= 0) {
                return;
            }

            // allocate data
            if (this.pixels == null) {
                {
                    try {
                        // Allocated once, on the first partial tile, and reused for all later
                        // partial tiles.
                        this.pixels = new long[(int) ((long) this.rect.getWidth() *
                                this.rect.getHeight())];
                    } catch (OutOfMemoryError oex) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticException oex2) {
                        throw new ImageException2(
                                "Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
            }


            // Row offsets: for rect top 0 with width 64 and a tile at top 16 with width 32, y2 is
            // 16*64 = 1024, while y is 0 because the intersection starts at the tile's top.
            int y = (targetRect.getTop() - pixelsRectangle.getTop()) * pixelsRectangle.getWidth();
            int y2 = (targetRect.getTop() - rectangle.getTop()) * rectangle.getWidth();

            // fast way
            if (pixelsRectangle.getLeft() == rectangle.getLeft() &&
                    pixelsRectangle.getRight() ==
                            rectangle.getRight()) {
                // With equal left and right edges, both arrays share the row width, so srcCol *
                // srcRow values are contiguous.
                System.arraycopy(pixels, y, this.pixels, y2,
                        srcCol * srcRow);
            }
            // slow way
            else {
                // Moves both offsets to the intersection's left column; a tile at left 32 inside a
                // rect at left 0 moves y2 from 1024 to 1056.
                y += (targetRect.getLeft() - pixelsRectangle.getLeft());
                y2 += (targetRect.getLeft() - rectangle.getLeft());

                int dy = pixelsRectangle.getWidth();
                int dy2 = rectangle.getWidth();

                // Each pass copies one row of srcCol values, then steps each offset by the row
                // width of its own array.
                for (int i = 0; i < srcRow; i++) {
                    System.arraycopy(pixels, y, this.pixels, y2,
                            srcCol);
                    y += dy;
                    y2 += dy2;
                }


            }

        }

    }

}
