/*
 * Wraps a FontMetricsBase as the body of a record with type 4009, version 0 and instance 0.
 * Reading, writing and the data size are all delegated to that one object, which the constructor
 * creates and getBody hands out for editing in place.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BodyRecord extends Record
{
    private final FontMetricsBase body;

    public BodyRecord()
    {
        getHeader().setVersion((byte) 0);
        getHeader().setInstance((short) 0);
        getHeader().setRecordType(4009);

        body = new FontMetricsBase();

    }

    public final FontMetricsBase getBody()
    {
        return body;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        FontMetricsBase body1 = getBody();
        body1.read(reader);
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        FontMetricsBase body1 = getBody();
        body1.write(writer);
    }

    @Override
    public int getDataSize()
    {
        FontMetricsBase body1 = getBody();
        return body1.getSize();
    }
}
