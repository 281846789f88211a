/*
 * Reads a set of separate points for a PointConverter. For record kind 0, the reader is chosen
 * from the first byte of the raw token buffer rather than from the format tag, as the polygon and
 * polyline readers do. Any other kind or byte raises BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.PointConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class DwfWhipPolymarker extends DwfWhipPointSet {
    @Override
    public DrawableConverter createConverter() {
        return new PointConverter();
    }

    @Override
    public void readRecord(DwfWhipRecordReader recordReader, DwfWhipStreamReader reader) {
        super.readRecord(recordReader, reader);
        switch (recordReader.getRecordKind()) {
        case 0: { // Operate

            final byte[] buffer = recordReader.getTokenBuffer();

            // Masking with & 0xFF makes a byte above 127, such as 0x8D here, compare as its
            // unsigned value instead of a negative one.
            if ((buffer[0] & 0xFF) == 0x8D)
            {
                readPoints16Bit(reader);
            } else if ((buffer[0] & 0xFF) == 0x4D) // M
            {
                super.readPointsCompact(reader);
            } else if ((buffer[0] & 0xFF) == 0x6D) // m
            {
                super.readPoints32Bit(reader);
            } else {
                throw new BaseException(
                        "Operate is not valid for this object");
            }

            // Each of the three readers already sets this flag, and setting it again here means
            // every accepted branch ends loaded.
            setLoaded(true);
            break;
        }
        default:
            throw new BaseException(
                    "Operate is not valid for this object");
        }
    }
}
