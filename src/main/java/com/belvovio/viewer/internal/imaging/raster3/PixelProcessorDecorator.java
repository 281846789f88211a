package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.core.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.core.system.modules.sinks.LongRowSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Decorates a LongRowSink and forwards 64-bit pixel rows to the innermost sink.
 */
public class PixelProcessorDecorator extends DisposableObject2 implements LongRowSink {
    private final LongRowSink inner;

    private final RasterImage3 owner;

    public PixelProcessorDecorator(RasterImage3 owner, LongRowSink processor) {
        inner = processor;
        this.owner = owner;
        initialize();
    }

    private void initialize() {
    }

    /**
     * Processes one line of 32-bit ARGB pixels.
     * This method is not supported in this implementation.
     *
     * @param rectangle Source rectangle containing pixels under the callback.
     * @param pixels Pixel buffer containing values.
     * @param start Start point of processed rectangle.
     * @param end End point of processed rectangle.
     */
    @Override
    public final void processInts(IntRect rectangle, int[] pixels, IntPoint start, IntPoint end) {
        // Only 64-bit rows are accepted, so this always throws.
        throw new FontFormatException2(StringUtil.concat("The processor ", ObjectUtils.getTypeHandle(this).getName(), " doesn't work with 32-bit data."));
    }

    /**
     * Processes one line of 64-bit ARGB pixels.
     * This method delegates the job to the innermost non-decorator sink.
     *
     * @param rectangle Source rectangle containing pixels under the callback.
     * @param pixels Pixel buffer containing values.
     * @param start Start point of processed rectangle.
     * @param end End point of processed rectangle.
     */
    @Override
    public final void processLongs(IntRect rectangle, long[] pixels, IntPoint start, IntPoint end) {
        if (pixels == null) {
            throw new ArgumentNullException3("pixels");
        }
        // Only whole rectangles are accepted: start must be the rectangle location and end its
        // right-bottom point.
        if (IntPoint.differs(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (IntPoint.differs(end, new IntPoint(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // A 10 by 4 rectangle needs at least 40 values. Extra values are not rejected.
        final int pixelCount = rectangle.getWidth() * rectangle.getHeight();

        if (pixels.length < pixelCount) {
            throw new ArgumentOutOfRangeException2("pixels", StringUtil.concat("The pixels array cannot have less values than specified rectangle. Expected at least ", IntUtils.toStringInvariant(pixelCount), " integer values."));
        }

        LongRowSink sink = inner;

        // Nested decorators are skipped, so only the innermost non-decorator sink processes the
        // row and intermediate decorators add nothing.
        while (TypeUtil.isInstance(sink, PixelProcessorDecorator.class)){
            sink = ((PixelProcessorDecorator) TypeUtil.cast(sink, PixelProcessorDecorator.class)).inner;
        }

        // The sink gets copies of the rectangle and points, so changes it makes to them do not
        // reach the caller. The pixel array is the caller's own.
        sink.processLongs(rectangle.copy(), pixels, start.copy(), end.copy());
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
    }
}
