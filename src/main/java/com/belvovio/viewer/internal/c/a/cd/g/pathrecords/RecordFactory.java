/*
 * Picks the record class from the two-byte type at the start of a 26-byte record and passes the
 * bytes to that class's parsing constructor. Types outside 0 to 8 throw
 * ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class RecordFactory {
    public final Record createRecord(byte[] bytes) {
        switch (ByteConverter2.readShort(bytes, 0)) {
            // Several types share one class, and that class keeps the type as flags.
            case 0:
            case 3:
                return new LengthRecord(bytes);
            case 1:
            case 2:
            case 4:
            case 5:
                return new BezierKnotRecord(bytes);
            case 6:
                return new CloseFigureRecord(bytes);
            case 7:
                return new RotatedRectRecord(bytes);
            case 8:
                return new FlagRecord(bytes);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
