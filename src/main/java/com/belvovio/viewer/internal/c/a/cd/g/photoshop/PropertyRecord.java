/*
 * Wraps a PathContainerRecord and exposes its records, count and three flags. It writes the
 * container's bytes after the default header and passes the body start to Alignment.padTo4.
 * rawBytes holds a snapshot of the serialized form for hasChanged. The byte[] constructor keeps
 * the input array as that snapshot, and the no-arg constructor snapshots the empty container
 * through saveOriginal. The flag accessors map in reverse order: first to FlagThree and third to
 * FlagOne.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.PathContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RecordContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 * Base class for path-based records such as the vector mask.
 */
public abstract class PropertyRecord extends ContentHeader implements RecordContainer
{
    private final PathContainerRecord properties;
    private byte[] rawBytes;

    protected PropertyRecord(byte[] data)
    {
        this.rawBytes = data;

        this.properties = new PathContainerRecord(data);
    }

    protected PropertyRecord()
    {
        this.properties = new PathContainerRecord();

        saveOriginal();
    }

    @Override
    public final Record[] getRecords()
    {
        return properties.getRecords();
    }

    public final void setPropertyArray(Record[] value)
    {
        properties.setRecords(value);
    }

    public final int getPropertyCount()
    {
        // An empty container with the default 6-byte header reports 3. A subclass that overrides
        // getHeaderSize falls through to the stored total length.
        if (this.properties.getTotalLength() == 0 && getHeaderSize() == 6)
        {
            return 3;
        }
        else
        {
            return this.properties.getTotalLength();
        }
    }

    public final void setPropertyCount(int value)
    {
        properties.setTotalLength(value);
    }

    public final boolean isFirstFlag()
    {
        return properties.isFlagThree();
    }

    public final void setFirstFlag(boolean value)
    {
        properties.setFlagThree(value);
    }

    public final boolean isSecondFlag()
    {
        return properties.isFlagTwo();
    }

    public final void setSecondFlag(boolean value)
    {
        properties.setFlagTwo(value);
    }

    public final boolean isThirdFlag()
    {
        return properties.isFlagOne();
    }

    public final void setThirdFlag(boolean value)
    {
        properties.setFlagOne(value);
    }

    @Override
    public int getSignature()
    {
        // "8BIM"
        return 943868237;
    }

    @Override
    public int getLength()
    {
        return this.properties.getSize();
    }

    public int getHeaderSize()
    {
        return 6;
    }

    @Override
    public void writeBody(RecordStream writer, int version)
    {
        writeDefaultHeader(writer);

        // Marks the start of the body, after the header, and is passed to padTo4 below.
        long behindLength = writer.getPosition();

        writer.write(this.properties.toBytes());

        Alignment.padTo4(writer, behindLength);
    }

    /**
     * Compares this instance to its original.
     */
    public final boolean hasChanged()
    {
        // Reserializes the container. A different length counts as changed at once; otherwise the
        // first differing byte decides.
        byte[] newBytes = properties.toBytes();

        if (this.rawBytes.length == newBytes.length)
        {
            for (int i = 0; i < newBytes.length; i++)
            {
                if ((newBytes[i] & 0xff) != (this.rawBytes[i] & 0xff))
                {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Saves the original.
     */
    public final void saveOriginal()
    {
        // Calling this after a save makes hasChanged return false until the records are edited
        // again.
        this.rawBytes = properties.toBytes();
    }
}
