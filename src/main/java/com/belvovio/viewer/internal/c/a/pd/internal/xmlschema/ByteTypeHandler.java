/*
 * Parses text into a boxed byte and orders two values as bytes, reporting a fixed type code and
 * the runtime type for byte. parse hands off to parseValue, which normalizes the text before
 * NumberParser reads it, and compareValues normalizes both operands before comparing them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueBox;

class ByteTypeHandler extends TypeHandlerBase {
    @Override
    public int getTypeCode() {
        return 46;
    }

    @Override
    public RuntimeType getNativeType() {
        return TypeHelper.getRuntimeType(byte.class);
    }

    @Override
    public Object parse(String value, NodeTree nameTable, ParseContext context) {
        return parseValue(value, nameTable, context);
    }

    @Override
    ValueTypeBase parseValue(String value, NodeTree nameTable, ParseContext context) {
        return new ValueBox<>(NumberParser.parseByte(normalizeText(value)));
    }

    /**
     * Returns 2 when either normalized operand is not a Byte. Otherwise it returns 0 for equal
     * values and -1 or 1 by signed order; for example, -3 against 5 gives -1.
     */
    @Override
    int compareValues(Object value1, Object value2) {
        value1 = normalizeValue(value1);
        value2 = normalizeValue(value2);
        if (!(value1 instanceof Byte) || !(value2 instanceof Byte)) {
            return 2;
        }
        if (ObjectHelper.equals(Byte.valueOf(((Byte) value1).byteValue()), Byte.valueOf(((Byte) value2).byteValue()))) {
            return 0;
        }
        return ((Byte) value1).byteValue() < ((Byte) value2).byteValue() ? -1 : 1;
    }
}
