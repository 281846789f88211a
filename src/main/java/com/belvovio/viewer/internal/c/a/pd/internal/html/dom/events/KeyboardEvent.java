/*
 * Models a keyboard DOM event whose key, code, location, modifier flags, repeat and composing
 * values are fixed when it is built. The static factories name an event type and pass a
 * KeyboardEventInit, a string-keyed dictionary whose getters read entries with fallbacks.
 * createEvent marks that init as trusted, then the two-argument constructor hands it to UIEvent
 * and copies each entry into a private field. After construction the event's values can only be
 * read, because all of the event's setters are private.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.dictionaries.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "KeyboardEvent")
public class KeyboardEvent extends UIEvent {
    /**
     * These are the possible values of location; an event built from a type alone keeps location
     * 0, which equals DOM_KEY_LOCATION_STANDARD.
     */
    public static final long DOM_KEY_LOCATION_STANDARD = 0;
    public static final long DOM_KEY_LOCATION_LEFT = 1;
    public static final long DOM_KEY_LOCATION_RIGHT = 2;
    public static final long DOM_KEY_LOCATION_NUMPAD = 3;
    private String auto_Key;
    private String auto_Code;
    private long auto_Location;
    private boolean auto_CtrlKey;
    private boolean auto_ShiftKey;
    private boolean auto_AltKey;
    private boolean auto_MetaKey;
    private boolean auto_Repeat;
    private boolean auto_IsComposing;

    /**
     * Leaves each field at its Java default: key and code are null, location is 0 and all flags
     * are false.
     */
    @DOMConstructorAttribute
    public KeyboardEvent(String type) {
        super(type);
    }

    /**
     * The init must be non-null, since its getters are called directly after super. Each value is
     * copied once, so changing the init afterwards does not alter this event. Entries missing from
     * the init take the getters' fallbacks, for example false for ctrlKey.
     */
    @DOMConstructorAttribute
    public KeyboardEvent(String type, KeyboardEventInit eventInitDict) {
        super(type, eventInitDict);
        setKey(eventInitDict.getKey());
        setCode(eventInitDict.getCode());
        setLocation(eventInitDict.getLocation());
        setCtrlKey(eventInitDict.getCtrlKey());
        setShiftKey(eventInitDict.getShiftKey());
        setAltKey(eventInitDict.getAltKey());
        setMetaKey(eventInitDict.getMetaKey());
        setRepeat(eventInitDict.getRepeat());
        setComposing(eventInitDict.isComposing());
    }

    public static Event createKeyDownEvent(KeyboardEventInit eventInit) {
        return createEvent("keydown", eventInit);
    }

    public static Event createKeyPressEvent(KeyboardEventInit eventInit) {
        return createEvent("keypress", eventInit);
    }

    public static Event createKeyUpEvent(KeyboardEventInit eventInit) {
        return createEvent("keyup", eventInit);
    }

    /**
     * The trusted flag is written into the caller's init before construction, so it is already in
     * the dictionary when the constructor passes it up to UIEvent. The init stays marked after the
     * call, so one init reused for keydown and then keyup is trusted both times.
     */
    public static Event createEvent(String type, KeyboardEventInit eventInit) {
        eventInit.setTrusted2(true);

        return new KeyboardEvent(type, eventInit);
    }

    @DOMNameAttribute(name = "key")
    public String getKey() {
        return auto_Key;
    }

    /**
     * Because this setter is private, key can only be set from the constructor; the other setters
     * below follow the same rule.
     */
    @DOMNameAttribute(name = "key")
    private void setKey(String value) {
        auto_Key = value;
    }

    @DOMNameAttribute(name = "code")
    public String getCode() {
        return auto_Code;
    }

    @DOMNameAttribute(name = "code")
    private void setCode(String value) {
        auto_Code = value;
    }

    @DOMNameAttribute(name = "location")
    public long getLocation() {
        return auto_Location;
    }

    @DOMNameAttribute(name = "location")
    private void setLocation(long value) {
        auto_Location = value;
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

    @DOMNameAttribute(name = "repeat")
    public boolean getRepeat() {
        return auto_Repeat;
    }

    @DOMNameAttribute(name = "repeat")
    private void setRepeat(boolean value) {
        auto_Repeat = value;
    }

    @DOMNameAttribute(name = "isComposing")
    public boolean isComposing() {
        return auto_IsComposing;
    }

    @DOMNameAttribute(name = "isComposing")
    private void setComposing(boolean value) {
        auto_IsComposing = value;
    }

    /**
     * Constructs an additional attributes of an event object is to be initialized from KeyboardEvent constructor.
     */
    public class KeyboardEventInit extends ModifierEventInit {

        /**
         * Reads the key entry from this dictionary through DictionaryHelper.tryGetValue, with
         * StringHelper.Empty as the fallback; setKey writes under the same entry name, so the pair
         * is tied only by that string.
         */
        public String getKey() {
            return (String)DictionaryHelper.tryGetValue(String.class, Object.class, String.class,this,"key", StringHelper.Empty);
        }

        public void setKey(String value) {
            set_Item("key", value);
        }

        public String getCode() {
            return (String)DictionaryHelper.tryGetValue(String.class, Object.class, String.class, this,"code", StringHelper.Empty);
        }

        public void setCode(String value) {
            set_Item("code", value);
        }

        /**
         * The result is unboxed to long, so both the stored location value and the fallback that
         * TypeHelper.convert builds from 0 must come back as a Long.
         */
        public long getLocation() {
            return (long)DictionaryHelper.tryGetValue(String.class, Object.class, Long.class,this, "location", TypeHelper.convert(0,9));
        }

        public void setLocation(long value) {
            set_Item("location", value);
        }

        /**
         * repeat and isComposing fall back to false; ctrlKey and the other modifier entries are
         * read by ModifierEventInit.
         */
        public boolean getRepeat() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class, this,"repeat", false);
        }

        public void setRepeat(boolean value) {
            set_Item("repeat", value);
        }

        public boolean isComposing() {
            return (boolean)DictionaryHelper.tryGetValue(String.class, Object.class, Boolean.class,this, "isComposing", false);
        }

        public void setComposing(boolean value) {
            set_Item("isComposing", value);
        }
    }
}
