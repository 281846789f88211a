/*
 * Carries an opaque byte array under a signature and an id chosen at construction: typeId is
 * returned as the signature and version as the id. The body is a header followed by the data
 * unchanged, and getLength is the data length, or 0 when no data is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 * A record that is read and written as raw data.
 */
public class RawRecord extends ContentHeader
{
    private final int typeId;
    private final int version;
    private byte[] data;

    /**
     * Initializes a new instance of the {@link RawRecord} class.
     */
    public RawRecord(int typeId, int version)
    {
        this.typeId = typeId;
        this.version = version;
        // Runs once at construction, before writeBody consults isKnown.
        classify(version);
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public int getSignature()
    {
        return this.typeId;
    }

    @Override
    public int getId()
    {
        return this.version;
    }

    @Override
    public int getLength()
    {
        int len = 0;
        if (this.data != null)
        {
            len += this.data.length;
        }

        return len;
    }

    @Override
    public void writeBody(RecordStream writer, int version)
    {
        // Known records get a header tag chosen from the write version through writeHeader2. All
        // others use the default header.
        if (this.isKnown())
        {
            this.writeHeader2(writer, version);
        }
        else
        {
            this.writeDefaultHeader(writer);
        }

        writer.write(this.data);
    }

    private void writeHeader2(RecordStream writer, int version)
    {
        // "8B64" for version 2, else "8BIM"
        this.writeHeader(writer, version == 2 ? 943863348 : 943868237);
    }
}
