/*
 * Reads and writes a signed 16-bit size prefix and, when that size is nonzero, a CompositeRecord.
 * The size is only tested against zero and is never used as a byte count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class OptionalSection extends AbstractMlWriter {
    private short size;
    private CompositeRecord data;
    /**
     * Starts true and is cleared only by writeText when a nonzero size is read. writeBinary
     * ignores it and decides by size alone.
     */
    private boolean empty = true;

    public OptionalSection() {
        this.data = new CompositeRecord();
    }

    public boolean getEmpty() {
        return empty;
    }

    public void setEmpty(boolean isEmpty) {
        this.empty = isEmpty;
    }

    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    public CompositeRecord getData() {
        return data;
    }

    public void setData(CompositeRecord data) {
        this.data = data;
    }


    @Override
    protected void writeText(BinaryReader DateTime) {
        setSize(DateTime.readInt16());
        // a zero size means no data follows
        if (getSize() == 0) return;
        empty = false;
        getData().visitText(DateTime);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt16(getSize());
        // Setting size to zero therefore drops the data on write, even if data was filled.
        if (getSize() == 0) return;
        getData().visitBinary(writer);
    }
}
