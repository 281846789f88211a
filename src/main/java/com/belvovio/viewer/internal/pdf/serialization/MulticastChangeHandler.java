/*
 * Forwards each invoke call, with the same source and event value, to every binding in the owner
 * delegate's invocation list.
 */
package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.vendor.library.ps.internal.array.Binding;
import com.belvovio.viewer.internal.vendor.library.ps.runtime.MulticastDelegate;

class MulticastChangeHandler
        extends Binding {
    MulticastChangeHandler(MulticastDelegate<Binding> owner) {
        super();
        this.owner = owner;
    }

    final MulticastDelegate<Binding> owner;

    @Override
    public void invoke(Object source, BaseValue e) {
        // Reads the invocation list at call time, so bindings added after this handler was built
        // are included, in list order.
        for (Binding item : owner.invocationList) {
            item.invoke(source, e);
        }
    }
}
