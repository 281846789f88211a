/*
 * Parses a subtable with mark and base coverages. After the leading 16-bit value it reads two
 * coverage offsets, a class count and two array offsets, then loads the tables they point to. The
 * mark array must hold one record per glyph in the mark coverage, or read throws. The base array
 * is sized from the base coverage's glyph count and the class count, so both coverages are loaded
 * before it.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class MarkToBaseTable extends NamedFeature {

    private CoverageTable markCoverage;
    private CoverageTable baseCoverage;
    private FeatureRecordTable markArray;
    private BaseArrayTable baseArray;
    private int classCount;

    MarkToBaseTable(long offset, int startGlyph) {
        super(offset, startGlyph);
    }

    @Override
    String getTag() {
        return "Lookup mark to base";
    }

    @Override
    void read(BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2 & 0xffffffffL)) {
            reader.setPosition((offset & 0xffffffffL) + 2 & 0xffffffffL);
        }
        int markCoverageOffset = reader.readUnsignedShort();
        int baseCoverageOffset = reader.readUnsignedShort();
        classCount = reader.readUnsignedShort() & 0xffff;
        int markArrayOffset = reader.readUnsignedShort() & 0xffff;
        int baseArrayOffset = reader.readUnsignedShort() & 0xffff;

        // The coverages are given a parent offset plus a relative offset, while the two arrays
        // below get absolute positions computed here.
        markCoverage = OpenTypeTable.readTable(new CoverageTable(offset & 0xffffffffL, markCoverageOffset & 0xffff), reader);
        baseCoverage = OpenTypeTable.readTable(new CoverageTable(offset & 0xffffffffL, baseCoverageOffset & 0xffff), reader);

        markArray = OpenTypeTable.readTable(new FeatureRecordTable((offset & 0xffffffffL) + markArrayOffset & 0xffffffffL), reader);
        // With 5 glyphs in the mark coverage but 4 mark records, InvalidRenderException is thrown
        // and baseArray is never loaded.
        if (markArray.getRecordCount() != markCoverage.getGlyphCount()) {
            throw new InvalidRenderException(Strings.format("Length in glyphs for MarkCoverage={0}and MarkArray={1} differs but must be the same for {2}",
                    new Object[]{markCoverage.getGlyphCount(), markArray.getRecordCount(), getTag()}));
        }

        // A base coverage of 3 glyphs with classCount 2 passes 3 and 2 to BaseArrayTable.
        baseArray = OpenTypeTable.readTable(new BaseArrayTable((offset & 0xffffffffL) + baseArrayOffset & 0xffffffffL, baseCoverage.getGlyphCount(), classCount), reader);
    }
}
