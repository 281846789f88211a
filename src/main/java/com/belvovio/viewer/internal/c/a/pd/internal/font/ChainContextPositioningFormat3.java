/*
 * Reads a chained-context positioning subtable that names its glyph classes only through coverage
 * tables. Reading starts two bytes past tableOffset and takes three offset lists in the order
 * backtrack, input, lookahead. A 16-bit record count follows, then that many pairs of 16-bit
 * values, which are kept as sequence lookup records. After the records are checked against the
 * input list's size, each offset is resolved into a CoverageTable2 relative to tableOffset. The
 * getters expose the lists that read fills, so they stay empty until read has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class ChainContextPositioningFormat3 extends SubstitutionFormat
{
    protected GenericList<CoverageTable2> inputCoverages = new GenericList<CoverageTable2>();
    protected GenericList<CoverageTable2> backtrackCoverages = new GenericList<CoverageTable2>();
    protected GenericList<CoverageTable2> lookaheadCoverages = new GenericList<CoverageTable2>();

    /**
     * Each record holds the two 16-bit values read in sequence, the first into the first
     * KerningPair slot.
     */
    protected GenericList<KerningPair> seqLookupRecords = new GenericList<KerningPair>();

    ChainContextPositioningFormat3(long offset, int platformID)
    {
        super(offset, platformID);
    }

    public GenericList<CoverageTable2> getInputCoverages()
    {
        return inputCoverages;
    }

    public GenericList<CoverageTable2> getBacktrackCoverages()
    {
        return backtrackCoverages;
    }

    public GenericList<CoverageTable2> getLookaheadCoverages()
    {
        return lookaheadCoverages;
    }

    /**
     * Counts the records that read stored, not a value from the font data.
     */
    public int getSeqLookupCount()
    {
        return seqLookupRecords.size();
    }

    public KerningPair getSeqLookupRecord(int index)
    {
        return seqLookupRecords.get_Item(index);
    }

    public KerningPair[] getSeqLookupRecords()
    {
        return seqLookupRecords.toArray(new KerningPair[0]);
    }

    @Override
    String getFormatName()
    {
        return "Chain context positioning Format 3";
    }

    @Override
    void read(FontDataReader reader)
    {
        // Seeks only when the reader is not already in place. For example, with tableOffset 100
        // reading must begin at 102, so a reader left at 102 is not moved.
        if (reader.getPosition() != TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(tableOffset, 10) + 2L, 10))
        {
            reader.seek(TypeHelper.castToUnsigned(TypeHelper.toUnsignedLong(tableOffset, 10) + 2L, 10));
        }

        // Read the locations of the coverage tables
        GenericList<Integer> backtrack = readIntList(reader);

        // Now the input
        GenericList<Integer> input = readIntList(reader);

        // The lookahead
        GenericList<Integer> lookahead = readIntList(reader);

        int seqCount = reader.readUInt16();

        // A count of 65535 is rejected outright, so the loop below runs at most 65534 times.
        if (TypeHelper.toUnsignedInt(seqCount, 8) == TypeHelper.toUnsignedInt(65535, 8))
        {
            throw new FontFormatException2(StringHelper.format("Incorrect number of Lookup records in {0} subtable", new Object[]{getFormatName()}));
        }

        for (int i = 0; i < TypeHelper.toUnsignedInt(seqCount, 8); i++)
        {
            int p1 = reader.readUInt16();
            int p2 = reader.readUInt16();
            seqLookupRecords.add(new KerningPair(p1, p2));
        }

        // The records are checked against the input coverage count before any coverage table is
        // loaded, so a bad index stops reading early.
        RuleTable.validateSequenceIndices(seqLookupRecords, input.size());

        // Coverage tables are loaded in the order input, backtrack, lookahead, which differs from
        // the order the offsets were read. Each offset is taken relative to tableOffset, not to
        // the reader's position.
        for (int i : input)
        {
            getInputCoverages().addItem(OpenTypeTable.loadTable(new CoverageTable2(TypeHelper.castToUnsigned(tableOffset, 10), TypeHelper.castToUnsigned(i, 8)), reader));
        }

        for (int i : backtrack)
        {
            getBacktrackCoverages().addItem(OpenTypeTable.loadTable(new CoverageTable2(TypeHelper.castToUnsigned(tableOffset, 10), TypeHelper.castToUnsigned(i, 8)), reader));
        }

        for (int i : lookahead)
        {
            getLookaheadCoverages().addItem(OpenTypeTable.loadTable(new CoverageTable2(TypeHelper.castToUnsigned(tableOffset, 10), TypeHelper.castToUnsigned(i, 8)), reader));
        }
    }
}
