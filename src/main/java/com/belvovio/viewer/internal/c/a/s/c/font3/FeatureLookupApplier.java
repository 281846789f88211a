package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

/**
 * Represents a Feature lookup applier.
 */
public class FeatureLookupApplier implements IndexAction {
    
    /**
     * The feature list.
     */
    private final FeatureRecordTable featureList;
    
    /**
     * The lookup list index.
     */
    private final int lookupListIndex;
    
    /**
     * The lookup list.
     */
    private final Adjustments lookupList;

    /**
     * Initializes a new instance of class {@link FeatureLookupApplier}.
     *
     * @param featureList
     *            The feature list.
     * @param lookupListIndex
     *            The lookup list index.
     * @param lookupList
     *            The lookup list.
     */
    public FeatureLookupApplier(FeatureRecordTable featureList, int lookupListIndex, Adjustments lookupList) {
        // Only featureList is null-checked; lookupList is stored as given.
        if (featureList == null) {
            throw new ArgumentNullException3("FeatureList");
        }
        this.featureList = featureList;

        this.lookupListIndex = lookupListIndex;
        this.lookupList = lookupList;
    }

    /**
     * Performs this instance.
     *
     * @param index
     *            The index.
     * @param context
     *            The context.
     */
    @Override
    public final void perform(int index, OperandStack context) {
        // The index selects a feature record; a null entry throws ArgumentNullException3.
        this.applyFeature(this.featureList.getEntry(index), context);
    }

    /**
     * Applies the feature.
     *
     * @param feature
     *            The feature.
     * @param context
     *            The context.
     */
    private void applyFeature(MailMessageConverter feature, OperandStack context) {
        if (feature == null) {
            throw new ArgumentNullException3("Feature");
        }

        // The feature is set pending on the context before any of its lookups apply.
        context.setPending(feature);

        Integer[] list = feature.getLookupIndices();

        // Lookups apply in the order the feature lists them, with indices masked to 16 bits.
        for (int lookupIndex : list) {
            // A RuntimeException from one lookup does not stop the loop; the remaining lookups
            // still run.
            try {
                this.lookupList.getGlyphPair(this.lookupListIndex, lookupIndex & 65535).apply(context);
            } catch (RuntimeException exception) {
                // Lookups that fail to apply are skipped.
            }
        }
    }
}
