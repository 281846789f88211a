/*
 * Passes a settings change event, with the same sender and arguments, to each handler in the
 * ChangeEventHolder's delegate list in order; AbstractSettings uses it as its listener.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

class ChangeEventForwarder extends ValueHandler {
    final ChangeEventHolder holder;

    ChangeEventForwarder(ChangeEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public void handle(Object sender, Marker args) {
        for (ValueHandler item : this.holder.delegates) {
            item.handle(sender, args);
        }
    }
}
