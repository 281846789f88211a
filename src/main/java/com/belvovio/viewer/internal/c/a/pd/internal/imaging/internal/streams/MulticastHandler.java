/*
 * Passes one change notification to each listener in the owning delegate's invocation list, in
 * iteration order, with the same sender and event.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class MulticastHandler extends ChangeListener {
    final MulticastDelegate _owner;

    MulticastHandler(MulticastDelegate owner) {
        _owner = owner;
    }

    @Override
    public void invoke(Object sender, ChangeEvent event) {
        // The list is read at call time; an exception from one listener propagates and skips the
        // rest.
        for (final Iterator iter = _owner.invocationList.iterator(); iter.hasNext(); ) {
            final ChangeListener listener = (ChangeListener) iter.next();
            listener.invoke(sender, event);
        }
    }
}
