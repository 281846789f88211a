/*
 * Parses a record of kind 1 that holds exactly four logical points into a fixed four-slot array.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;

public class LogicalPointsObject extends DwfWhipObject {
    private DwfWhipLogicalPoint[] points;

    public LogicalPointsObject() {
        // The array is sized from getPointCount once here, and the parse fills it slot by slot
        // without resizing.
        setPoints(new DwfWhipLogicalPoint[getPointCount()]);
    }

    final DwfWhipLogicalPoint[] getPoints() {
        return points;
    }

    private void setPoints(DwfWhipLogicalPoint[] value) {
        points = value;
    }

    final int getPointCount() {
        return 4;
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        switch (rdr.getRecordKind()) {
            case 1:
                // Reads the points in order into slots 0 to 3, replacing any from an earlier
                // parse, then skips what the record reader still has pending.
                for (int i = 0; i < getPointCount(); i++) {
                    getPoints()[i] = sr.readPoint();
                }
                rdr.skipPending(sr);
                a(true);
                break;
            default:
                throw new InvalidDataException("Error operation code.");
        }
    }
}
