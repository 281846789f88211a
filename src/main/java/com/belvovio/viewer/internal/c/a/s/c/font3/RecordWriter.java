/*
 * Pairs a table directory entry, tagged with the given tag, with a byte buffer, and patches values
 * into that buffer in place through a ByteWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class RecordWriter {
    public TableDirectoryEntry header = new TableDirectoryEntry();
    public byte[] data;
    private ByteWriter writer;

    public RecordWriter(String tag, byte[] data) {
        header.tag = tag;
        header.checksum = TypeUtil.convert(data.length, 9);
        this.data = data;
        writer = new ByteWriter(data);
    }

    protected final void writeLongAt(int offset, long value) {
        // Each write first moves to its own offset, so these calls can come in any order.
        writer.setPosition(offset);
        writer.writeLong(value);
    }

    protected final void writeShortAt(int offset, short value) {
        writer.setPosition(offset);
        writer.writeShort(value);
    }

    protected final void writeIntAt(int offset, int value) {

        writer.setPosition(offset);
        writer.writeUnsignedShort(value);
    }


}
