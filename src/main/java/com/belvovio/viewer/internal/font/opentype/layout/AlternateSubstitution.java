/*
 * Reads an alternate substitution subtable: a coverage table plus, for each covered glyph, a list
 * of alternate glyph values. The read method takes the coverage offset and the list of set
 * offsets, loads the coverage table, checks that the counts agree, then seeks to each set in turn.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.MissingGlyphException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class AlternateSubstitution extends NamedFeature {
	AlternateSubstitution(long offset, int lookupIndex) {
		super(offset, lookupIndex);
	}

	private CoverageTable coverage;

	private ItemList<ItemList<Integer>> alternateSets = new ItemList ();

	@Override
	String getDescription() {
		return "Alternate substitution subtable";
	}

	@Override
	void read(BinaryReader reader) {
		// The offset is masked to an unsigned 32-bit value. Adding 2 skips the subtable's first
		// 16-bit field, so reading starts at the coverage offset.
		if (reader.getPosition() != ((offset&0xFFFFFFFFL) + 2L&0xFFFFFFFFL)) {
			reader.setPosition((offset&0xFFFFFFFFL) + 2L&0xFFFFFFFFL);
		}
		int coverageOffset = reader.readUnsignedShort()&0xFFFF;
		ItemList<Integer> alternateSetOffsets = readIntList(reader);

		this.coverage = readTable(new CoverageTable(offset&0xFFFFFFFFL, coverageOffset), reader);

		// There must be exactly one alternate set per coverage glyph, so the i-th set belongs to
		// the i-th covered glyph. Any mismatch throws.
		if (this.coverage.getGlyphCount() != alternateSetOffsets.size()) {
			throw new MissingGlyphException(Strings.format(Strings.concat(new String[] { "Incorrect format of {0} data.", "Number of alternate sets = {1} differs from size of Coverage table = {2}", " but must be the same." }), new Object[] { this.getDescription(), Integer.valueOf(alternateSetOffsets.size()), Integer.valueOf(this.coverage.getGlyphCount()) }));
		}

		for (int i = 0; i < alternateSetOffsets.size(); i++) {
			// Set offsets are relative to the subtable start: with offset 0x100 and a set offset
			// of 0x1A, the reader moves to 0x11A.
			reader.setPosition((offset&0xFFFFFFFFL) + (((Integer) alternateSetOffsets.get_Item(i)).intValue()&0xFFFF)&0xFFFFFFFFL);
			ItemList<Integer> alternateSet = readIntList(reader);
			this.alternateSets.addItem(alternateSet);
		}
	}
}
