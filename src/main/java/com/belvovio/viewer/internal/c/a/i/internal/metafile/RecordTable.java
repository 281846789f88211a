/*
 * Object-table entry read from an EMF data reader: a version int, a skipped short, a short count,
 * then that many ints each wrapped in a LongHash. getSize always reports 10, whatever the count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

class RecordTable implements WmfObject {
    private int version;
    private LongHash[] records;

    void read(EmfDataReader dataReader) {
        this.version = dataReader.readInt();
        dataReader.readShort();
        // The count is a signed short, so a value with the high bit set gives a negative length
        // and array creation throws NegativeArraySizeException.
        short count = dataReader.readShort();
        this.records = new LongHash[count];
        for (int i = 0; i < count; ++i) {
            this.records[i] = new LongHash(dataReader.readInt());
        }
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int getSize() {
        return 10;
    }

    LongHash[] getRecords() {
        return this.records;
    }
}
