/*
 * notifyChanged sends this element with Marker.EMPTY to the listener that changeEvent's holder
 * installs, which passes it to every subscriber.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

public abstract class ObservableElement {
    /**
     * This field has no initializer, so the value the holder's constructor stores here during
     * field initialisation is not overwritten.
     */
    ValueHandler listener;
    final DelegateList<ValueHandler> changeEvent = new ObservableHolder(this);

    public abstract int getType();

    public final void notifyChanged() {
        if (this.listener != null) {
            this.listener.handle(this, Marker.EMPTY);
        }
    }
}
