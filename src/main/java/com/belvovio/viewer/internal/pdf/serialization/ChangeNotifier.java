/*
 * Gives subclasses a changed delegate and a notifyChanged call that passes (this, BaseValue.Empty)
 * to a handler bound to that delegate.
 */
package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.vendor.library.ps.internal.array.Binding;
import com.belvovio.viewer.internal.vendor.library.ps.runtime.MulticastDelegate;

class ChangeNotifier {
    Binding handler;

    public final MulticastDelegate<Binding> changed = new MulticastDelegate<Binding>() {
        {
            // Runs while the changed field is initialized, so handler is already set when any
            // subclass constructor body runs.
            handler = new MulticastChangeHandler(this);
        }
    };

    protected final void notifyChanged() {
        if (handler != null) {
            handler.invoke(this, BaseValue.Empty);
        }
    }

    protected void onChanged(Object source, BaseValue e) {
        notifyChanged();
    }
}
