/*
 * Relays each change notification, with the same sender and event, to every listener in the owning
 * InvocationList's invocationList, in iteration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class InvocationListDispatcher extends ChangeListener {
    final InvocationList owner;

    InvocationListDispatcher(InvocationList list) {
        this.owner = list;
    }

    @Override
    public void onChange(Object sender, ChangeEvent event) {
        // Each element is cast to ChangeListener, so an element of any other type throws.
        Iterator it = this.owner.invocationList.iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).onChange(sender, event);
        }
    }
}
