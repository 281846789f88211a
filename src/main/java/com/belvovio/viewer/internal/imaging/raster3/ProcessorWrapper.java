/*
 * Passes each block of ints on to the IntRowSink held in delegate. It hands over copies of the
 * rectangle and both points, but the same int array. reset does nothing.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;

class ProcessorWrapper implements com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.IntRowSink {
    private com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.IntRowSink delegate;

    @Override
    public final void processInts(IntRect rect, int[] ints, IntPoint areaOffset, IntPoint position) {
        delegate.processInts(rect.copy(), ints, areaOffset.copy(), position.copy());
    }

    public final void reset() {
    }
}
