/*
 * A record with no payload: the no-argument constructor sets type 16427, and the header
 * constructor takes the type from the header.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public class AsyncResult extends AbstractRecord {
    public AsyncResult()
    {
        setType((short) 16427);
    }

    public AsyncResult(RecordHeader header)
    {
        super(header);
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
