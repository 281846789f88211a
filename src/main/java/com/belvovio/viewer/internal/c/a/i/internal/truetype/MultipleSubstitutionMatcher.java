/*
 * Replaces one covered glyph with the sequence of glyphs listed for it. match looks up the glyph
 * at the current position in the coverage. A miss returns false and leaves the stream untouched,
 * while a hit passes the coverage index on as the sequence index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Class is responsible of making multiple substitution
 *
 */
class MultipleSubstitutionMatcher implements SubstitutionMatcher {

	private final MultipleSubstitutionSubtable coverageTable;
	private final LayoutTable lookupContext;

	public MultipleSubstitutionMatcher(MultipleSubstitutionSubtable coverageTable, LayoutTable lookupContext) {
		this.coverageTable = coverageTable;
		this.lookupContext = lookupContext;
	}

	@Override
	public boolean match(Stream2 stream, int[] index) {

		int seqIndex = this.coverageTable.getCoverage().indexOf(stream.glyphAt(index[0]).getPrimaryKey());

		if (seqIndex == -1) {
			return false;
		}

		return applySubstitution(stream, index, seqIndex);
	}

	private boolean applySubstitution(Stream2 stream, int[] position, int index) {

		// A coverage index past the last sequence means the coverage and the sequence list
		// disagree, so it throws FontFormatException.
		if (index > this.coverageTable.getSequenceCount() - 1) {
			throw new FontFormatException(StringHelper.format("Incorrect coverage index for lookup {0}",
					new Object[] { this.coverageTable.getFormatName() }));
		}

		ObjectList glyphs = stream.glyphs();

		FeatureTable2 sequence = this.coverageTable.getSequences()[index];

		// An empty sequence leaves the glyph in place and reports no match.
		if (sequence.getCount() == 0) {
			return false;
		}

		// With glyphs A B C, position 1 and sequence x y, the insert gives A x y B C. Removing
		// index 3 then drops B, leaving A x y C, and the position becomes 3, pointing at C.
		GlyphValue[] replacement = new GlyphValue[sequence.getCount()];

		// Fill list of replacement glyphs
		for (int i = 0; i < sequence.getCount(); i++) {
			// Each sequence entry is taken as a glyph id.
			replacement[i] = new GlyphValue(
					new PdfNumber(TypeHelper.toInt(sequence.getFeatureIndices().get_Item(i), 8)));
		}

		// Insert the replacement glyphs before the current glyph
		glyphs.insertRange(position[0], Array2.toList(replacement));

		// Remove the source glyph that now follows the replacements
		glyphs.removeAt(position[0] + replacement.length);

		// Move past the inserted glyphs
		position[0] = position[0] + replacement.length;

		return true;
	}
}
