/*
 * Defines an event that carries an arbitrary detail object alongside the base event state. The
 * detail is set either from the init dictionary's "detail" entry at construction or later through
 * initCustomEvent, and the private setter keeps it read-only to DOM callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;

/**
 * Provides methods that allow custom events to use the event model.
 */
@DOMObjectAttribute()
@DOMNameAttribute(name = "CustomEvent")
public class CustomEvent extends Event {
    private Object detail;

    /**
     * Without an init dictionary the detail stays null.
     */
    @DOMConstructorAttribute()
    public CustomEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute()
    public CustomEvent(String type, CustomEventInit eventInitDict) {
        super(type, eventInitDict);
        setDetail(eventInitDict.getDetail());
    }

    @DOMNameAttribute(name = "detail")
    public Object getDetail() {
        return this.detail;
    }

    @DOMNameAttribute(name = "detail")
    private void setDetail(Object detail) {
        this.detail = detail;
    }

    /**
     * Stores the detail first, then hands the type, bubbling and cancelable flags to initEvent.
     */
    @DOMNameAttribute(name = "initCustomEvent")
    public void initCustomEvent(String type, boolean bubbles, boolean cancelable, Object detail) {
        setDetail(detail);
        initEvent(type, bubbles, cancelable);
    }

    /**
     * Keeps the detail in the underlying dictionary under the key "detail", the same key the
     * two-argument constructor reads.
     */
    public static class CustomEventInit extends EventInit{
        public Object getDetail() {
            return DictionaryHelper.<String, Object, Object>getValue(String.class, Object.class, Object.class, this, "detail");
        }

        public void setDetail(Object value) {
            set_Item("detail", value);
        }
    }
}
