/*
 * Builds one matcher per subtable of classDefs for a lookup that accepts only format 2. Each such
 * subtable must be a ContextSubtable and becomes a ContextSubtableLookup that shares this lookup's
 * classDefs, offset and adjustments.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FlaggingContextSubtable extends FlaggingSubtable {

    private Adjustments adjustments;

    public FlaggingContextSubtable(TableBase classDefs, int offset, Adjustments adjustments) {
        super(classDefs, offset);
        this.adjustments = adjustments;
    }

    @Override
    protected void initMatchers() {
        // Any other format raises UnsupportedFormatException. A format 2 subtable of another class
        // raises FontFormatException2. Either exception ends the build with subMatchers only
        // partly filled.
        subMatchers = new PairMatcher[classDefs.getSubtables().size()];
        for (int i = 0; i < classDefs.getSubtables().size(); i++) {
            if (((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat() == 2) {
                ContextSubtable tbl = TypeUtil.cast(classDefs.getSubtables().get_Item(i), ContextSubtable.class);
                if (tbl != null) {
                    subMatchers[i] = new ContextSubtableLookup(tbl, classDefs, offset, adjustments);
                } else
                    throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", classDefs.getCount()));

            } else throw new UnsupportedFormatException(StringUtil.format("Unsupported format {1} for lookup type: {0}", classDefs.getCount(), ((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat()));
        }
    }
}
