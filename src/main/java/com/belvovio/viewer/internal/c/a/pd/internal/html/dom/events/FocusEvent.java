/*
 * Focus event that adds relatedTarget, which the two-argument constructor reads from a
 * FocusEventInit. Given a FocusEventInit, the blur, focus, focusin and focusout factories build a
 * FocusEvent through this class's createEvent. Given any other UIEventInit, they pass it to the
 * inherited createEvent overload instead, whose result need not be a FocusEvent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "FocusEvent")
public class FocusEvent extends UIEvent {
    private EventTarget relatedTarget;

    @DOMConstructorAttribute
    public FocusEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public FocusEvent(String type, FocusEvent.FocusEventInit eventInitDict) {
        super(type, eventInitDict);
        // Only this constructor sets relatedTarget; the one-argument constructor leaves it null.
        this.setRelatedTarget(eventInitDict.getRelatedTarget());
    }

    public static Event createBlurEvent(UIEvent.UIEventInit eventInit) {
        return eventInit instanceof FocusEventInit ? createEvent("blur", (FocusEventInit) eventInit) : createEvent("blur", eventInit);
    }

    public static Event createFocusEvent(UIEvent.UIEventInit eventInit) {
        return eventInit instanceof FocusEventInit ? createEvent("focus", (FocusEventInit) eventInit) : createEvent("focus", eventInit);
    }

    public static Event createFocusInEvent(UIEvent.UIEventInit eventInit) {
        return eventInit instanceof FocusEventInit ? createEvent("focusin", (FocusEventInit) eventInit) : createEvent("focusin", eventInit);
    }

    public static Event createFocusOutEvent(UIEvent.UIEventInit eventInit) {
        return eventInit instanceof FocusEventInit ? createEvent("focusout", (FocusEventInit) eventInit) : createEvent("focusout", eventInit);
    }

    /**
     * Sets trusted on the caller's init object before construction, so that object stays marked
     * trusted afterwards.
     */
    public static Event createEvent(String type, FocusEventInit eventInit) {
        eventInit.setTrusted2(true);
        return new FocusEvent(type, eventInit);
    }

    @DOMNameAttribute(name = "relatedTarget")
    public EventTarget getRelatedTarget() {
        return this.relatedTarget;
    }

    @DOMNameAttribute(name = "relatedTarget")
    private void setRelatedTarget(EventTarget value) {
        this.relatedTarget = value;
    }

    public class FocusEventInit extends UIEvent.UIEventInit {
        public EventTarget getRelatedTarget() {
            return TypeHelper.as(DictionaryHelper.getValue(String.class, Object.class, EventTarget.class, this, "relatedTarget"), EventTarget.class);
        }

        public void setRelatedTarget(EventTarget value) {
            this.set_Item("relatedTarget", value);
        }
    }
}
