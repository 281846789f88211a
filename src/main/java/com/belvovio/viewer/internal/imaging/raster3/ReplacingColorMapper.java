package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.IntRowSink;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.Skipper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Maps an original index value to a specific replacement value.
 */
public class ReplacingColorMapper implements Skipper, IntRowSink {
    private final int replacement;
    private final IntRowSink target;
    private final int sourceIndex;

    /**
     * Initializes a new instance of the <code>ReplacingColorMapper</code> class.
     *
     * @param sourceIndex The color index to map to a different value
     * @param replacement The color index to replace the source index
     * @param target      The writer to send the input to
     */
    public ReplacingColorMapper(int sourceIndex, int replacement, IntRowSink target) {
        this.sourceIndex = sourceIndex;
        this.replacement = replacement;
        this.target = target;
    }

    @Override
    public final void processInts(IntRect location, int[] data, IntPoint srcStart, IntPoint srcEnd) {
        // The replacement is written into the caller's array in place, so the caller sees the
        // changed values after this returns.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == this.sourceIndex || data[i] == 0) data[i] = this.replacement;
        }
        // Forwarding happens only after the whole array has been mapped.
        this.target.processInts(location.copy(), data, srcStart.copy(), srcEnd.copy());
    }

    @Override
    public final long skipBytes(long offset) {
        long skipped = 0;
        // If the target cannot skip, nothing is skipped and the result is 0. Otherwise the result
        // is whatever the target reports.
        Skipper skipper = TypeUtil.cast(this.target, Skipper.class);
        if (skipper != null) skipped += skipper.skipBytes(offset);
        return skipped;
    }
}
