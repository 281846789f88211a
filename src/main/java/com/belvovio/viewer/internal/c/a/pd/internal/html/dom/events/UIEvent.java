/*
 * Defines UIEvent, which adds a window view and a numeric detail to Event and is the base of
 * MouseEvent and KeyboardEvent, together with the init dictionaries that feed these events.
 * UIEventInit stores view and detail under string keys, and the nested ModifierEventInit extends
 * it with the modifier flags used by both subclasses' inits. The load, unload, abort and select
 * factories all go through createEvent. createEvent sets the init's trusted flag and then
 * constructs the event, whose constructor copies view and detail into private fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "UIEvent")
public class UIEvent extends Event {

    /**
     * These fields are set only through the private setters, which only the two-argument
     * constructor calls; an event built from a type alone has a null view and a detail of 0.
     */
    private IWindow auto_View;
    private long auto_Detail;

    @DOMConstructorAttribute
    public UIEvent(String type) {
        super(type);
    }

    /**
     * Runs Event's constructor with the same dictionary before reading view and detail, so the
     * init must be non-null. Later edits to the init do not reach this event.
     */
    @DOMConstructorAttribute
    public UIEvent(String type, UIEventInit eventInitDict) {
        super(type, eventInitDict);
        setView(eventInitDict.getView());
        setDetail(eventInitDict.getDetail());
    }

    /**
     * These four factories differ only in the type string they pass to createEvent.
     */
    public static Event createLoadEvent(UIEventInit eventInit) {
        return createEvent("load", eventInit);
    }

    public static Event createUnLoadEvent(UIEventInit eventInit) {
        return createEvent("unload", eventInit);
    }

    public static Event createAbortEvent(UIEventInit eventInit) {
        return createEvent("abort", eventInit);
    }

    public static Event createSelectEvent(UIEventInit eventInit) {
        return createEvent("select", eventInit);
    }

    /**
     * The trusted flag is written into the caller's init before the constructor reads it, so the
     * init is left marked afterwards. MouseEvent's factories also reach this method when they are
     * given an init that is not a MouseEventInit, and they then receive a plain UIEvent.
     */
    public static Event createEvent(String type, UIEventInit eventInit) {
        eventInit.setTrusted2(true);

        return new UIEvent(type,  eventInit);
    }

    @DOMNameAttribute(name = "view")
    public IWindow getView() {
        return auto_View;
    }

    @DOMNameAttribute(name = "view")
    private void setView(IWindow value) {
        auto_View = value;
    }

    @DOMNameAttribute(name = "detail")
    public long getDetail() {
        return auto_Detail;
    }

    @DOMNameAttribute(name = "detail")
    private void setDetail(long value) {
        auto_Detail = value;
    }

    /**
     * Constructs an additional attributes of an event object is to be initialized from UIEvent constructor.
     */
    public static class UIEventInit extends EventInit {
        /**
         * view has no fallback: the entry is read with DictionaryHelper.getValue and converted to
         * IWindow with TypeHelper.cast.
         */
        public IWindow getView() {
            return TypeHelper.cast(DictionaryHelper.getValue(String.class, Object.class, IWindow.class,this, "view"), IWindow.class);
        }

        public void setView(IWindow value) {
            set_Item("view", value);
        }

        /**
         * detail falls back to 0L, which has the Long type that the result is unboxed from.
         */
        public long getDetail() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class,this, "detail", 0L);
        }

        public void setDetail(long value) {
            set_Item("detail", value);
        }
    }

    /**
     * Constructs an additional attributes of an event object is to be initialized from MouseEvent and KeyboardEvent constructors.
     * This class contains methods to work with event's modifiers - such as CapsLock, Shift, etc.
     */
    public class ModifierEventInit extends UIEventInit {

        /**
         * ctrlKey, shiftKey, altKey and metaKey are the flags that KeyboardEvent and MouseEvent
         * copy into their fields; each one falls back to false when it is not found.
         */
        public boolean getCtrlKey() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this,"ctrlKey",false);
        }

        public void setCtrlKey(boolean value) {
            set_Item("ctrlKey", value);
        }

        public boolean getShiftKey() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this, "shiftKey",false);
        }

        public void setShiftKey(boolean value) {
            set_Item("shiftKey", value);
        }

        public boolean getAltKey() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "altKey",false);
        }

        public void setAltKey(boolean value){
            set_Item("altKey", value);
        }

        public boolean getMetaKey() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "metaKey",false);
        }

        public void setMetaKey(boolean value){
            set_Item("metaKey", value);
        }

        /**
         * The modifier entries from here on are stored and read with a false fallback, but neither
         * event constructor copies them, so they exist only in the dictionary.
         */
        public boolean getModifierAltGraph() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "modifierAltGraph",false);
        }

        public void setModifierAltGraph(boolean value){
            set_Item("modifierAltGraph", value);
        }

        public boolean getModifierCapsLock() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this,"modifierCapsLock",false);
        }

        public void setModifierCapsLock(boolean value){
            set_Item("modifierCapsLock", value);
        }

        public boolean getModifierFn() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "modifierFn",false);
        }

        public void setModifierFn(boolean value){
            set_Item("modifierFn", value);
        }

        public boolean getModifierFnLock() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "modifierFnLock",false);
        }

        public void setModifierFnLock(boolean value){
            set_Item("modifierFnLock", value);
        }

        public boolean getModifierHyper() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this,"modifierHyper",false);
        }

        public void setModifierHyper(boolean value){
            set_Item("modifierHyper", value);
        }

        public boolean getModifierNumLock() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class,Boolean.class,this, "modifierNumLock",false);
        }

        public void setModifierNumLock(boolean value){
            set_Item("modifierNumLock", value);
        }

        public boolean getModifierScrollLock() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "modifierScrollLock",false);
        }

        public void setModifierScrollLock(boolean value){
            set_Item("modifierScrollLock", value);
        }

        public boolean getModifierSuper() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "modifierSuper",false);
        }

        public void setModifierSuper(boolean value){
            set_Item("modifierSuper", value);
        }

        public boolean getModifierSymbol() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class,Boolean.class, this,"modifierSymbol",false);
        }

        public void setModifierSymbol(boolean value){
            set_Item("modifierSymbol", value);
        }

        public boolean getModifierSymbolLock() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this,"modifierSymbolLock",false);
        }

        public void setModifierSymbolLock(boolean value){
            set_Item("modifierSymbolLock", value);
        }
    }
}
