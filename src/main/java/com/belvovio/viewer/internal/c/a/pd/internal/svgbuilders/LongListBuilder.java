/*
 * Accumulates long values in the order they are added and exposes them as one enumerable list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LongListBuilder extends BuilderBase {
    private GenericList<Long> values = new GenericList<Long>();

    public LongListBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addValue(long value) {
        this.values.addItem(value);
    }

    /**
     * Returns the builder's own list, not a snapshot, so later additions are visible through it.
     */
    public Enumerable<Long> getValues() {
        return this.values;
    }

    @Override
    public Object getResult() {
        return getValues();
    }
}
