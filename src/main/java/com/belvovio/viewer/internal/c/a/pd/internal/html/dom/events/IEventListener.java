/*
 * Callback contract that Event.invoke calls through handleEvent with the event being dispatched;
 * an exception it throws is turned into an ErrorEvent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "EventListener")
public interface IEventListener {
    @DOMNameAttribute(name = "handleEvent")
    void handleEvent(Event e);
}
