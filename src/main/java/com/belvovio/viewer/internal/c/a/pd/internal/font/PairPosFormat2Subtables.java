/*
 * Wraps each subtable of a pair positioning lookup in a PairPosApplier that shares the lookup,
 * keeping the lookup's subtable order. createSubtables accepts only format 2 subtables that cast
 * to PairPosFormat2. It throws at the first subtable that fails either test.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 *  Handles simple pair positioning (GPOS) lookups of format 2
 */
class PairPosFormat2Subtables extends LookupSubtableBase {
    PairPosFormat2Subtables(CmapSubtable3 lookup, int lookupIndex) {
        super(lookup, lookupIndex);
    }

    @Override
    protected void createSubtables() {
        // The applier array is sized to the subtable count, so applier i wraps subtable i.
        this.subtables = new SubtableApplier[this.lookup.getSubtables().size()];
        for (int i = 0; i < this.lookup.getSubtables().size(); i++) {
            // A wrong format raises FontFormatException2 naming the lookup type and the format; a
            // format-2 subtable of another class raises FormatException2 instead.
            if (((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat() != 2) {
                throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}",
                        TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType())),
                        TypeHelper.toText(Integer.valueOf(((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat()))));
            }
            PairPosFormat2 pairPos = TypeHelper.<PairPosFormat2>castTo(this.lookup.getSubtables().get_Item(i), PairPosFormat2.class);
            if (pairPos == null) {
                throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}",
                        TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType()))));
            }
            this.subtables[i] = new PairPosApplier(pairPos, this.lookup);
        }
    }
}
