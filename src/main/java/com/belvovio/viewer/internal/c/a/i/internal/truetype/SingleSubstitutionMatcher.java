/*
 * Replaces the glyph at the current position with its single substitute from a format 2 subtable.
 * A glyph missing from the coverage returns false with nothing changed. Otherwise the coverage
 * index selects the substitute and the position moves on by one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class SingleSubstitutionMatcher implements SubstitutionMatcher {

	private SingleSubstFormat2 substitutionTable;
	private LayoutTable lookupContext;

	SingleSubstitutionMatcher(SingleSubstFormat2 table, LayoutTable context) {
		this.substitutionTable = table;
		this.lookupContext = context;
	}

	@Override
	public boolean match(Stream2 stream, int[] index) {

		int seqIndex = this.substitutionTable.getCoverage().indexOf(stream.glyphAt(index[0]).getPrimaryKey());

		if (seqIndex == -1) {
			return false;
		}

		return applySubstitution(stream, index, seqIndex);
	}

	private boolean applySubstitution(Stream2 stream, int[] position, int index) {

		if (index > this.substitutionTable.getSubstituteCount() - 1) {
			throw new FontFormatException(StringHelper.format("Incorrect coverage index for lookup {0}",
					new Object[] { this.substitutionTable.getFormatName() }));
		}

		// With coverage index 2 and substitutes 10, 20, 30, the glyph becomes 30 and the position
		// rises by one.
		stream.glyphs().set_Item(position[0], new GlyphValue(
				new PdfNumber(TypeHelper.toInt(Integer.valueOf(this.substitutionTable.getSubstitutes()[index]), 8))));

		position[0]++;
		return true;
	}
}
