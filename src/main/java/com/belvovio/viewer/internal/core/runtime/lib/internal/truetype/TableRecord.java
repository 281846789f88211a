package com.belvovio.viewer.internal.core.runtime.lib.internal.truetype;

import com.belvovio.viewer.internal.core.runtime.lib.internal.text.Encoding;

/**
 * Table of contents information for tables contained within the font
 */
public class TableRecord
{
    private final String tag;
    private final long offset;
    private final long length;

    private byte[] data;

    public TableRecord( byte[] tag, long offset, long length )
    {
        this.tag = Encoding.getAscii().getString( tag );
        this.offset = offset;
        this.length = length;
    }

    /**
     * Table identifier
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * Offset from beginning of font file
     */
    public long getOffset()
    {
        return offset;
    }

    /**
     * Length of the table in bytes
     */
    public long getLength()
    {
        return length;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData( byte[] data )
    {
        this.data = data;
    }

    public void load() {
    }
}
