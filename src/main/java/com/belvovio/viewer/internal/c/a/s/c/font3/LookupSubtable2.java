/*
 * Builds one PairPositioningMatcher for each subtable of the class-definition table given to the
 * constructor. Only subtables that report format 2 and are Format2Subtable instances are accepted.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LookupSubtable2 extends FlaggingSubtable {
    public LookupSubtable2(TableBase classDef, int count) {
        super(classDef, count);
    }

    @Override
    protected void initMatchers() {
        // The array is replaced with one slot per subtable before any subtable is checked.
        subMatchers = new PairMatcher[classDefs.getSubtables().size()];
        for (int i = 0; i < classDefs.getSubtables().size(); i++) {
            // Any format other than 2 stops with UnsupportedFormatException naming the table count
            // and the format, leaving later slots of subMatchers null.
            if (((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat() != 2)
                throw new UnsupportedFormatException(
                        StringUtil.format("Unsupported format {1} for lookup type: {0}", classDefs.getCount(),
                                ((OpenTypeTable) classDefs.getSubtables().get_Item(i)).getFormat()));

            // Reporting format 2 is not enough: a subtable of another class is rejected with
            // FontFormatException2.
            Format2Subtable format1 = TypeUtil.cast(classDefs.getSubtables().get_Item(i), Format2Subtable.class);
            if (format1 == null) {
                throw new FontFormatException2(StringUtil.format("Incorrect table passed for lookup {0}", classDefs.getCount()));
            }

            // Every matcher also gets classDefs itself, not only its own subtable.
            subMatchers[i] = new PairPositioningMatcher(format1, classDefs);
        }
    }
}
