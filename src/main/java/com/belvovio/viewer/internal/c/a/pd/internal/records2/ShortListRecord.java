/*
 * Reads a 16-bit size, a one-byte count, count + 1 16-bit values, and then CompositeRecord2
 * entries until the size is used up. Writing emits the same layout with a size computed from the
 * list lengths. Both lists are cleared at the start of a read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class ShortListRecord extends AbstractMlWriter {
    private short shortCount;
    private List<Short> shorts = new ArrayList<Short>();
    private List<CompositeRecord2> entries = new ArrayList<CompositeRecord2>();

    public short getShortCount() {
        return shortCount;
    }

    public void setShortCount(short shortCount) {
        this.shortCount = shortCount;
    }

    public List<Short> getShorts() {
        return shorts;
    }

    public void setShorts(List<Short> shorts) {
        this.shorts = shorts;
    }

    public List<CompositeRecord2> getEntries() {
        return entries;
    }

    public void setEntries(List<CompositeRecord2> entries) {
        this.entries = entries;
    }

    /**
     * Assumes each entry takes 20 bytes; for 2 shorts and 1 entry it gives 3 + 4 + 20 = 27, and
     * writeBinary stores 26.
     */
    private int sizeInBytes() {
        return 3 + shorts.size() * 2 + entries.size() * 20;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        shorts.clear();
        entries.clear();
        int size = BitConverter2.readUInt16(reader);
        long startPos = reader.getBaseStream().getPosition();
        // The stored size excludes one byte, so the end is start + size - 1; a size of 26 ends 25
        // bytes after the size field.
        long endPos = startPos + size - 1;
        setShortCount(BitConverter2.readByte(reader));
        // one more value than the stored count is read
        for (int i = 0; i <= getShortCount(); i++) {
            shorts.add(reader.readInt16());
        }
        while (endPos > reader.getBaseStream().getPosition()) {
            CompositeRecord2 record = new CompositeRecord2();
            record.visitText(reader);
            entries.add(record);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter2.writeUInt16(writer, sizeInBytes() - 1);
        // The count byte comes from shortCount, not from the list size, so a list read as n + 1
        // values is written back with the count n it came with.
        BitConverter2.writeByte(writer, getShortCount());
        for (Short s : shorts) {
            writer.write(s.shortValue());
        }
        for (CompositeRecord2 record : entries) {
            record.visitBinary(writer);
        }
    }
}
