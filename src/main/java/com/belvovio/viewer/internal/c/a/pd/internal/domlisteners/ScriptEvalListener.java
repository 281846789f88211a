/*
 * Runs a stored script string through the browsing context's event loop whenever an event is
 * delivered. A ScriptException raised by the script is not rethrown. Instead it is wrapped in an
 * ErrorEvent and dispatched on the context's active document. Equality and hashing depend only on
 * the script text, so two listeners holding identical code compare equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domlisteners;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ScriptEvalListener implements IEventListener {

    private final String code;
    private final EventTarget eventTarget;
    private final BrowsingContext context;

    public ScriptEvalListener(BrowsingContext window, EventTarget eventTarget, String script) {
        this.eventTarget = eventTarget;
        this.code = script;
        this.context = window;
    }

    @Override
    public void handleEvent(Event evt) {
        try {
            // The event itself is not passed to the script. The code is evaluated as given each
            // time, and evaluation happens again on every delivery.
            this.context.getEventLoop().evaluate(this.code);
        } catch (ScriptException ex) {
            // Only ScriptException is turned into an ErrorEvent. Any other exception from
            // evaluation propagates to the caller that dispatched the original event.
            this.context.getActiveDocument().dispatchEvent(new ErrorEvent(ex));
        }
    }

    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameListener(TypeHelper.safeCast(obj, ScriptEvalListener.class));
    }

    private boolean isSameListener(ScriptEvalListener listener) {
        if (ObjectHelper.referenceEquals(null, listener)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, listener)) {
            return true;
        }

        // The strings are compared by content, not by reference, which matches hashCode's use of
        // the string's hash. A null argument or a non-listener fails the safe cast and returns
        // false.
        return StringHelper.areEqual(this.code, listener.code);
    }

}
