/*
 * Reads a point set for a PolylineConverter. For record kind 0, the first raw token byte is tested
 * for 0x14 before the first format-tag character is checked for 'T' or 't', so a matching byte
 * takes precedence over the tag. Anything else raises BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.PolylineConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class DwfWhipPolytriangle extends DwfWhipPointSet {
    @Override
    public DrawableConverter createConverter() {
        return new PolylineConverter();
    }

    @Override
    public void readRecord(DwfWhipRecordReader recordReader, DwfWhipStreamReader reader) {
        super.readRecord(recordReader, reader);
        switch (recordReader.getRecordKind()) {
        case 0: { // Operate
            char tokenChar = recordReader.getFormatTag().charAt(0);
            final byte[] buffer = recordReader.getTokenBuffer();

            // The & 0xFF mask compares the byte as an unsigned value from 0 to 255.
            if ((buffer[0] & 0xFF) == 0x14)
            {
                readPoints16Bit(reader);
            } else if (tokenChar == (char) (0x54)) // T
            {
                // 'T' reads compact points with an unsigned-short count, while 't' reads 32-bit
                // points with the same count encoding as the 16-bit form.
                readPointsCompact(reader);
            } else if (tokenChar == (char) (0x74)) // t
            {
                readPoints32Bit(reader);
            } else {
                throw new BaseException(
                        "Operate is not valid for this object");
            }
            setLoaded(true);
            break;
        }
        default:
            throw new BaseException(
                    "Operate is not valid for this object");
        }
    }
}
