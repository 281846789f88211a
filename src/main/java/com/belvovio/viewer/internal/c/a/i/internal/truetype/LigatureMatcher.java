package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class LigatureMatcher implements SubstitutionMatcher {

	private LigatureSubtable ligatureSet;
	private LayoutTable context;

	LigatureMatcher(LigatureSubtable subtable, LayoutTable context) {
		this.ligatureSet = subtable;
		this.context = context;
	}

	/**
	 * On a match the first component becomes the ligature glyph, the other components are removed,
	 * and the position moves one past the ligature. Returns false when the glyph is not covered or
	 * no ligature in its set matches.
	 */
	@Override
	public boolean match(Stream2 stream, int[] position) {

		int index = this.ligatureSet.getCoverage().indexOf(stream.glyphAt(position[0]).getPrimaryKey());

		if (index == -1) {
			return false;
		}

		int componentIndex = 0;
		boolean[] skippingNeeded = { false };
		Ligature lig = findLigature(stream, position[0], index, skippingNeeded);
		boolean skipped = skippingNeeded[0];

		if (lig == null) {
			return false;
		}

		// Example: components at 4, 5 and 6 with nothing skipped: glyph 4 becomes the ligature, 5
		// and 6 are removed, and the position becomes 5.
		if (!skipped) {
			// Replace the glyph with ligature so it's possible to process it with further
			// rules without restarting the process
			stream.glyphs().set_Item(position[0], new GlyphValue(lig.getGlyph()));

			// Now when main glyph is replaced, we just need to remove matching sequence
			stream.glyphs().removeRange(position[0] + 1, lig.getComponentCount() - 1);

			// Ligature substitutions are always multiple to single glyph replacements, and
			// no extra modifications are needed after replacing sequence
			position[0]++;
		} else {
			// Some glyphs between the components are skipped and kept, the first glyph of
			// the sequence is replaced with the ligature
			stream.glyphs().set_Item(position[0], new GlyphValue(lig.getGlyph()));

			// Glyphs that pass the lookup filter are stepped over and kept; for each remaining
			// component only the next glyph after them is removed.
			int index2 = position[0] + 1;

			// Start at 1 because first glyph already was replaced
			for (int i = 1; i < lig.getComponentCount(); i++) {

				while (GlyphLookupUtils.matchesLookupFilter(stream.glyphAt(index2).getPrimaryKey(),
						stream.getFont().getTables().getGlyphClassDef(), this.context, this.context.getHeader())) {
					index2++;
				}

				stream.glyphs().removeRange(index2, 1);
			}

			position[0]++;
		}

		return true;
	}

	/**
	 * Ligatures are tried in stored order and the first whose components follow the glyph wins, so
	 * earlier entries take priority. The flag is reset here and set by the match call.
	 */
	private Ligature findLigature(Stream2 stream, int index, int ligatureIndex, boolean[] skippingNeeded) {

		skippingNeeded[0] = false;

		LigatureSet ligset = this.ligatureSet.getLigatureSet(ligatureIndex);

		int skippedCount = 0;
		for (Ligature ligature : ligset.getLigatures()) {

			if (SequenceMatcher.matchSkipping(stream, index + 1, ligature.getComponents(), skippedCount == 0, true,
					this.context, this.context.getHeader(), skippingNeeded)) {
				return ligature;
			}
		}

		return null;
	}
}
