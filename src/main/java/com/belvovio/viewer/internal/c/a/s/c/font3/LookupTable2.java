/*
 * Parses a lookup subtable at its stored offset: a coverage list, a sequence of glyph ids, a class
 * definition list and index pairs, read in that order. Their getters expose them as int arrays.
 * Coverage and class definitions stay null until read runs, so getCoverageArray and
 * getClassDefArray need read to have run first.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Lookup table with coverage, sequence, class definitions and index pairs.
 */
public class LookupTable2 extends TableBase2 {

    private ItemList<Integer> coverage;
    private ItemList<Integer> sequence;
    private ItemList<Integer> classDefs;
    private ItemList<IndexPair> pairs;

    public LookupTable2(long offset) {
        super(offset);
        this.sequence = new ItemList<Integer>();
        this.pairs = new ItemList<IndexPair>();
    }

    /**
     * Returns the coverage glyph indices as an array.
     */
    public final int[] getCoverageArray() {
        return ArrayConverter.toIntArray(this.coverage);
    }

    public final int getGlyphCount() {
        // The sequence stores one entry fewer than the count read from the stream, so adding one
        // gives that count back. A stored count of 0 stores nothing and still reports 1.
        return this.sequence.size() + 1;
    }

    public final int[] getSequenceArray() {
        return ArrayConverter.toIntArray(this.sequence);
    }

    public final int[] getClassDefArray() {
        return ArrayConverter.toIntArray(this.classDefs);
    }

    public final IndexPair getPair(int index) {
        return this.pairs.get_Item(index);
    }

    @Override
    public void read(FontStreamReader stream) {
        // The stream is positioned at this table's own offset, taken as unsigned 32-bit, before
        // any field is read.
        stream.seek(this.offset & 0xFFFFFFFFL);
        this.coverage = readIntList(stream);
        int valueRecordNum = stream.readUnsignedShort();
        for (int i = 0; i < (valueRecordNum & 0xFFFF) - 1; i++)
            this.sequence.addItem(Integer.valueOf(stream.readUnsignedShort()));
        this.classDefs = readIntList(stream);
        int n = stream.readUnsignedShort() & 0xFFFF;
        for (int num = 0; num < n; ++num) {
            int firstIndex = stream.readUnsignedShort();
            int secondIndex = stream.readUnsignedShort();
            this.pairs.addItem(new IndexPair(firstIndex, secondIndex));
        }
        // Runs only after every pair is in, with the glyph count derived from the sequence.
        LayoutTable.checkSequenceIndices(this.pairs, this.getGlyphCount());
    }
}
