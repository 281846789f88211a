/*
 * Base for attributes whose parsed value is a pair of two animated values. wrapPair builds
 * converters and hands the raw pair to the subclass's createPair. convert does the same for a pair
 * passed in as a plain object. bindDependencies unpacks a pair so that the base binds to its two
 * halves as DOM objects.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class PairAttribute<TProperty1, TProperty2, TValue1, TValue2>  extends com.belvovio.viewer.internal.bindings.ParsedAttribute {
    public PairAttribute(SVGElement owner, String name, String defaultValue, int pairCount) {
        super(owner, name, defaultValue, pairCount);
    }

    public PairAttribute(SVGElement owner, String namespace, String name, String defaultValue, int pairValueSeparationCount) {
        super(owner, namespace, name, defaultValue, pairValueSeparationCount);
    }

    protected BrushRecord<TProperty1, TProperty2> wrapPair(BrushRecord<TValue1, TValue2> pair) {
        // createConverter is called twice, once for each element, with the first converter built
        // before the second.
        return createPair(pair, createConverter(), createConverter());
    }

    protected abstract BrushRecord<TProperty1, TProperty2> createPair(BrushRecord<TValue1, TValue2> pair, AsyncFunc1<TValue1, TValue1> converter1, AsyncFunc1<TValue2, TValue2> converter2);

    @Override
    protected void bindDependencies(Object... dependencies) {
        // Only the first dependency is read. If the cast to BrushRecord yields null, nothing is
        // bound.
        BrushRecord pair = TypeHelper.cast(dependencies[0], BrushRecord.class);

        if (pair == null) {
            return;
        }

        // Each half is cast to DOMObject separately, and the base receives a two-element array in
        // first-then-second order.
        super.bindDependencies(new DOMObject[] { TypeHelper.cast(pair.getFirst(), DOMObject.class), TypeHelper.cast(pair.getSecond(), DOMObject.class) });
    }

    @Override
    protected Object convert(Object value) {
        // This is an unchecked cast. The value must be a BrushRecord holding raw values, otherwise
        // the cast throws ClassCastException.
        BrushRecord<TValue1, TValue2> pair = (BrushRecord<TValue1, TValue2>) value;
        return wrapPair(pair);
    }
}
