/*
 * Base for records whose payload is four 32-bit integers, kept in package fields for subclasses to
 * use when parsing.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.io.IOException;

abstract class QuadIntRecord extends RecordParser
{
    int intValue1;
    int intValue2;
    int intValue3;
    int intValue4;
    
    @Override
    public void readData(byte[] buffer, int offset, int length) throws StreamException, IOException
    {
        // Reads 16 bytes from offset in ByteReader's byte order, so the buffer needs at least that
        // many bytes past offset.
        intValue1 = ByteReader.readInt(buffer, offset);
        offset = offset + 4;
        intValue2 = ByteReader.readInt(buffer, offset);
        offset = offset + 4;
        intValue3 = ByteReader.readInt(buffer, offset);
        offset = offset + 4;
        intValue4 = ByteReader.readInt(buffer, offset);
        offset = offset + 4;
    }
}
