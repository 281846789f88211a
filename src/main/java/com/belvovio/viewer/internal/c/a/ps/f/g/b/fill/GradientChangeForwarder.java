/*
 * Binding that relays each change call to every binding in a GradientValueChanged's
 * invocationList, in list order, with the same sender and value. An empty list makes the call do
 * nothing.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

import java.util.Iterator;

class GradientChangeForwarder extends Binding {
    final GradientValueChanged gradientHost;

    GradientChangeForwarder(GradientValueChanged gradientValueChanged) {
        gradientHost = gradientValueChanged;
    }

    @Override
    public void onChanged(Object sender, BaseValue value) {
        for (Iterator iterator = gradientHost.invocationList.iterator(); iterator.hasNext();) {
            Binding v = (Binding) iterator.next();
            v.onChanged(sender, value);
        }
    }
}
