/*
 * Reads one int at offset into value and later passes it to EmfGraphicsRecorder.setUnsignedValue;
 * getType reports 40. Unlike the other tag readers here, the class is not final.
 */
package com.belvovio.viewer.internal.icc.tag;

import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

import java.io.IOException;

public class UnsignedIntTag extends RecordParser{
    
    int value;
    
    @Override
    public void readData(byte[] data, int offset, int length) throws StreamException, IOException{
        // Only four bytes at offset are read; length is ignored.
        this.value = ByteReader.readInt(data, offset);
    }
    
    public int getType(){
        return (int)40;
    }
    
    @Override
    public void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int recordLength) throws StreamException {
        // value is 0 unless readData ran first on this instance.
        graphics.setUnsignedValue(value);
    }
}
