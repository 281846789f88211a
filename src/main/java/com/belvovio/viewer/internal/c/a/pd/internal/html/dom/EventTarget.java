/*
 * Lets a DOM object register, remove and dispatch event listeners. Each add and remove overload
 * turns its arguments into an IEventListener plus an EventListenerOptions carrying the capture
 * flag, then forwards to the EventMap that this object creates for itself. A bare DOMEventHandler
 * is first wrapped in a DomEventHandlerListener. Dispatching is handed to the event itself, and
 * disposal releases the map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.domlisteners.DomEventHandlerListener;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventListenerMap;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventListenerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * The event target is an object that can have an event listener registered with
 * it, and can be the target of an event within the DOM.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "EventTarget")
public class EventTarget extends DOMObject implements IEventTarget, Disposable {
    /**
     * Built with this object as its owner, so each target has its own listener map that every
     * overload below reads or changes.
     */
    public EventListenerMap EventMap = new EventListenerMap(this);

    /**
     * Creates a new instance of EventTarget.
     */
    protected EventTarget() {
    }

    /**
     * Only the capture flag is set on the options; any other options keep the defaults of a new
     * EventListenerOptions.
     */
    public void addEventListener(String type, DOMEventHandler handler, boolean useCapture) {
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        addEventListener(type, handler, options);
    }

    @Override
    public void addEventListener(String type, IEventListener listener) {
        // Omitting useCapture means a bubbling-phase registration, as capture is passed as false.
        addEventListener(type, listener, false);
    }

    @Override
    public void addEventListener(String type, IEventListener listener, boolean useCapture) {
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        addEventListener(type, listener, options);
    }

    public void addEventListener(String type, DOMEventHandler handler, EventListenerOptions options) {
        addEventListener(type, new DomEventHandlerListener(handler), options);
    }

    private void addEventListener(String type, IEventListener listener, EventListenerOptions options) {
        this.EventMap.addEventListener(type, listener, options);
    }

    public void removeEventListener(String type, DOMEventHandler handler, boolean useCapture) {
        // Wraps the handler in a new DomEventHandlerListener before delegating, mirroring how the
        // handler overloads of addEventListener register it.
        removeEventListener(type, new DomEventHandlerListener(handler), useCapture);
    }

    @Override
    public void removeEventListener(String type, IEventListener listener) {
        removeEventListener(type, listener, false);
    }

    @Override
    public void removeEventListener(String type, IEventListener listener, boolean useCapture) {
        EventListenerOptions options = new EventListenerOptions();
        options.setCapture(useCapture);
        removeEventListener(type, listener, options);
    }

    private void removeEventListener(String type, IEventListener listener, EventListenerOptions options) {
        this.EventMap.removeEventListener(type, listener, options);
    }

    @Override
    public boolean dispatchEvent(Event event) {
        // A null event is not dispatched; the call simply reports false.
        if (event == null) {
            return false;
        }

        // The event drives its own propagation, with this object given as the target.
        return event.dispatch(this);
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        // Only an explicit dispose, which passes true, releases the listener map; a call with
        // false leaves it untouched.
        if (disposing) {
            this.EventMap.dispose();
        }
    }
}
