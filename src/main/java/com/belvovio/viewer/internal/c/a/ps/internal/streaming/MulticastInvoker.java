package com.belvovio.viewer.internal.c.a.ps.internal.streaming;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

import java.util.Iterator;

/**
 * Binding that calls every binding of a delegate in invocation-list order.
 */
class MulticastInvoker extends Binding {
    final MulticastDelegate delegate;

    MulticastInvoker(MulticastDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void invoke(Object sender, BaseValue e) {
        for (Iterator iterator = delegate.invocationList.iterator(); iterator.hasNext();) {
            Binding binding = (Binding) iterator.next();
            // An exception from one binding stops delivery to the bindings after it.
            binding.invoke(sender, e);
        }
    }
}
