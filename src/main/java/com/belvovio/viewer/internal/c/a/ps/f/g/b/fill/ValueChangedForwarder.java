/*
 * Binding installed as a Fill's changeListener. Each onChanged call is relayed to every binding in
 * the owning FillValueChanged's invocationList, in list order, with the same sender and value.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

import java.util.Iterator;

class ValueChangedForwarder extends Binding {
    final FillValueChanged valueChangedHost;

    ValueChangedForwarder(FillValueChanged ValueChanged) {
        valueChangedHost = ValueChanged;
    }

    @Override
    public void onChanged(Object sender, BaseValue value) {
        // With no subscribers the loop does nothing.
        for (Iterator iterator = valueChangedHost.invocationList.iterator(); iterator.hasNext();) {
            Binding v = (Binding) iterator.next();
            v.onChanged(sender, value);
        }
    }
}
