/*
 * Wraps each subtable of a lookup in a ContextualPairApplier and passes along the lookup, its
 * index and the shared ContextualLookupSet. createSubtables fills the subtables array index for
 * index with the lookup's subtable list. It throws at the first subtable that is not format 2 or
 * does not cast to ContextualFormat2Table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 *  Creates appliers for contextual lookup subtables of format 2
 */
class ContextualPairFormat2Subtables extends LookupSubtableBase {
    /**
     * The same set object is handed to every applier created here.
     */
    private ContextualLookupSet contexts;

    ContextualPairFormat2Subtables(CmapSubtable3 lookup, int lookupIndex, ContextualLookupSet contexts) {
        super(lookup, lookupIndex);
        this.contexts = contexts;
    }

    @Override
    protected void createSubtables() {
        this.subtables = new SubtableApplier[this.lookup.getSubtables().size()];
        for (int i = 0; i < this.lookup.getSubtables().size(); i++) {
            // The format is checked before the cast, so a mismatch reports both the lookup type
            // and the offending format number with FontFormatException2.
            if (((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat() != 2)
                throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}",
                        TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType())),
                        TypeHelper.toText(Integer.valueOf(((SubstitutionFormat) this.lookup.getSubtables().get_Item(i)).getFormat()))));

            ContextualFormat2Table contextTable = TypeHelper.<ContextualFormat2Table>castTo(this.lookup.getSubtables().get_Item(i), ContextualFormat2Table.class);
            if (contextTable == null)
                throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", TypeHelper.toText(Integer.valueOf(this.lookup.getLookupType()))));
            this.subtables[i] = new ContextualPairApplier(contextTable, this.lookup, this.lookupIndex, this.contexts);
        }
    }
}
