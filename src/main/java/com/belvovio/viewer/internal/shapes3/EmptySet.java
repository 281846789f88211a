/*
 * Selector with nothing to select: canAccept rejects every item, bind ignores its arguments, and
 * getEmptyValue returns the value given at construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;

/**
 * Selector that accepts no items and always yields the given empty value.
 */
class EmptySet<TObj, TEqualityComparer extends Comparer3<TObj>, TNoValue> implements Selector2<TObj, TNoValue> {
    private final TNoValue noValue;

    public EmptySet(TNoValue noValue) {
        this.noValue = noValue;
    }

    @Override
    public final TNoValue getEmptyValue() {
        return noValue;
    }

    @Override
    public final void setItems(TObj[] value) {
        // Assigning items is an error here, so any call throws ImageFormatException rather than
        // storing them.
        throw new ImageFormatException();
    }

    @Override
    public final boolean canAccept(TObj item) {
        return false;
    }

    @Override
    public final void bind(TObj item, ObjectProcessor<TObj> tnmaker) {
    }
}
