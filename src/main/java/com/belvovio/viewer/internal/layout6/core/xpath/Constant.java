/*
 * Expression that returns the same stored value for any frame; its value type follows typeOf on
 * that value.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.layout6.core.navigation.Frame;

public final class Constant extends CompositeMode {
    public Object value;

    public Constant(Object value) {
        this.value = value;
    }

    @Override
    public Object evaluate(Frame input) {
        return value;
    }

    @Override
    public int getValueType() {
        return typeOf(value);
    }

    @Override
    public Frame copy() {
        // Copies share this instance, so assigning the public value field changes it for every
        // copy.
        return this;
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
