/*
 * Fans one accumulate call out to every SizeAccumulator in the owner's items list, in list order.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.io.Stream2;
import java.util.Iterator;

class ListenerDispatcher extends AbstractStreamProcessor.SizeAccumulator {
    final SizeAccumulatorList owner;

    ListenerDispatcher(SizeAccumulatorList owner) {
        this.owner = owner;
    }

    @Override
    public void accumulate(long[] totalSize, Stream2 stream) {
        // All listeners share the same array, so each sees the total left by the ones before it.
        for (Iterator iterator = owner.items.iterator(); iterator.hasNext();) {
            AbstractStreamProcessor.SizeAccumulator listener = (AbstractStreamProcessor.SizeAccumulator) iterator.next();
            listener.accumulate(totalSize, stream);
        }

    }
}
