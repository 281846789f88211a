/*
 * Byte type handler: parseAndValidate validates the raw string, parses it into a byte,
 * range-checks the result against -128 to 127 and boxes it into the caller's one-element array.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.ValueComparison;
import com.belvovio.viewer.internal.core.base.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.ValueConverter;

public class ByteType extends ShortTypeHandler {

    private static final ClrType BYTE_TYPE = TypeUtil.typeOf(byte.class);
    private static final ClrType BYTE_ARRAY_TYPE = TypeUtil.<byte[]>typeOf(byte[].class);

    @Override
    public Validator getValidator() {
        return byteRange;
    }

    @Override
    public int getTypeCode() {
        return 46;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Only the first operand is cast to byte; the second is passed unconverted to
        // ValueComparison.compare.
        return ValueComparison.compare(TypeUtil.castTo(o1, Byte.TYPE).byteValue(), o2);
    }

    @Override
    public ClrType getPrimitiveType() {
        return BYTE_TYPE;
    }

    @Override
    public ClrType getArrayType() {
        return BYTE_ARRAY_TYPE;
    }

    @Override 
    public RuntimeException parseAndValidate(String s, KeywordSource errorHandler, GraphicsState nsResolver, Object[] o) {
        // Cleared first so the array holds null whenever an error is returned.
        o[0] = null;
        String[] _ss = { s };
        // The string-level check may replace the text, which comes back through the one-element
        // array and is what gets parsed.
        RuntimeException ex = byteRange.validate(_ss, this);
        s = _ss[0];
        if (ex != null) {
            return ex;
        }
        byte b;
        byte[] _bb = { 0 };
        InvalidStateException ex2 = ValueConverter.tryParse(s, _bb);
        b = _bb[0];
        if (ex2 != null) {
            return ex2;
        }
        // Widened to short for the range validator, which compares it against the bounds held in
        // byteRange.
        ex = byteRange.validate((short)b, this);
        if (ex != null) {
            return ex;
        }
        o[0] = b;
        return null;
    }
    private static final Validator byteRange = new RangeValidator(TypeUtil.of((byte) -128, 5).copy(), TypeUtil.of((byte) 127, 5).copy());
}
