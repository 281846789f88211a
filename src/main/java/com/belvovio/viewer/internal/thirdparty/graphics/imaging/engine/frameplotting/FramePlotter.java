package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameplotting;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameactions.DirectPlotter;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameactions.RotationPlotter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

/**
 * Implementation of {@link Plotter} interface to plot on TIFF frames.
 */
public class FramePlotter implements Plotter {

    private final TiffFrame2 frame;
    private final RotationPlotter rotationPlotter;
    private final DirectPlotter directPlotter;

    /**
     * Initializes the new instance of {@link FramePlotter}.
     *
     * @param frame The frame to plot.
     */
    public FramePlotter(TiffFrame2 frame) {

        // The frame is checked here first, so a null is reported from this constructor before
        // either helper is built.
        if (frame == null)
            throw new ArgumentNullException2("frame");

        this.frame = frame;
        // Both helpers wrap the same frame, so rotations and direct changes act on one shared
        // frame.
        rotationPlotter = new RotationPlotter(frame);
        directPlotter = new DirectPlotter(frame);
    }

    /**
     * Rotates the frame with the rotation plotter.
     *
     * @param operation The rotation value.
     */
    @Override
    public final void plot(int operation) {
        // The rotation moves the path knots first and then rotates the frame itself.
        rotationPlotter.rotate(operation);
    }

    /**
     * Passes the values on to the frame without notification.
     *
     * @param width  The width.
     * @param height The height.
     * @param argb   The argb.
     */
    @Override
    public final void plot(int width, int height, int argb) {
        // Writes straight to the frame and skips both helpers.
        frame.changeWithoutNotify(width, height, argb);
    }

    /**
     * Not supported.
     *
     * @param x      The x.
     * @param y      The y.
     * @param option The option.
     */
    @Override
    public final void plot(double x, double y, int option) {
        // Always throws, so point-based plotting must never be routed to a frame plotter.
        throw new NotImplementedException2();
    }
}
