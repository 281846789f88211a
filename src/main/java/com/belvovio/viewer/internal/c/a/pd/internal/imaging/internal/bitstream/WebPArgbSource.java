/*
 * Adapts a RasterImage2 to the CacheSource contract by forwarding ARGB pixel requests to it.
 * Raw-data access is reported as unavailable, and both raw-data methods throw
 * NotSupportedException, so callers can only use loadPartialArgb32Pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class WebPArgbSource implements CacheSource
{
    /**
     * May be null, in which case loadPartialArgb32Pixels returns without calling the processor.
     */
    private final RasterImage2 pixelSource;

    public WebPArgbSource(final RasterImage2 pixelSource) {
        this.pixelSource = pixelSource;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotSupportedException();
    }

    @Override
    public void loadPartialArgb32Pixels(final Rectangle2 rect, final PixelProcessor processor) {
        // The processor receives the rectangle's top-left and bottom-right corners as points
        // alongside the loaded pixels. For example, left 10, top 20, right 50 and bottom 60 give
        // (10,20) and (50,60).
        final Point2 location = new Point2(rect.getLeft(), rect.getTop());
        final Point2 point = new Point2(rect.getRight(), rect.getBottom());
        if (this.pixelSource != null) {
            processor.process(rect, this.pixelSource.loadArgb32Pixels(rect), location, point);
        }
    }

    @Override
    public final void loadRawData(final Rectangle2 rect, final RawDataSettings2 settings, final RawDataCallback callback) {
        throw new NotSupportedException();
    }
}
