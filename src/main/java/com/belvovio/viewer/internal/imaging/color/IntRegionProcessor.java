/*
 * Checks a rectangle of int pixels and hands it to the first sink in its chain that is not another
 * IntRegionProcessor, so nested processors do no more than checking. The start point must equal
 * the rectangle's location and the end point its right-bottom corner. The array must hold at least
 * width times height values. Failed checks throw argument exceptions before anything is forwarded.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.misc.Int32Extensions;
import com.belvovio.viewer.internal.misc.StringExtensions;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

/**
 * Forwards 32-bit pixel regions to the innermost sink that is not itself a region processor.
 */
public class IntRegionProcessor extends DisposableBase implements ScanlineSink {
    private final ScanlineSink inner;
    private final RasterImage2 owner;

    public IntRegionProcessor(RasterImage2 owner, ScanlineSink inner) {
        this.inner = inner;
        this.owner = owner;
        init();
    }

    private void init() {

    }

    @Override
    public final void render(Rectangle2 rect, int[] pixels, PointInt start, PointInt end) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        // Only whole-rectangle transfers are accepted, so the start point must be the top-left
        // corner.
        if (PointInt.isDifferent(start, rect.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        // The end point must equal (getRight, getBottom) of the same rectangle.
        if (PointInt.isDifferent(end, new PointInt(rect.getRight(), rect.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // The size of the pixel array must be enough to handle specified rectangular area.
        int expected = rect.getWidth() * rect.getHeight();
        // A 10x5 rectangle needs at least 50 values; longer arrays are accepted and passed on
        // unchanged.
        if (pixels.length < expected) {
            throw new ArgumentOutOfRangeException2("pixels", StringExtensions.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", Int32Extensions.toString(expected), " integer values."}));
        }

        ScanlineSink inner = this.inner;
        // Skips past nested IntRegionProcessor wrappers, so the checks run once and the innermost
        // other sink receives the call.
        while (CharFactory.isInstance(inner, IntRegionProcessor.class))
            inner = ((IntRegionProcessor) CharFactory.cast(inner, IntRegionProcessor.class)).inner;
        // The sink gets the results of copyRectangle and copyPoint, not the caller's objects.
        inner.render(rect.copyRectangle(), pixels, start.copyPoint(), end.copyPoint());
    }

    @Override
    protected void onDispose() {
        super.onDispose();
    }
}
