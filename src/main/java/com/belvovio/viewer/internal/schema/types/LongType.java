/*
 * Schema type for 64-bit integers: it parses text with ValueConverter.parseInt64, checks the
 * result with a RangeValidator from Long.MIN_VALUE to Long.MAX_VALUE, and compares values through
 * Int64Helper. parseAndValidate returns failures as exceptions instead of throwing them.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ConvertContext;
import com.belvovio.viewer.internal.xml3.KeywordSource;

public class LongType extends AttributeValueValidator {
    private static final ClrType primitiveType = TypeUtil.toClrType(long.class);
    private static final ClrType arrayType = TypeUtil.toClrType(long[].class);
    private static final Validator range;

    @Override
    public Validator getValidator() {
        return range;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public int getTypeCode() {
        return 43;
    }

    @Override
    public int compare(Object x, Object y) {
        // Only x is unboxed; y goes to Int64Helper as it was passed.
        return Int64Helper.compareTo(TypeUtil.unbox(x, long.class).longValue(), y);
    }

    @Override
    public ClrType getPrimitiveType() {
        return primitiveType;
    }

    @Override
    public ClrType getArrayType() {
        return arrayType;
    }

    @Override
    public RuntimeException parseAndValidate(String originalString, KeywordSource nameTable, ConvertContext nsmgr, Object[] typedValue) {
        // Cleared first, so every failure path leaves the typed value null; callers must pass an
        // array with at least one element.
        typedValue[0] = null;
        // The single-element array works as an in-out parameter, because lexical validation may
        // replace the string before it is parsed.
        String[] renamed = new String[]{originalString};
        RuntimeException exception = range.validateLexical(renamed, this);
        originalString = renamed[0];
        if (exception != null) {
            return exception;
        } else {
            // parseInt64 writes its result here and returns an exception instead of throwing; the
            // range check runs only when that exception is null.
            long[] value = new long[]{0L};
            InvalidStateException exception2 = com.belvovio.viewer.internal.xml3.ValueConverter.parseInt64(originalString, value);
            long realValue = value[0];
            if (exception2 != null) {
                return exception2;
            } else {
                exception = range.validate(realValue, this);
                if (exception != null) {
                    return exception;
                } else {
                    typedValue[0] = realValue;
                    return null;
                }
            }
        }
    }

    static {
        range = new RangeValidator(TypeUtil.toDecimal(Long.MIN_VALUE, 11).copy(), TypeUtil.toDecimal(Long.MAX_VALUE, 11).copy());
    }
}
