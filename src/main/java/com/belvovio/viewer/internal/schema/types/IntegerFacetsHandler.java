/*
 * Integer-valued schema type handler whose validator, primitive type and array type are built once
 * in the static initializer and shared by all instances. parseAndValidate takes a string through
 * normalization, integer parsing and range validation in that order. It returns the first error
 * instead of throwing, and hands the parsed value back through the first slot of the caller's
 * array.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.ported.common.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.ported.common.system.runtime.lang.types.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IntegerFacetsHandler extends LongType {
    private static final ClrType primitiveType;
    private static final ClrType arrayType;
    private static final Validator validator;

    @Override
    public Validator getValidator() {
        return validator;
    }

    @Override
    public int getTypeCode() {
        return 44;
    }

    @Override
    public int compare(Object x, Object y) {
        // x is unboxed as an int and compared with y through IntUtils, so x must hold an
        // int-convertible value.
        return IntUtils.compareToObject(TypeUtil.unbox(x, Integer.TYPE).intValue(), y);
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
    public RuntimeException parseAndValidate(String str, KeywordSource keywordSource, GraphicsState graphicsState, Object[] objArr) {
        // The output slot is cleared first, so every error return leaves it null and only full
        // success stores a value.
        objArr[0] = null;
        String[] strArr = {str};
        // normalize rewrites strArr[0] in place, which is why the string is read back from the
        // array after the call.
        RuntimeException normalizeError = validator.normalize(strArr, this);
        String str2 = strArr[0];
        if (normalizeError != null) {
            return normalizeError;
        }
        int[] iArr = {0};
        InvalidStateException parseError = ValueConverter.tryParseInt(str2, iArr);
        int i = iArr[0];
        if (parseError != null) {
            return parseError;
        }
        RuntimeException rangeError = validator.validateInt(i, this);
        if (rangeError != null) {
            return rangeError;
        }
        // For example, "42" that normalizes unchanged parses to 42, passes the range check and
        // ends as Integer 42 with a null return.
        objArr[0] = Integer.valueOf(i);
        return null;
    }

    static {
        primitiveType = TypeUtil.typeOf(Integer.TYPE);
        arrayType = TypeUtil.typeOf(int[].class);
        validator = new RangeValidator(TypeUtil.convertValue(Integer.MIN_VALUE, 9).getValue(), TypeUtil.convertValue(Integer.MAX_VALUE, 9).getValue());
    }
}
