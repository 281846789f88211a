/*
 * Reads a font flags option as an int. Binary records supply four bytes decoded by IntegerDecoder,
 * and record kind 1 supplies an unsigned short, after which the rest of the record is skipped.
 * Either way the object ends marked materialized.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontFlags extends DwfWhipObject {
    /**
     * Holds the value in whichever encoding was read; this class applies no further conversion.
     */
    private int value;

    public int getValue() {
        return this.value;
    }

    private void setValue(int value) {
        this.value = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        if (reader.getRecordKind() != 1) {
            byte[] rawBytes = streamReader.readBytes(4);
            setValue(IntegerDecoder.readInt(rawBytes));
        } else {
            setValue(streamReader.readUnsignedShort());
            reader.skipPending(streamReader);
        }
        setMaterialized(true);
    }
}
