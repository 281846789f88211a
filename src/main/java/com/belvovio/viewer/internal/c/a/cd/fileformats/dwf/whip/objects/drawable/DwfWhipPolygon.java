/*
 * Reads a filled point set whose points go to a PolygonConverter created with true. readRecord
 * accepts only record kind 0 and picks the point reader from the first character of the format
 * tag. Any other kind or tag raises BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable;

import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.PolygonConverter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class DwfWhipPolygon extends DwfWhipPointSet {
    @Override
    public DrawableConverter createConverter() {
        return new PolygonConverter(true);
    }

    @Override
    public void readRecord(DwfWhipRecordReader recordReader, DwfWhipStreamReader reader) {
        super.readRecord(recordReader, reader);
        switch (recordReader.getRecordKind()) {
            case 0: // Operate
                // The 16-bit counted form is matched against the character that
                // HandleConverter.toChar returns for 16.
                if (recordReader.getFormatTag().charAt(0) == HandleConverter.toChar(Integer.valueOf(16)))
                {
                    super.readPoints16Bit(reader);
                } else if (recordReader.getFormatTag().charAt(0) == (char) (0x50)) // P
                {
                    // The compact 'P' form is rejected with BaseException unless fill is enabled
                    // in the reader's object context, and this check runs before any point is
                    // read.
                    if (!(reader.getObjectContext()).getFill().isEnabled()) {
                        throw new BaseException(
                                "Object must be filled, but not");
                    }
                    super.readPointsCompact(reader);
                } else if (recordReader.getFormatTag().charAt(0) == (char) (0x70)) // p
                {
                    super.readPoints32Bit(reader);
                } else {
                    throw new BaseException(
                            "Operate is not valid for this object");
                }

                setLoaded(true);
                break;
            default:
                throw new BaseException(
                        "Operate is not valid for this object");
        }
    }
}
