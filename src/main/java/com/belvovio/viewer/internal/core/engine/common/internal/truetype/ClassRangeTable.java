/*
 * Reads one chaining context rule: backtrack offsets, the input values after the first, lookahead
 * offsets, and the sequence lookup records that apply lookups at matched positions. Only read
 * fills the backtrack and lookahead lists, so their accessors need read to have run first. The
 * stored values are plain 16-bit numbers that this class does not resolve.
 */
package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ClassRangeTable extends FontTable
{
    ClassRangeTable(long offset)
    {
        super(offset);
    }

    /**
     * Stays null until read assigns it, so getBacktrackCount and getBacktrackOffsets throw a
     * NullPointerException if called earlier.
     */
    private ObjectList<Integer> backtrackOffsets;
    public int getBacktrackCount()
    {
        return backtrackOffsets.size();
    }

    /**
     * Gets the backtrack offsets.
     */
    public int[] getBacktrackOffsets()
    {
        // Copies into a new int array, so changes to the returned array do not reach the stored
        // list.
        int[] aBT = new int[backtrackOffsets.size()];
        for (int i = 0; i < backtrackOffsets.size(); i++)
        {
            aBT[i] = backtrackOffsets.get_Item(i);
        }

        return aBT;
    }

    private ObjectList<Integer> inputOffsets = new ObjectList<Integer>();
    /**
     * The count in the stream includes a first input item that is not stored, so one is added
     * back: a stream count of 3 gives two stored offsets and an input count of 3.
     */
    public int getInputCount()
    {
        return this.inputOffsets.size() + 1;
    }

    /**
     * Gets the input offsets.
     */
    public int[] getInputOffsets()
    {
        int[] aI = new int[inputOffsets.size()];
        for (int i = 0; i < inputOffsets.size(); i++)
        {
            aI[i] = inputOffsets.get_Item(i);
        }

        return aI;
    }

    private ObjectList<Integer> lookaheadOffsets;
    public int getLookaheadCount()
    {
        return lookaheadOffsets.size();
    }

    /**
     * Gets the lookahead offsets.
     */
    public int[] getLookaheadOffsets()
    {
        int[] aL = new int[lookaheadOffsets.size()];
        for (int i = 0; i < lookaheadOffsets.size(); i++)
        {
            aL[i] = lookaheadOffsets.get_Item(i);
        }

        return aL;
    }

    public int getRecordCount()
    {
        return this.records.size();
    }

    public SequenceLookupRecord getRecord(int index)
    {
        return this.records.get_Item(index);
    }

    private ObjectList<SequenceLookupRecord> records = new ObjectList<SequenceLookupRecord>();

    /**
     * Gets the sequence lookup records.
     */
    public SequenceLookupRecord[] getRecords()
    {
        return this.records.toArray(new SequenceLookupRecord[0]);
    }

    @Override
    void read(BinaryReader reader)
    {
        reader.seek(TypeHelper.toInt64(this.offset, 10));
        this.backtrackOffsets = FontTable.readIntList(reader);
        int anInputRec = reader.readUInt16();
        // Reads count − 1 values; a stream count of 0 or 1 reads none.
        for (int i = 0; i < TypeHelper.toInt32(anInputRec, 8) - 1; i++)
        {
            this.inputOffsets.addItem(reader.readUInt16());
        }

        this.lookaheadOffsets = FontTable.readIntList(reader);
        int seqLength = TypeHelper.toInt32(reader.readUInt16(), 8);
        for (int i = 0; i < seqLength; ++i)
        {
            int seqIndex = reader.readUInt16();
            int lookupListIndex = reader.readUInt16();
            this.records.add(new SequenceLookupRecord(seqIndex, lookupListIndex));
        }

        // Validated against getInputCount, the full input length including the unstored first
        // item, not against the number of stored offsets.
        LookupSubtableBase.validateSequenceIndices(this.records, this.getInputCount());
    }
}
