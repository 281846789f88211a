/*
 * Handles the byte schema datatype: values parse through PointText.toByte into a Countable.
 * compareValues unwraps such holders before ordering two bytes.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.core.shared.platform.internal.runtime.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

class ByteType extends IntegralValueType {

    @Override
    public int getTypeCode() {
        return 46;
    }

    @Override
    public RuntimeType getRuntimeType() {
        return TypeHelper.typeOf(byte.class);
    }

    @Override
    public Object parseValue(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return parseValueType(s, atomizer, polygon);
    }

    @Override
    ElementBase parseValueType(String s, StringAtomizer atomizer, Polygon2 polygon) {
        return new Countable<>(PointText.toByte(normalize(s)));
    }

    @Override
    int compareValues(Object x, Object y) {
        // Unwrapping lets callers pass either the Countable from parseValueType or a bare Byte.
        x = unwrap(x);
        y = unwrap(y);

        if (x instanceof Byte && y instanceof Byte) {
            if (TypeNames.areEqual((Byte) x, (Byte) y)) {
                return 0;
            }
            if ((byte) x < (byte) y) {
                return -1;
            } else {
                return 1;
            }
        }
        // Returns 2, the base ValueType result for values that can't be compared, when either side
        // isn't a Byte after unwrapping.
        return 2;
    }
}
