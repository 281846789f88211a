/*
 * Wraps a named value and fixes its type category at construction: the constructor maps the
 * value's runtime type to a code through a shared lookup table, and setRawValue later refuses
 * nulls and any value whose code differs. Listed numeric types share one code, so a value holding
 * an Integer may later take a Long or BigDecimal but not a String.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.math.BigDecimal;

/**
 * A named value whose kind of type must not change once it is set.
 */
public final class AbstractTextWalker extends NamedValue {
    /**
     * Built once when the class loads and shared by every instance; both the boxed and the
     * primitive form of each listed type is a key, so either type descriptor finds the same code.
     */
    private static final Dictionary3<TypeInfo2, Integer> TYPE_CODES = createTypeCodes();

    /**
     * Assigned only in the constructor, so it stays fixed for the object's life.
     */
    private int typeCode;

    /**
     * Creates new named generic value.
     *
     * @param name  Value name.
     * @param value Value.
     */
    AbstractTextWalker(String name, Object value) {
        super(name);
        if (value == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        // The code is recorded before setValue runs, so any type check made while storing compares
        // against this value's own code.
        setTypeCode(typeCodeOf(value));
        setValue(value);
    }

    // Type codes by value type: 1 text, 2 date, 3 number, 4 boolean.
    private static Dictionary3<TypeInfo2, Integer> createTypeCodes() {
        Dictionary2<TypeInfo2, Integer> codes = new Dictionary2<>();
        codes.addItem(TypeHelper.getTypeInfo(String.class), 1);
        codes.addItem(TypeHelper.getTypeInfo(DateValue.class), 2);
        codes.addItem(TypeHelper.getTypeInfo(Boolean.class), 4);
        codes.addItem(TypeHelper.getTypeInfo(Boolean.TYPE), 4);
        codes.addItem(TypeHelper.getTypeInfo(Byte.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Byte.TYPE), 3);
        codes.addItem(TypeHelper.getTypeInfo(Short.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Short.TYPE), 3);
        codes.addItem(TypeHelper.getTypeInfo(Integer.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Integer.TYPE), 3);
        codes.addItem(TypeHelper.getTypeInfo(Long.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Long.TYPE), 3);
        codes.addItem(TypeHelper.getTypeInfo(BigDecimal.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Decimal.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Double.class), 3);
        codes.addItem(TypeHelper.getTypeInfo(Double.TYPE), 3);
        return codes;
    }

    // 0 for types that are not listed
    private int typeCodeOf(Object value) {
        // tryGetValue writes a found code into the one-element holder; on a miss the result is
        // forced to 0 whatever the holder contains, so a Float yields 0 while an Integer yields
        // the number code.
        Integer[] codeHolder = {0};
        boolean notFound = !TYPE_CODES.tryGetValue(ObjectUtils.getTypeOf(value), codeHolder);
        int result = codeHolder[0];
        if (notFound) {
            result = 0;
        }
        return result;
    }

    public final int getTypeCode() {
        return typeCode;
    }

    private void setTypeCode(int value) {
        typeCode = value;
    }

    @Override
    void setRawValue(Object value) {
        if (value == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        // Unlisted types all share code 0, so one unlisted type can replace another; a listed
        // value never changes category, e.g. text to boolean throws.
        if (getTypeCode() != typeCodeOf(value)) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
        super.setRawValue(value);
    }
}
