/*
 * Builds the objects that apply the GSUB and GPOS lookups of one font, chosen by a table type
 * where 0 selects GSUB and any other value selects GPOS. getLookup creates a FeatureLookup over
 * that table's features on first request and caches it. It passes this factory along so the lookup
 * can ask back for subtables. getSubtable fetches a lookup from the matching table and picks a
 * concrete class by its type number, raising UnsupportedLookupException for any type it does not
 * handle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Factory for lookup subtables
 */
class LookupFactory implements PhotoEntry, SubtableProvider {

    private FontDictionary fontContext;
    /**
     * Each cache starts null and is filled once per factory; later calls return the same
     * FeatureLookup.
     */
    private FeatureLookup gsubSet = null;
    private FeatureLookup gposSet = null;

    public LookupFactory(FontDictionary fontContext) {
        this.fontContext = fontContext;
    }

    @Override
    public OfficeShape getSubtable(int tableType, int subtableIndex) {
        if (tableType == 0) {
            return createGsubSubtable(subtableIndex, tableType);
        } else {
            return createGposSubtable(subtableIndex, tableType);
        }
    }

    @Override
    public ElementList2 getLookup(int tableType) {
        if (tableType == 0) {
            if (gsubSet == null) {
                gsubSet = new FeatureLookup(fontContext.getTables().getGsub().getFeatures(), tableType, this);
            }
            return gsubSet;
        } else {
            if (gposSet == null) {
                gposSet = new FeatureLookup(fontContext.getTables().getGpos().getFeatures(), tableType, this);
            }
            return gposSet;
        }
    }

    /**
     * The cast assumes every GSUB lookup is a LookupSubtableLoader. Types 4 and 6 share
     * LigatureSubtable, type 8 also receives this factory so it can reach other lookups, and types
     * 3, 5, 7 or any other number fall to the exception.
     */
    private OfficeShape createGsubSubtable(int lookupIndex, int subtableIndex) {
        LookupSubtableLoader p = (LookupSubtableLoader) fontContext.getTables().getGsub().getLookups().getLookup(lookupIndex);

        switch (p.getType()) {
            case 1:
                return new CellStyle(p, subtableIndex);

            case 2:
                return new RevealFill(p, subtableIndex);

            case 4:
            case 6:
                return new LigatureSubtable(p, subtableIndex);

            case 8:
                return new ReverseChainSubtable(p, subtableIndex, this);

            default:
                throw new UnsupportedLookupException(StringHelper.format("Unsupported lookup type: {0}",
                        new Object[]{TypeHelper.intToString(p.getType())}));
        }
    }

    /**
     * Same dispatch for GPOS, whose lookups are cast to SubtableFactory. Types 5 and 6 get this
     * factory as well, while type 2 and any type outside 1 to 6 raise UnsupportedLookupException.
     */
    private OfficeShape createGposSubtable(int lookupIndex, int subtableIndex) {
        SubtableFactory p = (SubtableFactory) fontContext.getTables().getGpos().getLookups().getLookup(lookupIndex);

        switch (p.getType()) {
            case 1:
                return new SingleLookupBuilder(p, subtableIndex);

            case 3:
                return new AlternateSubtablesBuilder(p, subtableIndex);

            case 4:
                return new LigatureLookupBuilder(p, subtableIndex);

            case 5:
                return new ContextLookupBuilder(p, subtableIndex, this);

            case 6:
                return new ContextSubtableBuilder(p, subtableIndex, this);

            default:
                throw new UnsupportedLookupException(StringHelper.format("Unsupported lookup type: {0}",
                        new Object[]{TypeHelper.intToString(p.getType())}));
        }
    }
}
