/*
 * Exposes a TIFF frame through the NodeWriter interface: rotation requests go to a
 * RotationTransform and region bounds go to a RegionNormalizer, both created once from the same
 * frame. skipRegion and setFrameState ignore their arguments, and setTransform throws
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.frames;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.NodeWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.transform2.RegionNormalizer;
import com.belvovio.viewer.internal.transform2.RotationTransform;

public class FrameHandler implements NodeWriter {
    private final RotationTransform renderer;
    private final RegionNormalizer auxRenderer;

    public FrameHandler(TiffFrame2 frame) {
        // The null check runs before either helper is built, so both always receive a non-null
        // frame.
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        this.renderer = new RotationTransform(frame);
        this.auxRenderer = new RegionNormalizer(frame);
    }

    @Override
    public final void renderFrame(int rotation) {
        // The rotation value is forwarded unchanged, and any range handling is left to
        // RotationTransform.
        renderer.rotate(rotation);
    }

    @Override
    public final void skipRegion(int xIn, int yIn, int height) {
    }

    @Override
    public void setTransform(double xScale, double yScale, int shearAngle) {
        throw new NotImplementedException();
    }

    @Override
    public final void setFrameState(float opacity, boolean dither, Color2 key) {
    }

    @Override
    public final void process(Rectangle2 bounds) {
        auxRenderer.transform(bounds);
    }
}
