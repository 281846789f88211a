/*
 * Builds the sub-matcher array for a flagging subtable, with one kerning pair matcher per lookup
 * subtable, in subtable order, each sharing the same lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ContextMatcherBuilder extends FlaggingSubtable {
    public ContextMatcherBuilder(TableBase font, int lookupindex) {
        super(font, lookupindex);
    }

    @Override
    protected void initMatchers() {
        subMatchers = new PairMatcher[classDefs.getSubtables().size()];
        for (int i = 0; i < classDefs.getSubtables().size(); i++) {
            MarkToBaseLookup markTable = TypeUtil.cast(classDefs.getSubtables().get_Item(i), MarkToBaseLookup.class);
            // A subtable of any other type stops the build with a format exception, leaving later
            // array slots unset.
            if (markTable == null) {
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", Integer.valueOf(classDefs.getCount())));
            }

            subMatchers[i] = new KerningPairMatcher(markTable, classDefs);
        }
    }
}
