/*
 * Base for the fill kinds that can publish change events. Construction creates a FillValueChanged,
 * which installs changeListener, so raiseChanged fans out to that delegate's subscribers.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

public abstract class Fill implements FillProperties {
    final MulticastDelegate<Binding> ValueChanged;
    Binding changeListener;

    public Fill() {
        ValueChanged = new FillValueChanged(this);
    }

    public abstract int getFillType();

    /**
     * Does nothing while changeListener is null, and sends BaseValue.Empty as the value.
     */
    public final void raiseChanged() {
        if (changeListener != null) {
            changeListener.onChanged(this, BaseValue.Empty);
        }
    }
}
