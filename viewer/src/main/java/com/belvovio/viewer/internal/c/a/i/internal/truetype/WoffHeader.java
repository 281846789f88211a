/*
 * Mutable holder for WOFF header fields, filled by the readers as they parse and by the writer
 * before it writes. Unsigned 16- and 32-bit values are kept in long fields so they stay
 * non-negative; reserved alone is an int. The fields are protected, so subclasses such as
 * WoffFontHeader, which the loader stores in a WoffHeader slot, can reach them directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class WoffHeader
{
    public long getSignature()
    {
        return signature;
    }

    public void setSignature(long value)
    {
        signature = value;
    } protected long signature;  public long getFlavor()
    {
        return flavor;
    }

    public void setFlavor(long value)
    {
        flavor = value;
    } protected long flavor;  public long getLength()
    {
        return length;
    }

    /**
     * WoffReaderBase.validateTableEntries checks every table's offset plus compressed length
     * against this value. The writer sets it to the total file size including padding.
     */
    public void setLength(long value)
    {
        length = value;
    } protected long length;  public long getNumTables()
    {
        return numTables;
    }

    /**
     * This value bounds every loop over directory entries. readHeader stores a 16-bit value here,
     * and the writer stores its table count.
     */
    public void setNumTables(long value)
    {
        numTables = value;
    } protected long numTables;  public int getReserved()
    {
        return reserved;
    }

    /**
     * WoffTableReader rejects the font when this is non-zero.
     */
    public void setReserved(int value)
    {
        reserved = value;
    } protected int reserved;  public long getTotalSfntSize()
    {
        return totalSfntSize;
    }

    /**
     * The writer sets this to 12 plus 16 per table plus the summed table lengths.
     */
    public void setTotalSfntSize(long value)
    {
        totalSfntSize = value;
    } protected long totalSfntSize;  public long getMajorVersion()
    {
        return majorVersion;
    }

    public void setMajorVersion(long value)
    {
        majorVersion = value;
    } protected long majorVersion;  public long getMinorVersion()
    {
        return minorVersion;
    }

    public void setMinorVersion(long value)
    {
        minorVersion = value;
    } protected long minorVersion;  public long getMetaOffset()
    {
        return metaOffset;
    }

    public void setMetaOffset(long value)
    {
        metaOffset = value;
    } protected long metaOffset;  public long getMetaLength()
    {
        return metaLength;
    }

    public void setMetaLength(long value)
    {
        metaLength = value;
    } protected long metaLength;  public long getMetaOrigLength()
    {
        return metaOrigLength;
    }

    public void setMetaOrigLength(long value)
    {
        metaOrigLength = value;
    } protected long metaOrigLength;  public long getPrivOffset()
    {
        return privOffset;
    }

    public void setPrivOffset(long value)
    {
        privOffset = value;
    } protected long privOffset;  public long getPrivLength()
    {
        return privLength;
    }

    public void setPrivLength(long value)
    {
        privLength = value;
    } protected long privLength;
}
