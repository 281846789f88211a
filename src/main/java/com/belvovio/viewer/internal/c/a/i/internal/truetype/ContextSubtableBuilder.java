/*
 * Builds one ContextApplier per subtable of the lookup and accepts only format 2 subtables that
 * are ClassContextSubtable instances. Each applier shares the lookup, its index and the
 * nested-lookup resolver given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ContextSubtableBuilder extends LookupProcessor {

    private LookupResolver nestedLookups;

    ContextSubtableBuilder(SubtableFactory factory, int index, LookupResolver nestedLookups) {
        super(factory, index);
        this.nestedLookups = nestedLookups;
    }

    @Override
    protected void initSubtables() {
        subtables = new Settings3[lookup.getSubtables().size()];

        for (int i = 0; i < lookup.getSubtables().size(); i++) {
            // Any format other than 2 throws GlitterFill; the message shows the format, argument
            // {1}, before the lookup type, argument {0}.
            if (((Element5) lookup.getSubtables().get_Item(i)).getFormat() != 2) {
                throw new GlitterFill(
                        StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[] {
                                TypeHelper.box(lookup.getLookupType()),
                                TypeHelper.box(((Element5) lookup.getSubtables().get_Item(i)).getFormat()) }));
            }

            final ClassContextSubtable subtable = TypeHelper.safeCast(lookup.getSubtables().get_Item(i),
                    ClassContextSubtable.class);
            // A format 2 subtable of another class still fails, with InvalidTableException
            // instead.
            if (subtable == null) {
                throw new InvalidTableException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[] { TypeHelper.box(lookup.getLookupType()) }));
            }

            this.subtables[i] = new ContextApplier(subtable, lookup, lookupIndex, nestedLookups);
        }
    }
}
