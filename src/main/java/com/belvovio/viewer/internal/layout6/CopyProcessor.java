/*
 * Stateless value token whose copies are fresh instances and whose value ignores the argument it
 * is given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class CopyProcessor extends ValueToken {
    public CopyProcessor() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new CopyProcessor();
    }

    @Override
    public Object resolveValue(Object object) {
        // Subtracts the current moment's date part from the current moment and boxes the total
        // days of that difference.
        return TypeHelper.boxDouble(DateValue.subtract(DateValue.now(), DateValue.now().getDatePart()).getTotalDays());
    }
}
