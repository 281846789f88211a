/*
 * Parses a subtable made of a first class list, a list of offsets, a second class list and a list
 * of index pairs. After reading, the pairs are checked with RuleTable.validateSequenceIndices
 * against the offset count. The list fields firstClasses and secondClasses stay null until read
 * has run, and the array accessors return new arrays on each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

class KerningSubtable extends OpenTypeTable {
    private GenericList<Integer> firstClasses;
    private GenericList<Integer> offsets = new GenericList<Integer>();
    private GenericList<Integer> secondClasses;
    private GenericList<KerningPair> pairs = new GenericList<KerningPair>();

    KerningSubtable(long deferredOffset) {
        super(deferredOffset);

    }

    public int getFirstCount() {
        return firstClasses.size();
    }

    public int[] getFirstArray() {
        int[] result = new int[firstClasses.size()];
        for (int i = 0; i < firstClasses.size(); i++) result[i] = firstClasses.get_Item(i);
        return result;
    }

    public int getOffsetCount() {
        // One more than the number of stored offsets, since read stores count - 1 values; a count
        // field of 4 stores 3 offsets and reports 4 here.
        return this.offsets.size() + 1;
    }

    public int[] getOffsetArray() {
        int[] result = new int[offsets.size()];
        for (int i = 0; i < offsets.size(); i++) result[i] = offsets.get_Item(i);
        return result;
    }

    public int getSecondCount() {
        return secondClasses.size();
    }

    public int[] getSecondArray() {
        int[] result = new int[secondClasses.size()];
        for (int i = 0; i < secondClasses.size(); i++) result[i] = secondClasses.get_Item(i);
        return result;
    }

    public int getPairCount() {
        return pairs.size();
    }

    public KerningPair getPair(int index) {
        return pairs.get_Item(index);
    }

    public KerningPair[] getPairs() {
        return this.pairs.toArray(new KerningPair[0]);
    }

    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.toUInt32(offset, 10));
        firstClasses = readIntList(reader);
        int count = reader.readUInt16();
        // Reads count - 1 values; a count of 0 or 1 reads none.
        for (int i = 0; i < TypeHelper.toInt32(count, 8) - 1; i++) this.offsets.addItem(reader.readUInt16());
        secondClasses = readIntList(reader);

        // Number of pairs that follow, each made of two uint16 values.
        count = TypeHelper.toInt32(reader.readUInt16(), 8);
        for (int i = 0; i < count; i++) {
            int a = reader.readUInt16();
            int b = reader.readUInt16();
            pairs.add(new KerningPair(a, b));
        }
        // The check runs after all pairs are read, using the count taken from the data.
        RuleTable.validateSequenceIndices(pairs, getOffsetCount());
    }
}
