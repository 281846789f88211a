/*
 * Parses an alternate substitution subtable. readSubtable reads the coverage offset and the list
 * of alternate-set offsets, then loads the coverage table, then reads one integer list per
 * coverage entry. A glyph's coverage index selects its entry in alternateSets, so both must have
 * the same length, and readSubtable enforces this.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class AlternateSubstitutionSubtable extends Element5 {
    private CoverageTable coverage;
    /**
     * Holds one list of alternate glyph values per coverage entry, in coverage order; only
     * readSubtable fills it.
     */
    private ObjectList<ObjectList<Integer>> alternateSets = new ObjectList<ObjectList<Integer>>();

    AlternateSubstitutionSubtable(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable getCoverage() {
        return this.coverage;
    }

    public ObjectList<ObjectList<Integer>> getAlternateSets() {
        return this.alternateSets;
    }

    @Override
    String getFormatName() {
        return "Alternate substitution subtable";
    }

    @Override
    void readSubtable(BinaryReader reader) {
        // Seek to the end of the header
        if (reader.getPosition() != TypeHelper.castToInt64(TypeHelper.castToInt64(offset, 10) + 2L, 10)) {
            reader.seek(TypeHelper.castToUInt32(TypeHelper.castToInt64(offset, 10) + 2L, 10));
        }

        final int coverageOffset = TypeHelper.castToUInt16(reader.readUInt16(), 8);
        final ObjectList<Integer> offsets = readIntList(reader);

        this.coverage = FontTable.load(new CoverageTable(TypeHelper.castToUInt32(offset, 10), coverageOffset), reader);

        // A count mismatch throws GlitterFill, and the message gives both the number of sets and
        // the coverage glyph count.
        if (this.coverage.getGlyphCount() != offsets.size()) {
            throw new GlitterFill(StringHelper.format(StringHelper.concat(new String[] { "Incorrect format of {0} data.",
                    "Number of alternate sets = {1} differs from size of Coverage table = {2}", " but must be the same." }),
                    new Object[] { this.getFormatName(), TypeHelper.box(offsets.size()), TypeHelper.box(this.coverage.getGlyphCount()) }));
        }

        for (int i = 0; i < offsets.size(); ++i) {
            // Set offsets are relative to the subtable start, so offset 1000 with an entry of 32
            // seeks to 1032.
            reader.seek(TypeHelper.castToUInt32(TypeHelper.castToInt64(offset, 10) + TypeHelper.castToInt64(offsets.get_Item(i), 8), 10));

            final ObjectList<Integer> alternateSet = readIntList(reader);
            this.alternateSets.addItem(alternateSet);
        }
    }
}
