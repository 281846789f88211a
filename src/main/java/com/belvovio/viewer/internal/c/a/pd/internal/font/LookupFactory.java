/*
 * Turns a table tag and lookup index into a LookupApplier and hands out one FeatureApplier per
 * table. Tag 0 selects the font's GPOS lookup and feature lists, and any other tag selects the
 * GSUB ones. Each lookup is fetched from its list by index, and its lookup type picks the applier
 * class; unsupported types throw FontFormatException2. The factory passes itself to feature
 * appliers and contextual lookups so they can create further lookups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LookupFactory implements LookupApplierProvider, FeatureApplierProvider {

    private TrueTypeFont font;

    /**
     * Feature appliers are built lazily on first request and cached, so later calls for the same
     * tag return the same instance.
     */
    private FeatureApplier gposFeatures =  null;

    private FeatureApplier gsubFeatures =  null;

    public LookupFactory(TrueTypeFont font) {

        this.font = font;
    }

    /** {@inheritDoc} */
    @Override
    public LookupApplier createLookupApplier(int tableTag, int index) {

        // The helpers take (index, tableTag), the reverse of this method's parameter order.
        if (tableTag == 0){

            return createGposLookup(index, tableTag);
        }

        return createGsubLookup(index, tableTag);
    }

    /** {@inheritDoc} */
    @Override
    public FeatureHandler getFeatureApplier(int tableTag) {

        if (tableTag == 0) {

            if (gposFeatures == null) {

                gposFeatures = new FeatureApplier(
                    this.font.getFont().getGpos().getFeatureList(),
                    tableTag, this);
            }

            return gposFeatures;
        }

        if (gsubFeatures == null) {

            gsubFeatures = new FeatureApplier(
                this.font.getFont().getGsub().getFeatureList(),
                tableTag, this);
        }

        return gsubFeatures;
    }

    private LookupApplier createGposLookup(int index, int tableTag) {

        CmapSubtableWriter lookupTable = (CmapSubtableWriter) this.font.getFont().getGpos().getLookupList().getItem(index);

        // Supported GPOS types are 1, 2, 4, 6 and 8, with 4 and 6 sharing MarkToBaseSubtables; a
        // type such as 3 reaches the default branch and throws.
        switch (lookupTable.getLookupType()) {

            case 1:
                return new PairPosFormat1Subtables(lookupTable, tableTag);

            case 2:
                return new PairPosFormat2Subtables(lookupTable, tableTag);

            case 4:
            case 6:
                return new MarkToBaseSubtables(lookupTable, tableTag);

            case 8:
                return new ContextualPairFormat2Subtables(lookupTable, tableTag, this);

            default:
                throw new FontFormatException2(StringHelper.format("Unsupported lookup type: {0}",
                    new Object[]{TypeHelper.toText(lookupTable.getLookupType())}));
        }
    }

    private LookupApplier createGsubLookup(int index, int tableTag) {

        LookupReader lookup = (LookupReader) this.font.getFont().getGsub().getLookupList().getItem(index);

        // Supported GSUB types are 1, 3, 4, 5 and 6; type 2, for example, throws.
        switch (lookup.getLookupType()) {

            case 1:
                return new SingleSubstLookup(lookup, tableTag);

            case 3:
                return new AlternateSubstLookup(lookup, tableTag);

            case 4:
                return new LigatureLookup(lookup, tableTag);

            case 5:
                return new ContextLookup(lookup, tableTag, this);

            case 6:
                return new ClassContextLookup(lookup, tableTag, this);

            default:
                throw new FontFormatException2(StringHelper.format("Unsupported lookup type: {0}",
                    new Object[]{TypeHelper.toText(lookup.getLookupType())}));
        }
    }
}
