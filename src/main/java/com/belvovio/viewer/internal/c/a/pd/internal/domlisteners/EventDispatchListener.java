/*
 * Routes DOM events to a script callback. On each event it asks the browsing context's event loop
 * to call the callback, passing the script-side binding of the target and of the event. The event
 * target and context are fixed at construction. Equality and hashing depend only on the callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domlisteners;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class EventDispatchListener implements IEventListener {

    private final PropertyValue callback;
    private final EventTarget eventTarget;
    private final BrowsingContext context;

    public EventDispatchListener(BrowsingContext context, EventTarget eventTarget, PropertyValue callback) {
        this.callback = callback;
        this.eventTarget = eventTarget;
        this.context = context;
    }

    @Override
    public void handleEvent(Event event) {
        // DomBinding.getOrAttach supplies the script-side object for each DOM object. The target's
        // member is passed first and the event's member second, so the callback receives the
        // stored target rather than the event's current target.
        context.getEventLoop().call(callback, DomBinding.getOrAttach(eventTarget, context).getMember(), DomBinding.getOrAttach(event, context).getMember());
    }

    @Override
    public int hashCode() {
        return this.callback.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameListener(TypeHelper.safeCast(obj, EventDispatchListener.class));
    }

    private boolean isSameListener(EventDispatchListener listener) {
        if (ObjectHelper.referenceEquals(null, listener)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, listener)) {
            return true;
        }

        // Only callbacks are compared. Two listeners for the same callback registered with
        // different targets or contexts are therefore equal, which keeps equals consistent with
        // hashCode.
        return this.callback.equals(listener.callback);
    }
    
}
