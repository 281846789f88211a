package com.belvovio.viewer.internal.c.a.ps.internal.fonttables;

import com.belvovio.viewer.internal.encoding5.EncodingBase;

public class SfntTable {

    /**
     * Gets the table identifier
     */
    private final String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Gets the offset from the beginning of the font file.
     */
    private final long offset;

    public long getOffset() {
        return offset;
    }

    /**
     * Gets the length of the table in bytes
     */
    private final long length;

    public long getLength() {
        return length;
    }

    /**
     * Gets the data associated with the table resource
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(final byte[] value) {
        data = value;
    }

    public SfntTable(final byte[] tagData, final long offset, final long length) {
        this.tag = EncodingBase.getAscii().getString(tagData);
        this.offset = offset;
        this.length = length;
    }

    /**
     * Parses the table data; tables without a parser leave it as is.
     */
    public void load() {

    }
}
