/*
 * Relays a scan-end event to every handler registered on the outer EventSourceC, in the order its
 * handlers list iterates, passing the original sender on unchanged.
 */
package com.belvovio.viewer.internal.jpeg.encoder;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class ForwardC extends EventHandler {
    final EventSourceC outer;

    ForwardC(final EventSourceC source) {
        super();
        outer = source;
    }

    public void forward(Object sender, JpegScanDecoder.ScanEnd scanEnd) {
        Iterator<EventHandler> iterator = outer.handlers.iterator();
        while (iterator.hasNext()) {
            EventHandler h = iterator.next();
            h.invoke(sender, scanEnd);
        }
    }

    @Override
    public void invoke(Object sender, EventArgs scanEnd) {
        // Arguments that are not a JpegScanDecoder.ScanEnd make the cast throw ClassCastException
        // before any handler runs.
        forward(sender, (JpegScanDecoder.ScanEnd) scanEnd);
    }
}
