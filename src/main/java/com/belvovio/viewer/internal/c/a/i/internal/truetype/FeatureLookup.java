/*
 * Applies one feature's lookups to a GlyphRun, with the feature chosen by index or by a
 * four-character tag. The run is given the feature first, then each lookup the feature lists is
 * fetched from lookupTable with the fixed lookupIndex and applied in list order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.rendering.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Class applies feature Lookup to current GlyphRun
 */
class FeatureLookup implements ElementList2 {

    private FeatureList featureList; // feature list to apply for Glyph list
    private int lookupIndex;
    private LookupTable lookupTable;

    /**
     * Only featureList is checked for null; a null table fails only when a lookup is fetched.
     */
    FeatureLookup(FeatureList featureList, int lookupIndex, LookupTable table) {
        if (featureList == null) {

            throw new ArgumentNullException("parameter FeatureList must not be null");
        }
        this.featureList = featureList;
        this.lookupIndex = lookupIndex;
        lookupTable = table;
    }

    @Override
    public void apply(int index, GlyphRun run) {

        applyFeature(featureList.getFeature(index), run);
    }

    @Override
    public void apply(String tag, GlyphRun run) {

        // findFeature throws for tags not four characters long and returns null for unknown tags,
        // which applyFeature turns into ArgumentNullException.
        applyFeature(featureList.findFeature(tag), run);
    }

    private void applyFeature(FeatureTable feature, GlyphRun run) {
        if (feature == null) {

            throw new ArgumentNullException("parameter Feature must not be null");
        }
        // The feature is set before any lookup runs, so every lookup sees the run already carrying
        // it.
        run.setFeature(feature);
        for (int lookupRef : feature.getLookupIndices()) {

            lookupTable.getLookup(lookupIndex, TypeHelper.castToInt(lookupRef, 8)).apply(run);
        }
    }
}
