/*
 * Accumulates floats in the order they are added and returns them as one enumerable list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class FloatListBuilder extends BuilderBase {
    private GenericList<Float> values = new GenericList<Float>();

    public FloatListBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addValue(float value) {
        this.values.addItem(value);
    }

    /**
     * Returns the builder's own list, so later addValue calls also show up in a list that was
     * already returned.
     */
    public Enumerable<Float> getValues() {
        return this.values;
    }

    @Override
    public Object getResult() {
        return getValues();
    }
}
