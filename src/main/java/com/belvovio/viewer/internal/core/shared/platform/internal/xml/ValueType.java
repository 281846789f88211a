/*
 * Serves as the base schema datatype and the fallback for untyped values: text is normalized and
 * returned as is, comparison reports 2 for incomparable values, and length is the string's length.
 * Subclasses override parsing, flags, comparison and length. The shared instance comes from
 * getInstance, and SchemaSettings.stringValueMode switches the reported runtime type between
 * String and Object.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.core.shared.platform.internal.runtime.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ValueType extends SchemaDatatype {
    /**
     * Created once in the static block; the constructor is protected so subclasses can still be
     * built.
     */
    static ValueType instance;
    /**
     * The single separator splitValues uses after whitespace has been normalized.
     */
    static char[] whitespace = new char[]{' '};
    static int flagsBoolean = 40;
    static int flagsAll = 4088;
    static int flagsDate = 1016;
    static int flagsByte = 63;
    static {
        instance = new ValueType();
    }

    public static ValueType getInstance() {
        return instance;
    }

    protected ValueType() {
    }

    @Override
    public int getTypeCode() {
        return 10;
    }

    public boolean isBounded() {
        return false;
    }

    public boolean isFinite() {
        return false;
    }

    public boolean isNumeric() {
        return false;
    }

    public int getOrderedFacet() {
        return 0;
    }

    @Override
    public RuntimeType getRuntimeType() {
        if (SchemaSettings.stringValueMode) {
            return TypeHelper.typeOf(String.class);
        }
        return TypeHelper.typeOf(Object.class);
    }

    @Override
    public int getTokenizedType() {
        return 12;
    }

    @Override
    public Object parseValue(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return normalize(s);
    }

    @Override
    ElementBase parseValueType(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return new Marker(normalize(s));
    }

    String[] splitValues(String x, StringAtomizer atoms) {
        // Whitespace is normalized first, and the result is then split on single spaces.
        return StringHelper.split(normalizeWhitespace(x, 2), whitespace);
    }

    protected static Object unwrap(Object v) {
        // Strips a Countable holder so comparisons can work on the inner value; anything else
        // passes through unchanged.
        if (v instanceof Countable) {
            return ((Countable) v).getValue();
        }
        return v;
    }

    boolean hasFlag(FacetFlags flags) {
        // True if any bit of the mask is set in this type's flags, not necessarily all of them.
        return (this.getFlags() & flags.getMask()) != 0;
    }

    int compareValues(Object x, Object y) {
        // 2 means the values can't be compared; subclasses also return it when operand types don't
        // fit.
        return 2;
    }

    int measureLength(String x) {
        // Counts characters; Base64Type overrides this to count decoded bytes instead.
        return x.length();
    }

    int getFlags() {
        return FacetFlags.BASE;
    }
}
