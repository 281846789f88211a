/*
 * Byte flat array read and written by int or long index, with bulk copies to an OutputSink and
 * from one, where copyFrom reports how many bytes moved.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ByteBuffer2 extends FlatArrayAccess<Byte>
{
    byte get(int index);
    void set(int index, byte value);

    byte get(long index);
    void set(long index, byte value);

    void copyTo(OutputSink dstStream);
    void copyTo(OutputSink dstStream, long srcOffset, long size);

    int copyFrom(OutputSink srcStream, long offset, long numItems);
}
