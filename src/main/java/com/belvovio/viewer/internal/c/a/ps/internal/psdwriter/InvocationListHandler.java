/*
 * Fans one call out to many handlers: invoke passes the same sender and PsdHeaderArrayHolder to
 * each Binding in the owner's invocationList, in iteration order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

import java.util.Iterator;

class InvocationListHandler extends Binding<PsdHeaderArrayHolder> {
    final LayerInfoWriter owner;
    InvocationListHandler(LayerInfoWriter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, PsdHeaderArrayHolder args) {
        // The owner's list is read on every call, so handlers added to it later are included.
        for (Iterator iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            Binding item = (Binding) iterator.next();
            item.invoke(sender, args);
        }
    }
}
