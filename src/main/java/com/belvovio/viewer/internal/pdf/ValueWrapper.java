/*
 * Wraps one value from a fixed set of kinds so it can be passed around as a single type: a string,
 * int, boolean or float, one of four alignment or style enums, a list of SizedValue, or a DrColor.
 * Each constructor fills only its own field, and the rest keep Java defaults or a fresh enum
 * instance. The static xxxOf readers unwrap a wrapper that may be null, and the of factories build
 * one. Nothing records which kind a wrapper holds, so callers must read the field that matches how
 * it was built.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ValueWrapper {

    private String stringValue;
    private int intValue;
    private boolean boolValue;
    private float floatValue;
    /**
     * These four enum fields start as new instances rather than null, so getStyleValue on a
     * wrapper built from a string returns a default instance, not null.
     */
    private EnumLookup.TextAlignment horizontalValue = new EnumLookup.TextAlignment();
    private EnumLookup.VerticalAlign verticalValue = new EnumLookup.VerticalAlign();
    private EnumLookup.TextStyle styleValue = new EnumLookup.TextStyle();
    private EnumLookup.FontWeight weightValue = new EnumLookup.FontWeight();
    private GenericList<SizedValue> list;
    private DrColor colorValue;

    public ValueWrapper(String value) {
        stringValue = value;
    }

    public ValueWrapper(boolean value) {
        boolValue = value;
    }

    public ValueWrapper(int value) {
        intValue = value;
    }

    public ValueWrapper(float value) {
        floatValue = value;
    }

    public ValueWrapper(EnumLookup.TextAlignment value) {
        horizontalValue = value;
    }

    public ValueWrapper(EnumLookup.VerticalAlign value) {
        verticalValue = value;
    }

    public ValueWrapper(EnumLookup.TextStyle value) {
        styleValue = value;
    }

    public ValueWrapper(EnumLookup.FontWeight value) {
        weightValue = value;
    }

    public ValueWrapper(GenericList<SizedValue> value) {
        list = value;
    }

    public ValueWrapper(DrColor value) {
        colorValue = value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public EnumLookup.TextAlignment getHorizontalValue() {
        return horizontalValue;
    }

    public EnumLookup.VerticalAlign getVerticalValue() {
        return verticalValue;
    }

    public EnumLookup.TextStyle getStyleValue() {
        return styleValue;
    }

    public EnumLookup.FontWeight getWeightValue() {
        return weightValue;
    }

    public GenericList<SizedValue> getList() {
        return list;
    }

    public DrColor getColorValue() {
        return colorValue;
    }

    /**
     * For the object kinds, a null wrapper gives null here and in listOf and colorOf.
     */
    public static String stringOf(ValueWrapper s) {
        if (s == null) {
            return null;
        }
        return s.getStringValue();
    }

    /**
     * For int, float and the four enums, a null wrapper throws ArgumentException3 naming "value"
     * instead of returning a default.
     */
    public static int intOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getIntValue();
    }

    public static float floatOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getFloatValue();
    }

    public static EnumLookup.TextAlignment horizontalOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getHorizontalValue();
    }

    public static EnumLookup.VerticalAlign verticalOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getVerticalValue();
    }

    public static EnumLookup.TextStyle styleOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getStyleValue();
    }

    public static EnumLookup.FontWeight weightOf(ValueWrapper s) {
        if (s == null) {
            throw new ArgumentException3("value");
        }
        return s.getWeightValue();
    }

    public static GenericList<SizedValue> listOf(ValueWrapper s) {
        if (s == null) {
            return null;
        }
        return s.getList();
    }

    public static DrColor colorOf(ValueWrapper s) {
        if (s == null) {
            return null;
        }
        return s.getColorValue();
    }

    /**
     * Unlike the other factories, ofString returns null for null input, so
     * stringOf(ofString(null)) is null. ofList and the DrColor overload still build a wrapper
     * around a null argument.
     */
    public static ValueWrapper ofString(String value) {
        if (value == null) {
            return null;
        }
        return new ValueWrapper(value);
    }

    public static ValueWrapper ofBoolean(boolean value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper ofInt(int value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper ofFloat(float value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper of(EnumLookup.TextAlignment value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper of(EnumLookup.VerticalAlign value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper of(EnumLookup.TextStyle value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper of(EnumLookup.FontWeight value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper ofList(GenericList<SizedValue> value) {
        return new ValueWrapper(value);
    }

    public static ValueWrapper of(DrColor value) {
        return new ValueWrapper(value);
    }
}
