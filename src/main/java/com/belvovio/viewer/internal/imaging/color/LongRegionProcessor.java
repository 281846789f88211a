/*
 * Checks and forwards rectangles of long pixels the same way as the int variant. renderLongs
 * requires start and end to span the whole rectangle and the array to be large enough. It then
 * skips nested LongRegionProcessor sinks and hands the data to the first other sink. The int-array
 * render method throws NotSupportedException2 on each call.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.misc.Int32Extensions;
import com.belvovio.viewer.internal.misc.ObjectExtensions;
import com.belvovio.viewer.internal.misc.StringExtensions;
import com.belvovio.viewer.internal.render.callbacks.LongScanlineSink;

/**
 * Forwards 64-bit pixel regions to the innermost sink that is not itself a region processor;
 * 32-bit data is rejected.
 */
public class LongRegionProcessor extends DisposableBase implements LongScanlineSink {
    private final LongScanlineSink inner;
    /**
     * Link to owner object.
     */
    private final RasterImage2 owner;

    public LongRegionProcessor(RasterImage2 owner, LongScanlineSink inner) {
        this.inner = inner;
        this.owner = owner;
        init();
    }

    private void init() {
    }

    @Override
    public final void render(Rectangle2 rect, int[] pixels, PointInt start, PointInt end) {
        // The message names the runtime class, so a subclass is reported under its own name.
        throw new NotSupportedException2(StringExtensions.concat(new String[]{"The processor ", ObjectExtensions.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public final void renderLongs(Rectangle2 rect, long[] pixels, PointInt start, PointInt end) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        // The start point must be the rectangle's top-left location.
        if (PointInt.isDifferent(start, rect.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        // The end point must be the rectangle's (getRight, getBottom) corner.
        if (PointInt.isDifferent(end, new PointInt(rect.getRight(), rect.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // The size of the pixel array must be enough to handle specified rectangular area.
        int expected = rect.getWidth() * rect.getHeight();
        // One long per pixel, so a 4x3 rectangle needs at least 12 entries.
        if (pixels.length < expected) {
            throw new ArgumentOutOfRangeException2("pixels", StringExtensions.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", Int32Extensions.toString(expected), " integer values."}));
        }

        LongScanlineSink inner = this.inner;
        // Skips nested LongRegionProcessor wrappers, so the checks run once before the innermost
        // other sink's renderLongs.
        while (CharFactory.isInstance(inner, LongRegionProcessor.class))
            inner = ((LongRegionProcessor) CharFactory.cast(inner, LongRegionProcessor.class)).inner;
        // The rectangle and points are passed as copyRectangle and copyPoint results.
        inner.renderLongs(rect.copyRectangle(), pixels, start.copyPoint(), end.copyPoint());
    }

    @Override
    protected void onDispose() {
        super.onDispose();
    }
}
