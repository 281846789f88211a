/*
 * Header for a container record. The header-size and version setters accept only 32 and 1 and
 * throw otherwise, while entry count and data size are unchecked. range is a Rectangle2 created in
 * the constructor and filled through copyRangeTo.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Represents the header of a container record.
 */
public final class  HeaderRecord
        extends MetaRecord
{
    /**
     * Reads 0 until setHeaderSize is called; version behaves the same way.
     */
    private  int headerSize;

    private  int version;

    private  int entryCount;

    private  Rectangle2 range;

    private  int dataSize;


    /**
     * Header size; only 32 is accepted.
     */
    public int getHeaderSize()
    {
        return this.headerSize;
    }

    public void setHeaderSize(int value)
    {
        // A rejected value throws before assignment, so the previous size stays.
        if (value != 32)
        {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.headerSize = value;
    }


    /**
     * Version; only 1 is accepted.
     */
    public int getVersion()
    {
        return this.version;
    }

    public void setVersion(int value)
    {
        if (value != 0x00000001)
        {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.version = value;
    }


    public int getEntryCount()
    {
        return this.entryCount;
    }

    /**
     * No check ties this count to the range or to the data size.
     */
    public void setEntryCount(int value)
    {
        this.entryCount = value;
    }


    public int getDataSize()
    {
        return this.dataSize;
    }

    public void setDataSize(int value)
    {
        this.dataSize = value;
    }


    public HeaderRecord()
    {
        // Creating range here keeps getRange non-null, which ContainerRecord.updateHeader relies
        // on when it calls isEmpty.
        this.range = new Rectangle2();
    }

    /**
     * Range (read-only)
     */
    public Rectangle2 getRange()
    {
        return this.range;
    }

    /**
     * Calls value.copyTo with this header's own range as the argument, so the stored Rectangle2
     * instance stays the same. value must not be null.
     */
    public void copyRangeTo(Rectangle2 value)
    {
        value.copyTo(this.range);
    }


}
