/*
 * Reads a ligature substitution subtable: a coverage offset and a counted list of ligature set
 * offsets, all relative to the subtable start, followed by the coverage table and one
 * FeatureIndexTable per offset in list order.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Substitutes single glyphs for sequences of glyphs (ligatures).
/// </summary>
public class LigatureSubstSubtable extends NamedFeature {
    private CoverageTable coverage;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FeatureIndexTable> ligatures = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<FeatureIndexTable>();

    /// <summary>
    /// Creates and initializes a Ligature Substitution Subtable.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="format">The format.</param>
    LigatureSubstSubtable(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getName() {
        return "Ligature substitution subtable";
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // The caller reads the format word before constructing this table, so the body starts two
        // bytes in, and the seek happens only if the reader is elsewhere.
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            reader.setPosition((offset & 0xffffffffL) + 2L & 0xffffffffL);       //format already read
        }
        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> ligatureOffsets = readIntList(reader);

        // Nested tables are read only after both offset fields, since each readTable call moves
        // the reader.
        coverage = readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
        for (int i = 0; i < ligatureOffsets.size(); i++) {
            ligatures.addItem(readTable(new FeatureIndexTable(offset & 0xffffffffL, ligatureOffsets.get_Item(i).intValue() & 0xffff), reader));
        }
    }
}
