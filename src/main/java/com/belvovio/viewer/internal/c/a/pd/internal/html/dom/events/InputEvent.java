/*
 * Input event carrying a data string and a composing flag, both copied from an InputEventInit by
 * the two-argument constructor. createInputEvent and createEvent mark the init object trusted,
 * then build the event. The one-argument constructor leaves data null and composing false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "InputEvent")
public class InputEvent extends UIEvent {
    private String data;
    private boolean composing;

    @DOMConstructorAttribute
    public InputEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public InputEvent(String type, InputEvent.InputEventInit eventInitDict) {
        super(type, eventInitDict);
        this.setData(eventInitDict.getData());
        this.setComposing(eventInitDict.isComposing());
    }

    public static Event createInputEvent(InputEvent.InputEventInit eventInit) {
        return createEvent("input", eventInit);
    }

    /**
     * Changes the caller's init object, which stays trusted after the call.
     */
    public static Event createEvent(String type, InputEvent.InputEventInit eventInit) {
        eventInit.setTrusted2(true);
        return new InputEvent(type, eventInit);
    }

    @DOMNameAttribute(name = "data")
    public String getData() {
        return this.data;
    }

    @DOMNameAttribute(name = "data")
    private void setData(String value) {
        this.data = value;
    }

    @DOMNameAttribute(name = "isComposing")
    public boolean isComposing() {
        return this.composing;
    }

    @DOMNameAttribute(name = "isComposing")
    private void setComposing(boolean value) {
        this.composing = value;
    }

    public class InputEventInit extends UIEvent.UIEventInit {
        public String getData() {
            // A missing data key yields StringHelper.EMPTY rather than null.
            return DictionaryHelper.tryGetValue(String.class, Object.class, String.class, this, "data", StringHelper.EMPTY);
        }

        public void setData(String value) {
            this.set_Item("data", value);
        }

        public boolean isComposing() {
            // A missing isComposing key yields false.
            return DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this, "isComposing", Boolean.valueOf(false)).booleanValue();
        }

        public void setComposing(boolean value) {
            this.set_Item("isComposing", Boolean.valueOf(value));
        }
    }
}
