/*
 * Reads a transform and up to two region segments, choosing what to read from a flag word given at
 * construction. Slots that are not read stay null.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.FloatData;
import com.belvovio.viewer.internal.c.a.t.b.model.TransformRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class RegionFlagsReader {
    private final int flags;

    public RegionFlagsReader(int flags) {
        this.flags = flags;
    }

    public final TransformRecord readRegionFlags(RecordReader reader) {
        TransformRecord result = new TransformRecord();

        if ((flags & 0x02) > 0) {
            result.setTransform(FontReader.readTuple(reader));
        }
        FloatData[] regionProps = new FloatData[2];
        // Without 0x04: 0x08 alone reads a clip into slot 1, 0x08 with 0x10 reads clips into both
        // slots, and neither reads nothing. With 0x04: alone it reads a polygon into slot 0, with
        // 0x10 it reads a clip into slot 0, and with 0x08 it reads nothing.
        if ((flags & 0x04) == 0) {
            if ((flags & 0x08) == 0) {
                if ((flags & 0x10) == 0) {
                    // ignore
                }
            } else if ((flags & 0x10) == 0) {
                regionProps[1] = ClipReader.readClip(reader);
            } else {
                regionProps[0] = ClipReader.readClip(reader);
                regionProps[1] = ClipReader.readClip(reader);
            }
        } else if ((flags & 0x08) == 0) {
            if ((flags & 0x10) == 0) {
                regionProps[0] = PolygonReader.readPolygon(reader);
            } else {
                regionProps[0] = ClipReader.readClip(reader);
            }
        }

        result.setSegments(regionProps);

        return result;
    }
}
