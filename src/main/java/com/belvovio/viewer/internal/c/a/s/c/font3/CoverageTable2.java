package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class CoverageTable2 extends TableBase2 {

    /**
     * Gets the number of entries in the table.
     */
    public final int getEntryCount() {
        return entryCount & 0xffff;
    }

    private int entryCount;

    /**
     * Gets the array of range entries in internal format.
     */
    public final int[] getIndexArray() {
        return ArrayConverter.toIntArray(indexList);
    }

    private ItemList<Integer> indexList = new ItemList<Integer>();

    /**
     * Gets the type of range entries in the coverage table.
     */
    public final FontObject getRangeType() {
        return rangeType;
    }

    private FontObject rangeType;

    /**
     * Initializes a new instance of the <see cref="CoverageTable2"/> class.
     *
     * @param offset A position of the table in font file.
     * @param length The length of the table.
     */
    public CoverageTable2(long offset, long length) {
        super(offset, length);
    }

    /**
     * Reads the table data.
     *
     * @param readerWriter The reader/writer.
     */
    @Override
    public void read(FontStreamReader readerWriter) {
        readerWriter.seek(offset & 0xffffffffL);
        int format = readerWriter.readUnsignedShort();
        rangeType = new GlyphId(format & 0xffff);
        entryCount = readerWriter.readUnsignedShort();
        for (int i = 0; i < (entryCount & 0xffff) - 1; i++) {
            indexList.addItem(
                    readerWriter.readUnsignedShort());
        }
    }
}
