/*
 * Combines two operands, each given as a raw double plus an optional object, and prefers the
 * object whenever it is not ValueConverter.UNDEFINED; the pair is merged with ValueConverter.add
 * and returned as a double.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class DoubleOperator<T> extends ComparatorBase {
    public DoubleOperator() {
        super(2, 1);
    }
    @Override
    public double operate(double value1, Object type1, double value2, Object type2) {
        // An undefined operand object falls back to its raw double value.
        if (type2 != ValueConverter.UNDEFINED) {
            value2 = ValueConverter.toDouble(type2);
        }
        if (type1 == ValueConverter.UNDEFINED) {
            // The left operand is boxed from value1 here, so add always receives an object on the
            // left and a double on the right.
            type1 = value1;
        }
        return ValueConverter.toDouble(ValueConverter.add(type1, value2));
    }
}
