package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

/**
 * Finds the top-left corner of the non-background content over all processed regions.
 */
public class ContentBoundsFinder extends BoundsTrackerBase {
    /**
     * -1 means not found yet. hasBounds needs both coordinates set.
     */
    private int top = -1;
    private int left = -1;

    public ContentBoundsFinder(RasterImageBase cachedData, int backgroundColor) {
        super(cachedData, backgroundColor);
    }

    @Override
    public boolean hasBounds() {
        return top != -1 && left != -1;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    @Override
    public void flush(Rectangle2 rectangle) {
        // A region starting at or right of and below the known corner cannot move it up or left.
        // It is skipped without reading its pixels.
        if (hasBounds() && rectangle.getX() >= this.left && rectangle.getY() >= this.top)
            return;

        int[] xc = wrapped.getPixels(rectangle.copy());
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();

        int contentTop = -1;
        int contentLeft = -1;

        int x = 0;
        int y = 0;

        // Rows are scanned only when no top is known or the region starts above it or left of the
        // known left. For a region starting above the top and not left of the known left, rows
        // from the known top downward are cut off. In this scan x holds the row index and y the
        // column.
        if (!hasBounds() || rectangle.getY() < this.top || rectangle.getX() < this.left) {
            int height_ = height;
            if (hasBounds() && rectangle.getY() < this.top && rectangle.getBottom() > this.top
                    && rectangle.getX() >= this.left)
                height_ -= rectangle.getBottom() - this.top;

            for (x = 0; x < height_; x++) {
                for (y = 0; y < width; y++) {
                    if (xc[x * width + y] != background) {
                        contentTop = x;
                        contentLeft = y;
                        break;
                    }
                }

                if (contentTop != -1 || contentLeft != -1)
                    break;
            }
        }

        // Processing continues when the scan found a pixel, or found nothing and both values are
        // still -1. Any other mix ends in the exception below.
        if (contentLeft != -1 && contentTop != -1 || contentTop == contentLeft) {
            height = rectangle.getHeight();
            if (contentLeft != -1 && contentTop < height - 1) {
                // The column search runs only when no left is known or the region starts left of
                // it. The starting column is capped so it never lies right of the known left.
                if (!hasBounds() || rectangle.getX() < this.left) {
                    int left_ = contentLeft + rectangle.getX();
                    if (hasBounds() && left_ > this.left)
                        contentLeft -= left_ - this.left;

                    // Looks for the leftmost column with content below the top row.
                    boolean foundLeft = false;
                    // Searches the columns left of the first hit, from the top row down, for an
                    // earlier column holding content.
                    for (y = 0; y < contentLeft; y++) {
                        for (x = contentTop; x < height; x++) {
                            if (xc[x * width + y] != background) {
                                foundLeft = true;
                                contentLeft = y;
                                break;
                            }
                        }

                        if (foundLeft)
                            break;
                    }
                }
            }

            if (contentLeft >= 0 && contentTop >= 0) {

                // Converts region-relative positions to image coordinates. The minimum over all
                // processed regions is kept.
                contentTop += rectangle.getY();
                if (this.top == -1 || this.top > contentTop)
                    this.top = contentTop;

                contentLeft += rectangle.getX();
                if (this.left == -1 || this.left > contentLeft)
                    this.left = contentLeft;
            }

            return;
        }

        throw new ArithmeticOverflowException("Result is not valid, algorithm must be corrected");
    }
}
