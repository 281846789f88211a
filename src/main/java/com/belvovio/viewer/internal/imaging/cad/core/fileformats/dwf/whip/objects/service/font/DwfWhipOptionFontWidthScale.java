/*
 * Reads a font width scale option. Binary records supply two bytes decoded by IntegerDecoder, and
 * record kind 1 supplies an unsigned short, after which the rest of the record is skipped. The
 * object is marked materialized on both paths.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font;

import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.DwfWhipObject;

public class DwfWhipOptionFontWidthScale extends DwfWhipObject {
    /**
     * Kept as a double, although both paths store an integer-decoded value.
     */
    private double value;

    public double getValue() {
        return this.value;
    }

    private void setValue(double value) {
        this.value = value;
    }

    @Override
    public void parse(DwfWhipRecordReader reader, DwfWhipStreamReader streamReader) {
        super.parse(reader, streamReader);

        if (reader.getRecordKind() != 1) {
            byte[] bytes = streamReader.readBytes(2);
            setValue(IntegerDecoder.readInt(bytes));
        } else {
            setValue(streamReader.readUnsignedShort());
            reader.skipPending(streamReader);
        }
        setMaterialized(true);
    }
}
