/*
 * Adapts a FrameWriteCallback to the PixelDataWriter interface. The plain writePixels forwards the
 * region and the results of duplicate() on start and end to writeFrame, passing null instead of
 * the byte data. The overload with load settings throws NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff7.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff7.PixelDataWriter;

class RenderAdapter implements PixelDataWriter {
    private final FrameWriteCallback callback;

    public RenderAdapter(FrameWriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void writePixels(Rectangle2 region, byte[] data, Point2 start, Point2 end) {
        this.callback.writeFrame(region.getRegion(), null, start.duplicate(), end.duplicate());
    }

    @Override
    public void writePixels(Rectangle2 region, byte[] data, Point2 start, Point2 end, LoadOptions2 loadSettings) {
        throw new NotImplementedException();
    }
}
