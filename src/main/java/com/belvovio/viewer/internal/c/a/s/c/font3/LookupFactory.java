/*
 * Builds glyph lookup objects for feature type 0 or 1 from the font model's layout tables,
 * choosing the concrete class by the lookup type stored in each table entry. getFeature creates
 * one FeatureLookupApplier per type on first use and returns the same instance afterwards, handing
 * it this factory.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.shared.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/** 
 * OpenType layout used to perform lookup.
 */
public class LookupFactory implements Adjustments {
	private TrueTypeFont font;
	private FeatureLookupApplier gsubFeatureCache = null;
	private FeatureLookupApplier gposFeatureCache = null;

	public LookupFactory(TrueTypeFont font) {
		this.font = font;
	}

	@Override
	public final ContextMatcher getGlyphPair(int lookupTypes, int lookupIndex) {
		// The lookup index goes into the first parameter of each builder, which picks the
		// lookup-list entry; the type value goes into the second and reaches the subtable
		// constructor; any type other than 0 or 1 throws.
		switch (lookupTypes) {
			case 0:
				return this.createGsubLookup(lookupIndex, lookupTypes);
			case 1:
				return this.createGposLookup(lookupIndex, lookupTypes);
			default:
				throw new ArgumentOutOfRangeException("FeatType", lookupTypes, null);
		}
	}

	public final IndexAction getFeature(int lookupTypes) {
		switch (lookupTypes) {
			case 0: {
				FeatureLookupApplier cacheItem = this.gsubFeatureCache;
				if (cacheItem == null) {
					cacheItem = this.gsubFeatureCache = new FeatureLookupApplier(font.getModel().getGposTable().getFeatureList(), lookupTypes, this);
				}

				return cacheItem;
			}
			case 1: {
				FeatureLookupApplier cacheItem = this.gposFeatureCache;
				if (cacheItem == null) {
					cacheItem = this.gposFeatureCache = new FeatureLookupApplier(font.getModel().getGsubTable().getFeatureList(), lookupTypes, this);
				}

				return cacheItem;
			}
			default:
				throw new ArgumentOutOfRangeException("featType", lookupTypes, null);
		}
	}

	private ContextMatcher createGsubLookup(int lookupTypes, int i) {
		// Only lookup types 1, 2, 4 and 8 are built here; any other type throws
		// UnsupportedFormatException, and the cast requires the entry to be a SubtableReader.
		SubtableReader table = (SubtableReader) font.getModel().getGposTable().getLookupList().getItem(lookupTypes);
		switch (table.getLookupType()) {
			case 1:
				return new SingleSubstitutionBuilder(table, i);
			case 2:
				return new LookupSubtable2(table, i);
			case 4:
				return new LigatureSubtable(table, i);
			case 8:
				return new ReverseChainedSubtable(table, i, this);
			default:
				throw new UnsupportedFormatException(StringUtil.format("Unsupported lookup type: {0}", table.getLookupType()));
		}
	}

	private ContextMatcher createGposLookup(int lookupTypes, int i) {
		// Supported types here are 1 and 3 through 6, and the entry must be a ChainedLookupReader.
		ChainedLookupReader table = (ChainedLookupReader) font.getModel().getGsubTable().getLookupList().getItem(lookupTypes);
		switch (table.getLookupType()) {
			case 1:
				return new LookupSubtableList(table, i);
			case 3:
				return new LookupSubtable(table, i);
			case 4:
				return new LookupTableLoader(table, i);
			case 5:
				return new GposLookup(table, i, this);
			case 6:
				return new MarkToMarkLookup(table, i, this);
			default:
				throw new UnsupportedFormatException(StringUtil.format("Unsupported lookup type: {0}", table.getLookupType()));
		}
	}
}
