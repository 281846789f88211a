/*
 * Gives the bounding box of non-fill pixels by running a forward scanner for top and left and a
 * reverse scanner for bottom and right over the same rectangle. All four bounds are inclusive
 * pixel indices in image coordinates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class TrimBoundsCalculator extends ShapeStyle3 {
    private final ReverseBoundsScanner reverseScanner;
    private final ForwardBoundsScanner forwardScanner;

    public TrimBoundsCalculator(RasterImage2 image, int colorToIgnore) {
        super(image, colorToIgnore);

        reverseScanner = new ReverseBoundsScanner(image, colorToIgnore);
        forwardScanner = new ForwardBoundsScanner(image, colorToIgnore);
    }

    @Override
    public boolean isFound() {
        return forwardScanner.isFound() && reverseScanner.isFound();
    }

    public int getTop() {
        return forwardScanner.getTop();
    }

    public int getLeft() {
        return forwardScanner.getLeft();
    }

    public int getBottom() {
        return reverseScanner.getBottom();
    }

    public int getRight() {
        return reverseScanner.getRight();
    }

    @Override
    public void scan(Rectangle2 rectangle2) {
        EffectRunner.run(rectangle2.Clone(), forwardScanner, source);
        // The reverse scan runs only after the forward scan found a pixel, so an all-fill
        // rectangle is read once and isFound stays false.
        if (forwardScanner.isFound()) {
            // Each scanner keeps its own running bounds, so scanning further rectangles widens the
            // box until reset.
            EffectRunner.run(rectangle2.Clone(), reverseScanner, source);
        }
    }

    @Override
    public void reset() {
        forwardScanner.reset();
        reverseScanner.reset();
    }
}
