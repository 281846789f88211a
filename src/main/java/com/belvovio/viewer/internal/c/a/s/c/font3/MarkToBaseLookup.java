package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a mark-to-base lookup table.
 */
public class MarkToBaseLookup extends OpenTypeTable {
    /**
     * Coverage table.
     */
    private CoverageTable markCoverage;
    
    /**
     * Coverage table.
     */
    private CoverageTable baseCoverage;
    
    /**
     * Array index table.
     */
    private SubtableIndex markArray;
    
    /**
     * Base array index table.
     */
    private BaseArrayTable baseArray;
    
    /**
     * Number of classes.
     */
    private int classCount;

    /**
     * Initializes a new instance of class {@link MarkToBaseLookup}.
     *
     * @param offset
     *            Offset of the table.
     * @param length
     *            Length of the table.
     */
    public MarkToBaseLookup(long offset, int length) {
        super(offset, length);
    }

    /**
     * Gets the coverage table for each mark.
     */
    public final CoverageTable getMarkCoverage() {
        return this.markCoverage;
    }

    /**
     * Gets the coverage table for each base glyph.
     */
    public final CoverageTable getBaseCoverage() {
        return this.baseCoverage;
    }

    /**
     * Gets the mark array table.
     */
    public final SubtableIndex getMarkArray() {
        return this.markArray;
    }

    public final BaseArrayTable getBaseArray() {
        return this.baseArray;
    }

    /**
     * Gets the Lookup type name.
     */
    public String getLookupName() {
        return "Lookup mark to base";
    }

    /**
     * Reads the Lookup Table from the specified reader.
     *
     * @param reader
     *            The reader to read from.
     */
    @Override
    public void read(FontStreamReader reader) {
        // The reader may already stand just past the two-byte format field; seeking only when it
        // does not ensures the five fields below start at offset + 2. The 4294967295L masks keep
        // the sum an unsigned 32-bit value.
        if (reader.getPosition() != ((this.offset & 4294967295L) + 2 & 4294967295L)) {
            reader.seek((this.offset & 4294967295L) + 2 & 4294967295L);
        }

        // Field order is fixed: mark coverage, base coverage, class count, mark array and base
        // array, each an unsigned 16-bit value relative to this table's offset.
        int markCoverageOffset = reader.readUnsignedShort();
        int baseCoverageOffset = reader.readUnsignedShort();
        this.classCount = reader.readUnsignedShort() & 65535;
        int markArrayOffset = reader.readUnsignedShort() & 65535;
        int baseArrayOffset = reader.readUnsignedShort() & 65535;

        this.markCoverage = TableBase2.readTable(
                new CoverageTable(this.offset & 4294967295L, markCoverageOffset & 65535),
                reader);

        this.baseCoverage = TableBase2.readTable(
                new CoverageTable(this.offset & 4294967295L, baseCoverageOffset & 65535),
                reader);

        this.markArray = TableBase2.readTable(
                new SubtableIndex((this.offset & 4294967295L) + markArrayOffset & 4294967295L),
                reader);

        // Each glyph in the mark coverage needs exactly one mark record, so differing counts throw
        // before the base array is read.
        if (this.markArray.getCount() != this.markCoverage.size36()) {
            throw new FontFormatException2(StringUtil.format(
                    "Length in glyphs for MarkCoverage={0}and MarkArray={1} differs but must be the same for {2}",
                    this.markCoverage.size36(),
                    this.markArray.getCount(),
                    this.getLookupName()));
        }

        // The base array is sized from the base coverage glyph count and classCount, so both must
        // be known before this read.
        this.baseArray = TableBase2.readTable(
                new BaseArrayTable((this.offset & 4294967295L) + baseArrayOffset & 4294967295L,
                        this.baseCoverage.size36(),
                        this.classCount),
                reader);
    }
}
