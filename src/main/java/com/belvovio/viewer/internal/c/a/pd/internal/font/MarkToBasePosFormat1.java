/*
 * Parses a mark-to-base positioning subtable into two coverage tables, a mark array and a base
 * array, which ContextMarkMatcher consults. read takes the five header values in file order and
 * then loads the referenced tables. It also checks that the mark array and mark coverage agree in
 * length. The table getters return null until read has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class MarkToBasePosFormat1 extends SubstitutionFormat {
    private CoverageTable2 markCoverage;
    private CoverageTable2 baseCoverage;
    private MarkArrayTable markArray;
    private BaseArrayTable baseArray;
    /**
     * Number of mark classes; each base record is built with this many anchors.
     */
    private int classCount;

    MarkToBasePosFormat1(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable2 getMarkCoverage() {
        return this.markCoverage;
    }

    public CoverageTable2 getBaseCoverage() {
        return this.baseCoverage;
    }

    public MarkArrayTable getMarkArray() {
        return this.markArray;
    }

    public BaseArrayTable getBaseArray() {
        return this.baseArray;
    }

    @Override
    String getDescription() {
        return "Lookup mark to base";
    }

    public int getClassCount() {
        return this.classCount;
    }

    @Override
    void read(FontDataReader reader) {
        if (reader.getPosition() != TypeHelper.asLong(TypeHelper.asLong(offset, 10) + (long) 2, 10)) {
            reader.seek(TypeHelper.asOffset(TypeHelper.asLong(offset, 10) + (long) 2, 10));
        }
        // The five 16-bit header values come in fixed order: mark coverage, base coverage, class
        // count, mark array offset and base array offset. All offsets are relative to the
        // subtable's start.
        int markCoverageOffset = reader.readUInt16();
        int baseCoverageOffset = reader.readUInt16();
        this.classCount = TypeHelper.asInt(reader.readUInt16(), 8);
        int markArrayOffset = TypeHelper.asInt(reader.readUInt16(), 8);
        int baseArrayOffset = TypeHelper.asInt(reader.readUInt16(), 8);
        // Coverage tables take the subtable offset and the relative offset separately, while the
        // arrays below receive their absolute sum. For a subtable at 1000 with a mark array offset
        // of 40, the mark array is read at 1040.
        this.markCoverage = OpenTypeTable.<CoverageTable2>loadTable(new CoverageTable2(TypeHelper.asOffset(offset, 10),
                TypeHelper.asOffset(markCoverageOffset, 8)),
                reader);
        this.baseCoverage = OpenTypeTable.<CoverageTable2>loadTable(new CoverageTable2(TypeHelper.asOffset(offset, 10),
                TypeHelper.asOffset(baseCoverageOffset, 8)),
                reader);
        this.markArray = OpenTypeTable.<MarkArrayTable>loadTable(new MarkArrayTable(TypeHelper.asLong(TypeHelper.asOffset(offset, 10) + (long) markArrayOffset, 11)),
                reader);
        // A mark's coverage index is used directly as its record index, so every covered mark
        // needs exactly one record; a mismatch raises FormatException2.
        if (this.markArray.getMarkCount() != this.markCoverage.getCount())
            throw new FormatException2(StringHelper.format("Length in glyphs for MarkCoverage={0}and MarkArray={1} differs but must be the same for {2}",
                    TypeHelper.toText(Integer.valueOf(this.markCoverage.getCount())),
                    TypeHelper.toText(Integer.valueOf(this.markArray.getMarkCount())),
                    this.getDescription()));
        // The base array is loaded last because its size depends on the base coverage count and
        // classCount. With 3 covered bases and 2 classes, it holds 3 records of 2 anchors each.
        this.baseArray = OpenTypeTable.<BaseArrayTable>loadTable(new BaseArrayTable(TypeHelper.asLong(TypeHelper.asOffset(offset, 10) + (long) baseArrayOffset, 11),
                this.baseCoverage.getCount(),
                this.classCount),
                reader);
    }
}
