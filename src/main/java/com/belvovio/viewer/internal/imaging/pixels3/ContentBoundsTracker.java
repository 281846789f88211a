package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * AreaProcessor that scans area to find what part of an image is filled with image data.
 * Normal order of scanning is from top to bottom and from left to right, but for noisy images
 * we might get false results. In reverse order, with some extra work, we can fetch autocrop area,
 * see AutoCropProcessor2 class for details.
 * Methods getLeft() and getTop() return intermediate values.
 * <p/>
 * To start new processing and reset current values, use reset().
 * <p/>
 * To check if results already filled, check isComplete().
 */
public class ContentBoundsTracker extends AbstractAreaProcessor {
    /**
     * -1 means not found yet. Found values are image coordinates.
     */
    private int top = -1;
    private int left = -1;

    public ContentBoundsTracker(RasterImage3 image, int backgroundColor) {
        super(image, backgroundColor);
    }

    /**
     * Gets flag that denotes that results already fetched by processing.
     *
     * @return Flag that denotes that results already fetched by processing.
     */
    @Override
    public boolean isComplete() {
        return top != -1 && left != -1;
    }

    /**
     * Gets top bound of rectangle of image to be used as an intermediate result.
     *
     * @return Top bound of rectangle of image to be used as an intermediate result.
     */
    public int getTop() {
        return top;
    }

    /**
     * Gets left bound of rectangle of image to be used as an intermediate result.
     *
     * @return Left bound of rectangle of image to be used as an intermediate result.
     */
    public int getLeft() {
        return left;
    }

    /**
     * Processes the area.
     *
     * @param areaToProcess Area to process.
     */
    @Override
    public void process(Rectangle2 areaToProcess) {

        // skip areas lying entirely below and right of the bounds already found
        if (isComplete() && areaToProcess.getX() >= left && areaToProcess.getY() >= top) {
            return;
        }

        int[] imgPixels = image.loadArgb32Pixels(areaToProcess.copy());
        int width = areaToProcess.getWidth();
        int height = areaToProcess.getHeight();
        int currentTop = -1;
        int currentLeft = -1;
        int y = 0;

        // The rows are scanned only until the first non-background pixel, and only if that could
        // raise the known top or move the known left further left.
        if (!isComplete() || areaToProcess.getY() < top || areaToProcess.getX() < left) {
            // Only rows above the known top can improve it, so the scan stops there.
            if (isComplete() && areaToProcess.getY() < top && areaToProcess.getBottom() > top) {
                height -= areaToProcess.getBottom() - top;
            }
            for (; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (imgPixels[x + y * width] != backgroundColor) {
                        // The first hit gives the top row but only the leftmost column of that
                        // row. Lower rows may hold content further left.
                        currentTop = y;
                        currentLeft = x;
                        break;
                    }
                }
                if (currentTop != -1 || currentLeft != -1) {
                    break;
                }
            }
        }

        // The row and column are either both found or both -1.
        if ((currentLeft == -1 || currentTop == -1) && (currentTop != currentLeft)) {
            throw new com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArithmeticException("Result is not valid, algorithm must be corrected");
        }
        int actualHeight = areaToProcess.getHeight();
        // Searches columns left of the first hit, in rows from that hit downward, for content
        // further left.
        if ((currentLeft != -1) &&
                (currentTop < actualHeight - 1) &&
                (!isComplete() || areaToProcess.getX() < left)) {
            int newLeft = currentLeft + areaToProcess.getX();
            // Caps the search at the known left, so only improving columns are scanned. Example: x
            // = 100, hit column 30 and left 110 limit the search to 10 columns.
            if (isComplete() && newLeft > left)
                currentLeft -= newLeft - left;

            boolean found = false;
            // The scan goes column by column, so the first match is the smallest column.
            for (int i = 0; i < currentLeft; i++) {
                for (int j = currentTop; j < actualHeight; j++) {
                    if (imgPixels[i + j * width] != backgroundColor) {
                        currentLeft = i;
                        found = true;
                        break;
                    }
                }
                if (found)
                    break;
            }
        }

        // Without a hit above the known top, the columns left of the known left are still
        // searched over all rows of the area.
        if (currentTop == -1 && isComplete() && areaToProcess.getX() < left) {
            int limit = Math.min(width, left - areaToProcess.getX());
            boolean found = false;
            for (int i = 0; i < limit && !found; i++) {
                for (int j = 0; j < actualHeight; j++) {
                    if (imgPixels[i + j * width] != backgroundColor) {
                        left = i + areaToProcess.getX();
                        found = true;
                        break;
                    }
                }
            }
        }

        // Merges into the running minimum in image coordinates.
        if (currentLeft >= 0 && currentTop >= 0) {
            int newTop = currentTop + areaToProcess.getY();
            if (top == -1 || top > newTop)
                top = newTop;
            int newLeft = currentLeft + areaToProcess.getX();
            if (left == -1 || left > newLeft)
                left = newLeft;
        }
    }

    /**
     * Resets current process and prepares new process.
     */
    @Override
    public void reset() {
        top = -1;
        left = -1;
    }
}
