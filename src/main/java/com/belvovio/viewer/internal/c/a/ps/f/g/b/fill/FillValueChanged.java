/*
 * Subscriber list for a Fill's changes. Constructing it installs a ValueChangedForwarder as the
 * owner's changeListener, so Fill.raiseChanged reaches this list.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

class FillValueChanged extends MulticastDelegate<Binding> {
    final Fill owner;

    FillValueChanged(Fill fill) {
        owner = fill;
        owner.changeListener = new ValueChangedForwarder(this);
    }
}
