/*
 * A chunk reference built from a start format and an end format; create builds both parts from
 * single type bytes, passing fixed second arguments to each factory.
 */
package com.belvovio.viewer.internal.objectdeclarations;

public class StoreRecord extends ChunkReference
{
    public StoreRecord(StpFormat startFormat, ChunkEnd endFormat)
    {
        super(startFormat, endFormat);
    }

    public static StoreRecord create(byte startType, byte endType)
    {
        return new StoreRecord(StpFormat.StpFormatFactory.createFromValue(startType, -1L), ChunkEnd.ChunkEndFactory.create(endType, 0L));
    }
}
