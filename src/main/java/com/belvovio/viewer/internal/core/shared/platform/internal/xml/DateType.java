/*
 * Describes the date schema datatype: normalized text is parsed into a DateTime against the exact
 * pattern yyyy-MM-dd, and two values are ordered by tick count. Unlike DateTimeType, it inherits
 * isBounded, isFinite and isNumeric from ValueType, all of which return false.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

class DateType extends ValueType {

    DateType() {
        this.whitespaceHandling = 2;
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
        return 20;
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
        // The whole normalized string is matched against yyyy-MM-dd, with null passed as the third
        // argument.
        return DateTime.parseExact(normalize(s), "yyyy-MM-dd", null);
    }

    @Override
    int compareValues(Object x, Object y) {
        if (x instanceof DateTime && y instanceof DateTime) {
            // Dates compare by ticks, clamped to -1, 0 or 1; values of any other type give 2.
            int c = DateTime.compare(((DateTime) x).getTicks(), ((DateTime) y).getTicks());
            if (c < 0) {
                return -1;
            } else if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 2;
    }

    @Override
    public int getOrderedFacet() {
        return 1;
    }
}
