/*
 * Relays a frame-data event to every handler registered on the outer EventSourceB, in the order
 * its handlers list iterates, passing the original sender on unchanged.
 */
package com.belvovio.viewer.internal.jpeg.encoder;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class ForwardB extends EventHandler {
    final EventSourceB outer;

    ForwardB(final EventSourceB source) {
        super();
        outer = source;
    }

    public void forward(Object sender, JpegScanDecoder.FrameData frame) {
        Iterator<EventHandler> iterator = outer.handlers.iterator();
        while (iterator.hasNext()) {
            EventHandler h = iterator.next();
            h.invoke(sender, frame);
        }
    }

    @Override
    public void invoke(Object sender, EventArgs frame) {
        // Arguments that are not a JpegScanDecoder.FrameData make the cast throw
        // ClassCastException before any handler runs.
        forward(sender, (JpegScanDecoder.FrameData) frame);
    }
}
