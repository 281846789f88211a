/*
 * Adapts a DOMEventHandler to the IEventListener interface. When an event arrives, it invokes the
 * handler with the event's current target and the event. Equality and hashing both depend only on
 * the wrapped handler. As a result, wrapping the same handler twice yields listeners that compare
 * equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domlisteners;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class DomEventHandlerListener implements IEventListener {

    private final DOMEventHandler handler;

    public DomEventHandlerListener(DOMEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleEvent(Event evt) {
        // The sender passed to the handler is the event's current target at dispatch time, not its
        // original target.
        this.handler.invoke(evt.getCurrentTarget(), evt);
    }

    @Override
    public int hashCode() {
        return this.handler.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameListener(TypeHelper.safeCast(obj, DomEventHandlerListener.class));
    }

    private boolean isSameListener(DomEventHandlerListener listener) {
        if (ObjectHelper.referenceEquals(null, listener)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, listener)) {
            return true;
        }

        // Non-listener or null arguments fail the safe cast and compare unequal. Otherwise the two
        // handlers are compared, matching hashCode's use of the handler's hash.
        return ObjectHelper.areEqual(this.handler, listener.handler);
    }
}
