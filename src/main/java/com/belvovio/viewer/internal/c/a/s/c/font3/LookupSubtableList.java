/*
 * Creates one Comparison matcher per subtable of the lookup and accepts format 2 only. Any other
 * format throws UnsupportedFormatException. A format-2 subtable that is not a
 * SingleSubstitutionFormat2 throws FontFormatException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LookupSubtableList extends ContextMatcher2 {
    public LookupSubtableList(ChainedLookupReader reader, int index) {
        super(reader, index);
    }

    @Override
    protected void initMatchers() {
        subMatchers = new PairMatcher[(classDefs.getSubtables().size())];

        for (int i = 0; i < (classDefs.getSubtables().size()); i++) {
            if (((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat() != 2) {
                // In the message, {0} is the lookup's count and {1} the offending format.
                throw new UnsupportedFormatException (StringUtil.format("Unsupported format {1} for lookup type: {0}",
                        classDefs.getCount(), ((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat()));
            }

            SingleSubstitutionFormat2 table = ((TypeUtil.<SingleSubstitutionFormat2>cast (classDefs.getSubtables().get_Item(i), SingleSubstitutionFormat2.class)));

            if (table == null) {
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", classDefs.getCount()));
            }

            // Matchers keep the subtables' order.
            subMatchers[i] = new Comparison(table, classDefs);
        }
    }
}
