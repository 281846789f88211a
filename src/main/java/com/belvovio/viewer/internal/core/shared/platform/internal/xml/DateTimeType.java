/*
 * Describes the dateTime schema datatype: normalized text is converted by PointText.toDateTime,
 * and two DateTime values are ordered by their tick counts. The type reports itself as unbounded,
 * infinite and non-numeric.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

class DateTimeType extends ValueType {
    DateTimeType() {
        whitespaceHandling = 2;
    }

    @Override
    int getFlags() {
        return ValueType.flagsDate;
    }

    @Override
    public int getTokenizedType() {
        return 0;
    }

    @Override
    public int getTypeCode() {
        return 18;
    }

    @Override
    public RuntimeType getRuntimeType() {
        return TypeHelper.typeOf(DateTime.class);
    }

    @Override
    public Object parseValue(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return parseValueType(s, atomizer, polygon);
    }

    @Override
    ElementBase parseValueType(String s, StringAtomizer atomizer, Polygon2 polygon) {
        // The result is returned as produced, not wrapped in a Countable, so compareValues
        // receives DateTime objects directly.
        return PointText.toDateTime(normalize(s));
    }

    @Override
    int compareValues(Object x, Object y) {
        if (x instanceof DateTime && y instanceof DateTime) {
            // The compare result is clamped to -1, 0 or 1 so callers can test exact values; any
            // positive result, for instance, becomes 1.
            int c = DateTime.compare(((DateTime) x).getTicks(), ((DateTime) y).getTicks());
            if (c < 0) {
                return -1;
            } else if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        // No unwrapping happens here, so a DateTime held in a Countable, or any other object,
        // yields 2, the base result for incomparable values.
        return 2;
    }

    @Override
    public boolean isBounded() {
        return false;
    }

    @Override
    public boolean isFinite() {
        return false;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public int getOrderedFacet() {
        return 1;
    }
}
