/*
 * Acts as a single Binding that stands in for a whole MulticastEvent: invoking it calls each
 * binding in the owner's invocationList in iteration order, passing the same sender and arguments.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastEvent;

class ChangeForwarder extends Binding {
    
    ChangeForwarder(MulticastEvent<Binding> owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void invoke(Object sender, BaseValue args) {
        for (Binding invokeSlot : owner.invocationList) {
            invokeSlot.invoke(sender, args);
        }
    }
    private final MulticastEvent<Binding> owner;
}
