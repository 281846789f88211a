/*
 * Base for font tables that keep their raw bytes. The constructor records the tag and byte length
 * in entry and builds a writer over data. Each protected helper moves the writer to an absolute
 * position before writing, so the helpers can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

public class FontTable {
    public byte[] data;
    public TableEntry entry = new TableEntry();
    private BigEndianWriter writer;

    public FontTable(String tag, byte[] data) {
        this.entry.tag = tag;
        this.entry.length = data.length & 0xffffffffL;
        this.data = data;
        this.writer = new BigEndianWriter(data);
    }

    protected final void writeLong(int position, long value) {
        this.writer.setPosition(position);
        this.writer.writeUInt32(value);
    }

    protected final void writeShort(int position, short value) {
        this.writer.setPosition(position);
        this.writer.writeInt16(value);
    }

    protected final void writeInt(int position, int value) {
        this.writer.setPosition(position);
        this.writer.writeUInt16(value);
    }
}
