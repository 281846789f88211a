/*
 * Represents one entry from a font's table directory: its four-byte tag, its offset and length
 * within the input, and, once loaded, its own copy of the bytes. Subclasses override onLoad to
 * parse data after FontParser has set it.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.opentype;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class FontTable {
    private long version;
    private String tag;
    private long offset;
    private long length;
    private byte[] data;

    public FontTable(byte[] tag, long offset, long length) {
        this.version = BitConverter2.readUInt32(tag, 0);
        this.tag = Charsets.getAscii().getString(tag);
        this.offset = offset;
        this.length = length;
    }

    public String getTag() {
        return tag;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * FontParser sets this only for tables whose offset and length fit inside the input, then
     * calls onLoad.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Does nothing by default.
     */
    public void onLoad() {

    }
}
