/*
 * Describes the boolean schema datatype: text is normalized, converted by PointText.toBoolean and
 * boxed in a Countable. The type reports itself as finite, unbounded and non-numeric.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.core.shared.platform.internal.runtime.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

class BooleanType extends ValueType {
    BooleanType() {
        this.whitespaceHandling = 2;
    }

    @Override
    int getFlags() {
        return ValueType.flagsBoolean;
    }

    @Override
    public int getTokenizedType() {
        if (SchemaSettings.stringValueMode) {
            return 12;
        }
        return 0;
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public RuntimeType getRuntimeType() {
        return TypeHelper.typeOf(boolean.class);
    }

    @Override
    public Object parseValue(String s, StringAtomizer atomizer, Polygon2 polygon) {
        // Both parse entry points return the same Countable, so callers get a wrapped value from
        // either.
        return parseValueType(s, atomizer, polygon);
    }

    @Override
    ElementBase parseValueType(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return new Countable<>(PointText.toBoolean(normalize(s)));
    }

    @Override
    public boolean isBounded() {
        return false;
    }

    @Override
    public boolean isFinite() {
        // Unlike DateTimeType and the base ValueType, this type reports itself as finite.
        return true;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public int getOrderedFacet() {
        return 2;
    }
}
