/*
 * Relays each end-of-image event to every handler in the owner's delegate list, in list order,
 * passing the same sender and arguments to each one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

import java.util.Iterator;

// Forwards the event to every delegate registered with the owner.
class ForwardingListenerC extends ValueHandler<JpegScanDecoder.EndOfImageEvent> {
    final DelegateList owner;

    ForwardingListenerC(DelegateList owner) { this.owner = owner; }

    @Override
    public void handle(Object sender, JpegScanDecoder.EndOfImageEvent args)
    {
        Iterator iterator = this.owner.delegates.iterator();
        for (; iterator.hasNext();)
        {
            // If a handler throws, the exception propagates and the handlers after it are not
            // called; with an empty list the call does nothing.
            ValueHandler d = (ValueHandler)iterator.next();
            d.handle(sender, args);
        }
    }
}
