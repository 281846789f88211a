/*
 * Parses a chaining-context subtable whose backtrack, input and lookahead glyphs are each matched
 * by coverage tables. read moves the reader just past the subtable's format field, then reads the
 * three coverage offset lists and the sequence lookup records. It checks the record indices
 * against the input length, then loads each coverage table relative to this subtable's offset. The
 * getters return the live lists, so they stay empty until read has run.
 */
package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ChainContextFormat3 extends FormatSubtable
{
    ChainContextFormat3(long position, int format)
    {
        super(position, format);
    }

    protected ObjectList<CoverageTable> inputCoverages = new ObjectList<CoverageTable>();

    public ObjectList<CoverageTable> getInputCoverages()
    {
        return this.inputCoverages;
    }

    protected ObjectList<CoverageTable> backtrackCoverages = new ObjectList<CoverageTable>();

    public ObjectList<CoverageTable> getBacktrackCoverages()
    {
        return this.backtrackCoverages;
    }

    protected ObjectList<CoverageTable> lookaheadCoverages = new ObjectList<CoverageTable>();

    public ObjectList<CoverageTable> getLookaheadCoverages()
    {
        return this.lookaheadCoverages;
    }

    protected ObjectList<SequenceLookupRecord> lookupRecords = new ObjectList<SequenceLookupRecord>();

    public int getLookupRecordCount()
    {
        return this.lookupRecords.size();
    }

    /**
     * Gets a record at specify index.
     */
    public SequenceLookupRecord getLookupRecord(int index)
    {
        return this.lookupRecords.get_Item(index);
    }

    /**
     * Gets lookup records.
     */
    public SequenceLookupRecord[] getLookupRecords()
    {
        return this.lookupRecords.toArray(new SequenceLookupRecord[0]);
    }

    @Override
    String getDescription()
    {
        return "Chain context positioning Format 3";
    }

    @Override
    void read(BinaryReader reader)
    {
        // The reader is only moved when it is not already at offset + 2, the point just after the
        // 2-byte format field, so the lists are read from the right place either way.
        if (reader.getPosition() != TypeHelper.toUInt32(TypeHelper.toUInt32(this.offset, 10) + 2L, 10))
        {
            reader.seek(TypeHelper.toInt64(TypeHelper.toUInt32(this.offset, 10) + 2L, 10));
        }

        // The three lists sit in the stream in backtrack, input, lookahead order and must be read
        // in that order.
        ObjectList<Integer> backCovOffsets = readIntList(reader);
        ObjectList<Integer> inputCovOffsets = readIntList(reader);
        ObjectList<Integer> lookaheadCovOffset = readIntList(reader);
        int lookupCount = reader.readUInt16();
        // A count of 65535 is rejected before any records are read, so no attempt is made to read
        // that many 4-byte records.
        if (TypeHelper.toUInt16(lookupCount, 8) == TypeHelper.toUInt16(65535, 8))
        {
            throw new GlitterFill(StringHelper.format("Incorrect number of Lookup records in {0} subtable", new Object[] { this.getDescription() }));
        }

        // Each lookup record is two 16-bit values: the position in the input sequence, then the
        // index of the lookup to apply there.
        for (int i = 0; i < TypeHelper.toUInt16(lookupCount, 8); ++i)
        {
            int sequenceIndex = reader.readUInt16();
            int lookupIndex = reader.readUInt16();
            this.lookupRecords.add(new SequenceLookupRecord(sequenceIndex, lookupIndex));
        }

        // Runs before any coverage is loaded, with the number of input coverages as the sequence
        // length, so a record pointing outside the input sequence is caught first.
        LookupSubtableBase.validateSequenceIndices(this.lookupRecords, inputCovOffsets.size());

        // Each coverage table is built from this subtable's offset together with the relative
        // offset read above, and appended in list order.
        for (int inputOffset : inputCovOffsets)
        {
            this.getInputCoverages().addItem((CoverageTable) FontTable.readExtended(new CoverageTable(TypeHelper.toInt64(this.offset, 10), TypeHelper.toInt64(inputOffset, 8)), reader));
        }

        for (int backOffset : backCovOffsets)
        {
            this.getBacktrackCoverages().addItem((CoverageTable) FontTable.readExtended(new CoverageTable(TypeHelper.toInt64(this.offset, 10), TypeHelper.toInt64(backOffset, 8)), reader));
        }

        for (int lookaheadOffset : lookaheadCovOffset)
        {
            this.getLookaheadCoverages().addItem((CoverageTable) FontTable.readExtended(new CoverageTable(TypeHelper.toInt64(this.offset, 10), TypeHelper.toInt64(lookaheadOffset, 8)), reader));
        }
    }
}
