/*
 * Reads a bounds rectangle, a point count, that many 8-byte points and then one type byte per
 * point into the arrays that PathRecordBase.createPath walks when the record is rendered.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Point;
import java.io.IOException;

public final class PathRecord extends PathRecordBase {
    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;
        int count = DataReader.readInt(buffer, offset);
        offset += 4;
        // Both arrays get the same length, which createPath relies on when it reads pointTypes[i]
        // with points[i].
        this.pointTypes = new byte[count];
        this.points = new Point[count];

        int i;
        for(i = 0; i < count; ++i) {
            this.points[i] = DataReader.readPoint(buffer, offset);
            offset += 8;
        }

        // Type bytes follow all the points instead of being interleaved, so this pass starts at
        // offset 20 + 8 * count.
        for(i = 0; i < count; ++i) {
            this.pointTypes[i] = buffer[offset];
            ++offset;
        }

    }

    @Override
    public int getRecordType() {
        return 56;
    }
}
