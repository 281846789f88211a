/*
 * Builds one LookupSubstitution matcher per subtable of the chained lookup, in subtable order.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LookupTableLoader extends ContextMatcher2 {
    public LookupTableLoader(ChainedLookupReader classes, int lookupIndex) {
        super(classes, lookupIndex);
    }

    @Override
    protected void initMatchers() {
        subMatchers = new PairMatcher[classDefs.getSubtables().size()];

        for (int i = 0; i < classDefs.getSubtables().size(); ++i) {
            ListTable table = TypeUtil.cast(classDefs.getSubtables().get_Item(i), ListTable.class);
            // A subtable that is not a ListTable makes the cast yield null, and the whole lookup
            // is rejected with an exception naming its index instead of leaving a gap in
            // subMatchers.
            if (table == null) {
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", classDefs.getLookupIndex()));
            }

            subMatchers[i] = new LookupSubstitution(table, classDefs);
        }

    }
}
