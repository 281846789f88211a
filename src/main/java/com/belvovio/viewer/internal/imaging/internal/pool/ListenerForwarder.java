/*
 * Fans one change notification out to the listeners in a pool's changed-event list, passing the
 * same sender and event to each in iteration order.
 */
package com.belvovio.viewer.internal.imaging.internal.pool;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class ListenerForwarder extends ChangeListener {
    final ResourcePool.ChangedEventList list;

    ListenerForwarder(ResourcePool.ChangedEventList list) {
        this.list = list;
    }

    @Override
    public void onChanged(Object sender, ChangeEvent value) {
        // Reads invocationList at call time, so listeners added after this forwarder was built are
        // still reached.
        for (Iterator iterator = list.invocationList.iterator(); iterator.hasNext(); ) {
            ChangeListener h = (ChangeListener) iterator.next();
            h.onChanged(sender, value);
        }
    }
}
