/*
 * Forwards one change notification to every handler in the owning delegate list, passing the same
 * sender and settings to each. The list is read on every call, so handlers added later are still
 * reached.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

class ChangeRelay extends ValueHandler<ChannelSettings> {
    final DelegateList<ValueHandler<ChannelSettings>> owner;

    ChangeRelay(DelegateList<ValueHandler<ChannelSettings>> owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Object sender, ChannelSettings arg) {
        for (ValueHandler<ChannelSettings> handler : this.owner.delegates)
            handler.handle(sender, arg);
    }
}
