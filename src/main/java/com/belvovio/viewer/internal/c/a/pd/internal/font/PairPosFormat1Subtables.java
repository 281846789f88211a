/*
 * Wraps each subtable of a lookup in a SinglePosApplier, so each covered glyph receives one fixed
 * value record. createSubtables keeps the subtable order. It throws at the first subtable whose
 * format is not 1 or that does not cast to SinglePosFormat1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 *  Handles single adjustment positioning (GPOS) lookups of format 1
 */
class PairPosFormat1Subtables extends LookupSubtableBase {
    PairPosFormat1Subtables(CmapSubtable3 lookup, int lookupIndex) {
        super(lookup, lookupIndex);
    }

    @Override
    protected void createSubtables() {
        this.subtables = new SubtableApplier[this.lookup.getSubtables().size()];
        for (int i = 0; i < this.lookup.getSubtables().size(); i++) {
            // The format is checked first, so a wrong-format subtable raises FontFormatException2
            // with its format number. A format-1 subtable of the wrong class raises
            // FormatException2 instead.
            if (((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat() != 1)
                throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}",
                        TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType())),
                        TypeHelper.toText(Integer.valueOf(((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat()))));

            SinglePosFormat1 singlePos = TypeHelper.<SinglePosFormat1>castTo(this.lookup.getSubtables().get_Item(i), SinglePosFormat1.class);
            if (singlePos == null)
                throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType()))));

            this.subtables[i] = new SinglePosApplier(singlePos, this.lookup);
        }
    }
}
