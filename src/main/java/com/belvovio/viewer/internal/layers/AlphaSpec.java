/*
 * Answers a pixel request by having the loader fill a CompositeMode with the rectangle's ARGB32
 * pixels, then copying the array that collector holds into the caller's buffer.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class AlphaSpec implements PixelProcessor {
    private DataLoader loader;
    private CompositeMode composite;

    public AlphaSpec(DataLoader loader) {
        this.loader = loader;
        this.composite = new CompositeMode();
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 startPoint, Point2 endPoint) {
        loader.loadPartialArgb32Pixels(rect.copy(), composite);
        // Copies exactly pixels.length ints, so the collected array must be at least that long.
        System.arraycopy(composite.getPixels(), 0, pixels, 0, pixels.length);
    }
}
