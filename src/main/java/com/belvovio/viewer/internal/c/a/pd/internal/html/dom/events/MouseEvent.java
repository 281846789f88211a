/*
 * Models a mouse DOM event carrying screen and client coordinates, modifier flags, button values
 * and a related target, all copied once from a MouseEventInit dictionary. Each create*Event
 * factory picks an event type and tests whether the init is a MouseEventInit. If it is, the call
 * reaches this class's createEvent, which sets the trusted flag and builds a MouseEvent. If it is
 * not, the call resolves to the inherited UIEvent.createEvent overload and yields a plain UIEvent.
 * The event's setters are private, so its values change only through the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "MouseEvent")
public class MouseEvent extends UIEvent {
    /**
     * Coordinates are stored as long, button as short and buttons as int, the same types that
     * MouseEventInit's getters unbox to.
     */
    private long auto_ScreenX;
    private long auto_ScreenY;
    private long auto_ClientX;
    private long auto_ClientY;
    private boolean auto_CtrlKey;
    private boolean auto_ShiftKey;
    private boolean auto_AltKey;
    private boolean auto_MetaKey;
    private short auto_Button;
    private int auto_Buttons;
    private EventTarget auto_RelatedTarget;

    /**
     * Leaves the coordinates, button and buttons at 0, the flags false and relatedTarget null.
     */
    @DOMConstructorAttribute
    public MouseEvent(String type) {
        super(type);
    }

    /**
     * The init must be non-null, because its getters fill each field after super runs. Values
     * missing from the dictionary come from the getters' fallbacks, for example 0 for clientX.
     * relatedTarget has no fallback and is read with DictionaryHelper.getValue.
     */
    @DOMConstructorAttribute
    public MouseEvent(String type, MouseEventInit eventInitDict) {
        super(type, eventInitDict);
        setScreenX(eventInitDict.getScreenX());
        setScreenY(eventInitDict.getScreenY());
        setClientX(eventInitDict.getClientX());
        setClientY(eventInitDict.getClientY());
        setCtrlKey(eventInitDict.getCtrlKey());
        setShiftKey(eventInitDict.getShiftKey());
        setAltKey(eventInitDict.getAltKey());
        setMetaKey(eventInitDict.getMetaKey());
        setButton(eventInitDict.getButton());
        setButtons(eventInitDict.getButtons());
        setRelatedTarget(eventInitDict.getRelatedTarget());
    }

    /**
     * For example, a MouseEventInit gives a MouseEvent of type click with its coordinates copied.
     * A plain UIEventInit gives a UIEvent of type click that has only view and detail. The
     * factories below branch the same way and differ only in the type string.
     */
    public static Event createClickEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("click", (MouseEventInit) eventInit) : createEvent("click", eventInit);
    }

    public static Event createDblClickEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("dblclick", (MouseEventInit) eventInit) : createEvent("dblclick", eventInit);
    }

    public static Event createMouseDownEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mousedown", (MouseEventInit) eventInit) : createEvent("mousedown",  eventInit);
    }

    public static Event createMouseEnterEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mouseenter", (MouseEventInit) eventInit) : createEvent("mouseenter",  eventInit);
    }

    public static Event createMouseLeaveEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mouseleave", (MouseEventInit) eventInit) : createEvent("mouseleave", eventInit);
    }

    public static Event createMouseMoveEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mousemove", (MouseEventInit) eventInit) : createEvent("mousemove", eventInit);
    }

    public static Event createMouseOutEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mouseout", (MouseEventInit) eventInit) : createEvent("mouseout", eventInit);
    }

    public static Event createMouseOverEvent(UIEventInit eventInit){
        return eventInit instanceof MouseEventInit ? createEvent("mouseover", (MouseEventInit) eventInit) : createEvent("mouseover", eventInit);
    }

    public static Event createMouseUpEvent(UIEventInit eventInit) {
        return eventInit instanceof MouseEventInit ? createEvent("mouseup", (MouseEventInit) eventInit) : createEvent("mouseup",  eventInit);
    }

    /**
     * Marks the caller's init as trusted before construction, so the flag travels with the
     * dictionary up to Event. The same init stays marked if it is reused for another event.
     */
    public static Event createEvent(String type, MouseEventInit eventInit) {
        eventInit.setTrusted2(true);

        return new MouseEvent(type, eventInit);
    }

    @DOMNameAttribute(name = "screenX")
    public long getScreenX() {
        return auto_ScreenX;
    }

    @DOMNameAttribute(name = "screenX")
    private void setScreenX(long value) {
        auto_ScreenX = value;
    }

    @DOMNameAttribute(name = "screenY")
    public long getScreenY() {
        return auto_ScreenY;
    }

    @DOMNameAttribute(name = "screenY")
    private void setScreenY(long value) {
        auto_ScreenY = value;
    }

    @DOMNameAttribute(name = "clientX")
    public long getClientX() {
        return auto_ClientX;
    }

    @DOMNameAttribute(name = "clientX")
    private void setClientX(long value) {
        auto_ClientX = value;
    }

    @DOMNameAttribute(name = "clientY")
    public long getClientY() {
        return auto_ClientY;
    }

    @DOMNameAttribute(name = "clientY")
    private void setClientY(long value) {
        auto_ClientY = value;
    }

    @DOMNameAttribute(name = "ctrlKey")
    public boolean getCtrlKey() {
        return auto_CtrlKey;
    }

    @DOMNameAttribute(name = "ctrlKey")
    private void setCtrlKey(boolean value) {
        auto_CtrlKey = value;
    }

    @DOMNameAttribute(name = "shiftKey")
    public boolean getShiftKey() {
        return auto_ShiftKey;
    }

    @DOMNameAttribute(name = "shiftKey")
    private void setShiftKey(boolean value) {
        auto_ShiftKey = value;
    }

    @DOMNameAttribute(name = "altKey")
    public boolean getAltKey() {
        return auto_AltKey;
    }

    @DOMNameAttribute(name = "altKey")
    private void setAltKey(boolean value) {
        auto_AltKey = value;
    }

    @DOMNameAttribute(name = "metaKey")
    public boolean getMetaKey() {
        return auto_MetaKey;
    }

    @DOMNameAttribute(name = "metaKey")
    private void setMetaKey(boolean value) {
        auto_MetaKey = value;
    }

    /**
     * button holds a short and buttons an int, each copied as given from the init with no range
     * check here.
     */
    @DOMNameAttribute(name = "button")
    public short getButton() {
        return auto_Button;
    }

    @DOMNameAttribute(name = "button")
    private void setButton(short value) {
        auto_Button = value;
    }

    @DOMNameAttribute(name = "buttons")
    public int getButtons() {
        return auto_Buttons;
    }

    @DOMNameAttribute(name = "buttons")
    private void setButtons(int value) {
        auto_Buttons = value;
    }

    /**
     * Returns the target stored at construction, or null when the event was built from a type
     * alone.
     */
    @DOMNameAttribute(name = "relatedTarget")
    public EventTarget getRelatedTarget() {
        return auto_RelatedTarget;
    }

    @DOMNameAttribute(name = "relatedTarget")
    private void setRelatedTarget(EventTarget value) {
        auto_RelatedTarget = value;
    }

    /**
     * Not implemented.
     */
    @DOMNameAttribute(name = "getModifierState")
    private boolean getModifierState(String keyArg) {
        // Ignores keyArg and answers false for any modifier name.
        return false;
    }

    /**
     * Constructs an additional attributes of an event object is to be initialized from MouseEvent constructor.
     */
    public class MouseEventInit extends ModifierEventInit {

        /**
         * Each coordinate getter reads its entry with a 0L fallback and unboxes it to long; the
         * matching setter writes under the same entry name.
         */
        public long getScreenX() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class,this, "screenX",0L);
        }

        public void setScreenX(long value){
            set_Item("screenX", value);
        }

        public long getScreenY() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class, this,"screenY", 0L);
        }

        public void setScreenY(long value){
            set_Item("screenY", value);
        }

        public long getClientX() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class, this,"clientX", 0L);
        }

        public void setClientX(long value){
            set_Item("clientX", value);
        }

        public long getClientY() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class,this ,"clientY", 0L);
        }

        public void setClientY(long value){
            set_Item("clientY", value);
        }

        /**
         * The fallback (short) 0 has the Short type that the result is unboxed from, just as 0 is
         * an Integer for buttons below.
         */
        public short getButton() {
            return (short)DictionaryHelper.tryGetValue(String.class, Object.class, Short.class, this,"button", (short) 0);
        }

        public void setButton(short value){
            set_Item("button", value);
        }

        public int getButtons() {
            return (int)DictionaryHelper.tryGetValue(String.class, Object.class, Integer.class,this, "buttons", 0);
        }

        public void setButtons(int value){
            set_Item("buttons", value);
        }

        /**
         * Unlike the numeric getters, this one has no fallback: the entry is fetched with
         * DictionaryHelper.getValue and passed through TypeHelper.cast to EventTarget.
         */
        public EventTarget getRelatedTarget() {
            return TypeHelper.cast(DictionaryHelper.getValue(String.class, Object.class, EventTarget.class, this,"relatedTarget"), EventTarget.class);
        }

        public void setRelatedTarget(EventTarget value){
            set_Item("relatedTarget", value);
        }
    }
}
