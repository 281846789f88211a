/*
 * Record parser for type 0x22 that reads one 32-bit integer from the payload and later passes it
 * to the recorder's selectObject, so readData must run before parseRecord.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.io.IOException;

public final class SingleIntRecord extends RecordParser
{
    int value;
    
    @Override
    public void readData(byte[] buffer, int offset, int length) throws StreamException, IOException
    {
        value = ByteReader.readInt(buffer, offset);
    }
    
    public int getType()
    {
        return 0x22;
    }
    
    @Override
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 callOut, int z) throws StreamException
    {
        // value stays 0 if readData was never called.
        graphics.selectObject(value);
    }
}
