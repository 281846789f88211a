/*
 * Drives a ShapeCallback transition over time. Each onStep turns the elapsed time into a progress
 * fraction by multiplying it with the precomputed 1 / duration, then applies the transition to the
 * stored graphics.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

class TimedTransitionFrame extends ScaledShape implements FrameStepListener {
    private final double inverseDuration;
    private final Graphics2 frame;
    private final ShapeCallback transition;

    TimedTransitionFrame(Graphics2 graphics, RasterBitmap bitmap, ShapeCallback transition,
                         double duration) {
        super(duration, bitmap);
        inverseDuration = 1.0 / duration;
        frame = graphics;
        this.transition = transition;
    }

    @Override
    public final void onStep(double ellapsedTime) {
        // With duration 2.0 and elapsed 0.5, progress is 0.25. It is not clamped, so elapsed times
        // past the duration give values above 1.
        transition.apply((float) (inverseDuration * ellapsedTime), frame);
    }
}
