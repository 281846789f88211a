/*
 * ElementBase2 with no state of its own, whose resolveValue ignores its argument and returns the
 * current timestamp boxed, so each call yields the time of that call; copyValue simply builds a
 * new instance.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class EmptyTimeSpanFactory extends ElementBase2 {
    public EmptyTimeSpanFactory() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new EmptyTimeSpanFactory();
    }

    @Override
    public Object resolveValue(Object value) {
        return TypeHelper.box(DateValue.now().getTimestamp());
    }
}
