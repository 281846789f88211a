/*
 * Wheel event object exposed to scripts under the name WheelEvent; it extends MouseEvent with
 * three scroll deltas and a delta mode. The values are copied once from a WheelEventInit
 * dictionary in the constructor, and the setters are private, so other classes can only read them.
 * WheelEventInit is the string-keyed init dictionary, and its getters fall back to zero for
 * missing keys. createWheelEvent and createEvent are factories that mark the init as trusted
 * before constructing the event.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericDictionarySurrogate;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "WheelEvent")
public class WheelEvent extends MouseEvent {
    /**
     * Units for deltaMode, as in the DOM wheel event constants: pixels, lines or pages.
     */
    public static final long DOM_DELTA_PIXEL = 0;
    public static final long DOM_DELTA_LINE = 1;
    public static final long DOM_DELTA_PAGE = 2;

    private double auto_DeltaX;
    private double auto_DeltaY;
    private double auto_DeltaZ;
    /**
     * Stays 0, that is DOM_DELTA_PIXEL, when the event is built with only a type or when the init
     * lacks deltaMode.
     */
    private long auto_DeltaMode;

    @DOMConstructorAttribute
    public WheelEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public WheelEvent(String type, WheelEventInit eventInitDict) {
        // The superclass takes its fields from the init first; the wheel fields are then copied,
        // with absent keys giving 0.0 for the deltas and 0 for the mode.
        super(type, eventInitDict);
        setDeltaX(eventInitDict.getDeltaX2());
        setDeltaY(eventInitDict.getDeltaY2());
        setDeltaZ(eventInitDict.getDeltaZ2());
        setDeltaMode(eventInitDict.getDeltaMode2());
    }

    public static Event createWheelEvent(final WheelEventInit eventInit) {
        // Shortcut that fixes the event type to "wheel".
        return createEvent("wheel", eventInit);
    }

    public static Event createEvent(String type, final WheelEventInit eventInit) {
        // Sets the trusted flag on the caller's own init object, so it stays flagged after this
        // call. The flag is set before construction, so it is already in the dictionary when the
        // constructor receives it.
        eventInit.setTrusted2(true);
        return new WheelEvent(type, eventInit);
    }

    @DOMNameAttribute(name = "deltaX")
    public double getDeltaX() {
        return auto_DeltaX;
    }

    @DOMNameAttribute(name = "deltaX")
    private void setDeltaX(double value) {
        auto_DeltaX = value;
    }

    @DOMNameAttribute(name = "deltaY")
    public double getDeltaY() {
        return auto_DeltaY;
    }

    @DOMNameAttribute(name = "deltaY")
    private void setDeltaY(double value) {
        auto_DeltaY = value;
    }

    @DOMNameAttribute(name = "deltaZ")
    public double getDeltaZ() {
        return auto_DeltaZ;
    }

    @DOMNameAttribute(name = "deltaZ")
    private void setDeltaZ(double value) {
        auto_DeltaZ = value;
    }

    @DOMNameAttribute(name = "deltaMode")
    public long getDeltaMode() {
        return auto_DeltaMode;
    }

    @DOMNameAttribute(name = "deltaMode")
    private void setDeltaMode(long value) {
        auto_DeltaMode = value;
    }

    /**
     * Init dictionary. Each getter reads its key through tryGetValue with a zero fallback; for
     * example, an init holding only deltaY 3.0 reads as deltaX 0.0, deltaY 3.0, deltaZ 0.0 and
     * mode 0.
     */
    public class WheelEventInit extends MouseEventInit {
        @DOMNameAttribute(name = "deltaX")
        public double getDeltaX2() {
            return GenericDictionarySurrogate.tryGetValue(String.class, Object.class, Double.class, this, "deltaX",
                    0.0).doubleValue();
        }

        @DOMNameAttribute(name = "deltaX")
        public void setDeltaX2(double value) {
            // Stores the value under the same key that getDeltaX2 reads back.
            set_Item("deltaX", value);
        }

        @DOMNameAttribute(name = "deltaY")
        public double getDeltaY2() {
            return GenericDictionarySurrogate.tryGetValue(String.class, Object.class, Double.class, this, "deltaY",
                    0.0).doubleValue();
        }

        @DOMNameAttribute(name = "deltaY")
        public void setDeltaY2(double value) {
            set_Item("deltaY", value);
        }

        @DOMNameAttribute(name = "deltaZ")
        public double getDeltaZ2() {
            return GenericDictionarySurrogate.tryGetValue(String.class, Object.class, Double.class, this, "deltaZ",
                    0.0).doubleValue();
        }

        @DOMNameAttribute(name = "deltaZ")
        public void setDeltaZ2(double value) {
            set_Item("deltaZ", value);
        }

        @DOMNameAttribute(name = "deltaMode")
        public long getDeltaMode2() {
            // deltaMode is read as a Long, giving 0L, the pixel mode, when the key is absent.
            return GenericDictionarySurrogate.tryGetValue(String.class, Object.class, Long.class, this, "deltaMode",
                    0L).longValue();
        }

        @DOMNameAttribute(name = "deltaMode")
        public void setDeltaMode2(long value) {
            set_Item("deltaMode", value);
        }
    }
}
