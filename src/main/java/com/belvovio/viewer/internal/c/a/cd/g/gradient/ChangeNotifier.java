/*
 * Fans one change event out to every handler in the owning ObservableHolder's delegate list, in
 * list order, passing the original sender and arguments through unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

class ChangeNotifier extends ValueHandler {
    final ObservableHolder holder;

    ChangeNotifier(ObservableHolder holder) {
        this.holder = holder;
    }

    @Override
    public void handle(Object sender, Marker args) {
        for (ValueHandler item : this.holder.delegates) {
            item.handle(sender, args);
        }
    }
}
