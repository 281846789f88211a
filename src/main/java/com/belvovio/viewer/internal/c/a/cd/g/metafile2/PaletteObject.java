/*
 * Reads a palette record: the handle, a skipped 16-bit value, then a signed 16-bit count of 32-bit
 * entries, each wrapped in a StackIndex; it reports tag 10.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

class PaletteObject implements ScanCursor {

    private int handle;
    private StackIndex[] entries;

    void readEntries(WideRecordReader reader) {
        this.handle = reader.readInt32();
        reader.readInt16();
        // A negative count makes the array allocation throw.
        short entryCount = reader.readInt16();
        entries = new StackIndex[entryCount];
        for (int i = 0; i < entryCount; i++)
            entries[i] = new StackIndex(reader.readInt32());
    }


    @Override
    public int getCount() {
        return this.handle;
    }


    @Override
    public void setIndex(int handle) {
        this.handle = handle;
    }

    @Override
    public int getIndex() {
        return 10;
    }
}
