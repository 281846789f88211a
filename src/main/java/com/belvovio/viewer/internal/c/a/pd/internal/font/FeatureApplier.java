/*
 * Applies one font feature to a glyph run: the feature is found by position or by tag, the run's
 * style is set to it, and each lookup the feature lists is applied to the run in listed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

class FeatureApplier implements IFeatureApplier {
	private FeatureList featureList;
	private int lookupIndex;
	private LookupList lookupContext;

	FeatureApplier(FeatureList featureList, int lookupIndex, LookupList lookupContext) {
		if (featureList == null)
			throw new ArgumentNullException2("parameter FeatureList must not be null");

		this.featureList = featureList;
		this.lookupIndex = lookupIndex;
		this.lookupContext = lookupContext;
	}

	public void applyByIndex(int index, GlyphRun glyphRun) {
		IndexTable feature = featureList.getFeature(index);
		applyFeature(feature, glyphRun);
	}

	public void applyByTag(String tag, GlyphRun glyphRun) {
		IndexTable feature = featureList.findFeature(tag);
		applyFeature(feature, glyphRun);
	}

	/**
	 * Both applyByIndex and applyByTag end here, so a null result from either list lookup raises
	 * ArgumentNullException2 before the run is touched.
	 */
	private void applyFeature(IndexTable feature, GlyphRun glyphRun) {
		if (feature == null)
			throw new ArgumentNullException2("parameter Feature must not be null");

		glyphRun.setStyle(feature);

		for (int lookupListIndex : feature.getValues()) {
			lookupContext.getLookup(lookupIndex, lookupListIndex).apply(glyphRun);
		}
	}
}
