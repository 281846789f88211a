package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

/**
 * Shifts pixels within one flat row-major buffer by a fixed offset supplied at construction.
 */
public class PixelTranslator implements PixelProcessor {

    private final Point2 offset;

    public PixelTranslator(Point2 offset) {
        // A fresh instance is filled through CloneTo, so later changes to the caller's Point2 do
        // not move this translator.
        this.offset = new Point2();
        offset.CloneTo(this.offset);
    }

    // Shifts the row-major pixel buffer by the stored offset; pixels moved outside the buffer are dropped.
    @Override
    public final void process(Rectangle2 size, int[] pixels, Point2 origin, Point2 offset) {
        int[] buffer = new int[pixels.length];
        // Turns the 2D offset into one flat index step. For example, width 100 and offset (3, 2)
        // give 3 + 2 * 100 = 203, so pixel 0 lands at index 203.
        int offsetValue = this.offset.getX() + (this.offset.getY() * size.getWidth());
        int bufferSize = pixels.length;

        // A separate buffer is needed because shifting in place would overwrite source pixels
        // before they are read. Slots that nothing lands in stay 0.
        for (int i = 0; i < pixels.length; i++) {
            int index = i + offsetValue;
            int x = i % size.getWidth() + this.offset.getX();

            // Targets outside the buffer or past a row edge are dropped.
            if (index >= 0 && index < bufferSize && x >= 0 && x < size.getWidth()) {
                buffer[index] = pixels[i];
            }
        }

        // The result is written back into the caller's array rather than returned.
        System.arraycopy(buffer, 0, pixels, 0, pixels.length);
    }
}
