/*
 * Wraps each subtable of the lookup in a SingleGlyphApplier and keeps the lookup's subtable order
 * in the subtables array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class AlternateSubtablesBuilder extends LookupProcessor {

    AlternateSubtablesBuilder(SubtableFactory factory, int index) {
        super(factory, index);
    }

    @Override
    protected void initSubtables() {
        this.subtables = new Settings3[lookup.getSubtables().size()];

        for (int i = 0; i < lookup.getSubtables().size(); i++) {
            final AlternateSubstitutionSubtable subtable = TypeHelper.safeCast(lookup.getSubtables().get_Item(i),
                    AlternateSubstitutionSubtable.class);
            // A subtable of any other class stops the build with InvalidTableException naming the
            // lookup type; earlier slots stay filled and later ones stay null.
            if (subtable == null) {
                throw new InvalidTableException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[] { TypeHelper.box(lookup.getLookupType()) }));
            }
            this.subtables[i] = new SingleGlyphApplier(subtable);
        }
    }
}
