/*
 * Keeps a record's raw bytes and, on playback, hands that byte array to the renderer's addObject
 * without interpreting it.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * 0x00F7
 */
public final class BinaryDataRecord extends WmfRecord {
    
    byte[] bytes;

    @Override
    public int getRecordCount() {
        return 247;
    }


    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        // Here recordSize is a byte count measured from position, not an end offset. The copy
        // fails with an index error if the buffer holds fewer than position plus recordSize bytes.
        this.bytes = new byte[recordSize];
        for (int i = 0; i < recordSize; i++) {
            this.bytes[i] = record[position + i];
        }
    }
    
    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 wmf, int parameter) throws ImageException2 {
        renderer.addObject(this.bytes);
        super.playRecord(renderer, wmf, parameter);
    }

}
