/*
 * Holds an ordered list of 32-bit unsigned values that can be filled from a byte source, appended
 * to, read by index and serialized back to bytes.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

import com.belvovio.viewer.internal.core.drawing.visio.support.lang.collections.IndexFinder;
import com.belvovio.viewer.internal.core.drawing.visio.support.lang.io.ByteBuffer2;
import com.belvovio.viewer.internal.core.drawing.visio.support.lang.io.ByteSource;
import com.belvovio.viewer.internal.core.drawing.visio.support.lang.io.UnicodeReader;
import com.belvovio.viewer.internal.core.drawing.visio.support.lang.io.UnicodeWriter;

class LongListBuffer
{
    private final ArrayList values = new ArrayList();

    LongListBuffer()
    {
    }

    LongListBuffer(ByteSource repository) throws Exception
    {
        repository.setPosition(0L);
        // Reads from the start; the length is cast to int and then divided by 4, so a 10-byte
        // source yields 2 values and its last 2 bytes are left unread.
        readValues(repository, (int) repository.getLength() / 4);
    }

    // Each value is stored as a 4-byte unsigned integer.
    void readValues(ByteSource repository, int length) throws Exception
    {
        UnicodeReader reader = new UnicodeReader(repository, Encoding.getUnicode());
        for (int i = 0; i < length; i++)
        {
            IndexFinder.add(values, reader.readUInt32());
        }
    }

    ByteBuffer2 serialize() throws Exception
    {
        ByteBuffer2 memStream = new ByteBuffer2();
        UnicodeWriter writer = new UnicodeWriter(memStream, Encoding.getUnicode());
        for (long i = 0; i < values.size(); ++i)
        {
            // The mask keeps only the low 32 bits, so -1 becomes 4294967295 before it is written.
            writer.write(valueAt(i) & 0xffffffffL);
        }

        return memStream;
    }

    void addValue(long value)
    {
        IndexFinder.add(values, value);
    }

    /**
     * The index is narrowed to int before the list lookup.
     */
    long valueAt(long index)
    {
        return (long) values.get((int) index);
    }

    int size()
    {
        return values.size();
    }
}
