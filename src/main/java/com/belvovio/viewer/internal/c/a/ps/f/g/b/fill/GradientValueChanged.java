/*
 * Subscriber list behind GradientFill.valueChanged. Its constructor sets the owner's
 * changeListener2 to a forwarder, so notifyChanged reaches every binding added here.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

class GradientValueChanged extends MulticastDelegate<Binding> {
    final GradientFill owner;

    GradientValueChanged(GradientFill gradientFill) {
        owner = gradientFill;
        owner.changeListener2 = new GradientChangeForwarder(this);
    }

}
