/*
 * Builds one ContextMarkMatcher per subtable of a mark-to-base lookup, each sharing the lookup
 * itself, in the order of the lookup's subtable list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 *  Handles simple mark to base GPOS lookups
 */
class MarkToBaseSubtables extends LookupSubtableBase {
    MarkToBaseSubtables(CmapSubtable3 lookup, int lookupIndex) {
        super(lookup, lookupIndex);
    }

    @Override
    protected void createSubtables() {
        this.subtables = new SubtableApplier[this.lookup.getSubtables().size()];
        for (int i = 0; i < this.lookup.getSubtables().size(); i++) {
            // Any subtable that does not cast to MarkToBasePosFormat1 stops construction with
            // FormatException2; its format number is not compared here.
            MarkToBasePosFormat1 markToBase = TypeHelper.<MarkToBasePosFormat1>castTo(this.lookup.getSubtables().get_Item(i), MarkToBasePosFormat1.class);
            if (markToBase == null)
                throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType()))));

            this.subtables[i] = new ContextMarkMatcher(markToBase, this.lookup);
        }
    }
}
