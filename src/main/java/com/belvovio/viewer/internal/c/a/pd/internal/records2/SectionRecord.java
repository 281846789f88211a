/*
 * Reads a header, a 16-bit count, an item list and a pair record in that order, and writes them
 * back in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SectionRecord extends AbstractMlWriter {
    private HeaderRecord info = new HeaderRecord();
    private short count;
    private ItemListRecord list = new ItemListRecord();
    private PairRecord pair = new PairRecord();

    public ItemListRecord getList() {
        return list;
    }

    public void setList(ItemListRecord list) {
        this.list = list;
    }

    public HeaderRecord getInfo() {
        return info;
    }

    public void setInfo(HeaderRecord info) {
        this.info = info;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        getInfo().visitText(reader);
        // This count is stored but is not used to size the list; the list's length comes from the
        // header's end value instead.
        setCount(reader.readInt16());
        // Must run after the header is read and before the list, since ItemListRecord takes its
        // entry count from setCount rather than from the stream, and it uses only the low 16 bits.
        list.setCount((int) getInfo().getEndValue());
        list.visitText(reader);
        pair.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        getInfo().visitBinary(writer);
        writer.writeInt16(count);
        list.visitBinary(writer);
        // The pair field has no accessors, so it writes whatever was read into it, or its freshly
        // constructed state for a new record.
        pair.visitBinary(writer);
    }
}
