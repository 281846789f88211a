/*
 * Builds one GlyphNameResolver per subtable of the class definitions, each paired with those
 * definitions.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LookupSubtable extends ContextMatcher2 {
    public LookupSubtable(ChainedLookupReader list, int number) {
        super(list, number);
    }

    @Override
    protected void initMatchers() {
        // The array length equals the subtable count, so indexes match one to one.
        subMatchers = new PairMatcher[classDefs.getSubtables().size()];
        for (int i = 0; i < classDefs.getSubtables().size(); i++) {
            IndexedRecord c = TypeUtil.cast(classDefs.getSubtables().get_Item(i), IndexedRecord.class);
            // Every subtable must be an IndexedRecord; the first one that is not aborts the whole
            // build.
            if (c == null)
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", classDefs.getCount()));
            subMatchers[i] = new GlyphNameResolver(c, classDefs);
        }
    }
}
