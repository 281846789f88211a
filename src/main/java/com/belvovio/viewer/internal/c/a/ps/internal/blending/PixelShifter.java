package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * 
 * PixelShifter processes pixels by shifting them
 *
 */
public class PixelShifter implements PixelProcessor {

    /**
     * Creates a new pixel shifter
     *
     * @param offset Shift offset
     */
    public PixelShifter(Point2 offset) {
        this.offset = offset;
    }

    private static final int DEFAULT_FLAGS = TypeHelper.wrapInt(9);

    private final Point2 offset;

    /**
     * Process pixels
     */
    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] inputPixels, Point2 point1, Point2 point2) {
        // A separate array is needed because shifting in place with a positive shift would
        // overwrite entries not yet read. Vacated entries become 0.
        int[] pixels = new int[inputPixels.length];
        // The shift is applied to the flat index. Example: offset (2,1) at width 10 gives 12.
        int shift = offset.getX() + offset.getY() * pixelsRectangle.getWidth();
        int length = inputPixels.length;

        for (int i = 0; i < length; i++) {
            int newIndex = i + shift;
            int newX = i % pixelsRectangle.getWidth() + offset.getX();

            // Pixels moved outside the array or past a row edge are dropped.
            if ((newIndex >= 0) && (newIndex < length) && (newX >= 0) && (newX < pixelsRectangle.getWidth())) {
                pixels[newIndex] = inputPixels[i];
            }
        }

        // The result is written back into the caller's array.
        System.arraycopy(pixels, 0, inputPixels, 0, inputPixels.length);
    }
}
