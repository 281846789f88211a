/*
 * Holds a point, a color and an integer read from a fixed 16-byte payload layout; with no
 * rendering defined, the record only stores these values.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class EmfPointColorRecord extends Record {
    Point point;
    Color color;
    int value;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        // The size argument is not consulted; fields sit at fixed payload offsets 0, 8 and 12.
        this.point = DataReader.readPoint(buffer, offset); //0-8
        offset += 8;
        this.color = DataReader.readColor(buffer, offset); //8-12
        offset += 4;
        this.value = DataReader.readInt(buffer, offset);   //12-16
    }

    @Override
    public int getRecordType() {
        return 0x35;
    }
}
