/*
 * Relays a row-chunk event to every handler registered on the outer EventSourceA, in the order its
 * handlers list iterates, passing the original sender on unchanged.
 */
package com.belvovio.viewer.internal.jpeg.encoder;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class ForwardA extends EventHandler {
    final EventSourceA outer;

    ForwardA(final EventSourceA source) {
        super();
        outer = source;
    }

    public void forward(Object sender, JpegScanDecoder.RowChunk row) {
        Iterator<EventHandler> iterator = outer.handlers.iterator();
        while (iterator.hasNext()) {
            EventHandler h = iterator.next();
            h.invoke(sender, row);
        }
    }

    @Override
    public void invoke(Object sender, EventArgs row) {
        // Arguments that are not a JpegScanDecoder.RowChunk make the cast throw ClassCastException
        // before any handler runs.
        forward(sender, (JpegScanDecoder.RowChunk) row);
    }
}
