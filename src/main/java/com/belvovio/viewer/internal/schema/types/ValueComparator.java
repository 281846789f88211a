/*
 * Describes a decimal atomic type that reports SystemDecimal as its value and array types and
 * orders values through SystemDecimal comparison. It parses text in three checked steps against a
 * validator bounded by the decimal minimum and maximum.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlContext;

public class ValueComparator extends AtomicType {
    private static final ClrType objectClass;
    private static final ClrType arrayClass;
    /**
     * One shared validator serves getValidator and every parseValue call.
     */
    private static final Validator valueTypeInfo = new RangeValidator(SystemDecimal.MinValue.copy(), SystemDecimal
            .MaxValue.copy());

    static {
        objectClass = TypeUtil.typeOf(SystemDecimal.class);
        arrayClass = TypeUtil.typeOf(SystemDecimal[].class);
    }

    @Override
    public ValueConverter3 getValueConverter(TypeContent contentType) {
        return ValueConverter2.create(contentType);
    }

    @Override
    public Validator getValidator() {
        return valueTypeInfo;
    }

    @Override
    public int getTypeCode() {
        return 14;
    }

    @Override
    public ClrType getValueType() {
        return objectClass;
    }

    @Override
    public ClrType getArrayType() {
        return arrayClass;
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public int getFlags() {
        return 4088;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareValues(TypeUtil.cast(first, SystemDecimal.class), TypeUtil.cast(second, SystemDecimal.class));
    }

    /**
     * Delegates to first.compareValue, so a null first argument throws NullPointerException.
     */
    public int compareValues(SystemDecimal first, SystemDecimal second) {
        return first.compareValue(second);
    }

    /**
     * Reports failure by returning the exception rather than throwing it; the result goes out
     * through value[0], which holds the parsed decimal only when null is returned.
     */
    @Override
    public RuntimeException parseValue(String str, KeywordSource src, XmlContext xmlContext, Object[] value) {
        value[0] = null;
        // checkLexical may replace the string through this one-element array, and the replacement
        // is what gets parsed.
        final String[] strRef = new String[]{str};
        RuntimeException rv = valueTypeInfo.checkLexical(strRef, this);
        str = strRef[0];
        if (rv != null) {
            return rv;
        }

        // tryParse writes its result into valueRef and returns an exception for bad input instead
        // of throwing it, and that exception is passed straight back.
        SystemDecimal value1 = new SystemDecimal();
        SystemDecimal[] valueRef = new SystemDecimal[]{value1};
        InvalidStateException ex = ValueConverter.tryParse(str, valueRef);
        value1 = valueRef[0];
        if (ex != null) {
            return ex;
        }

        // The range check runs only after parsing succeeds, against the decimal minimum and
        // maximum.
        rv = valueTypeInfo.checkValue(value1.copy(), this);
        if (rv != null) {
            return rv;
        }

        value[0] = value1;
        return null;
    }
}
