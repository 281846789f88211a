/*
 * Parses a string attribute whose form depends on the record kind: a kind-0 record carries only a
 * length, chosen by the format tag, and a kind-1 record carries a length followed by a string.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;

public class StringAttribute extends DwfWhipAttribute {
    private int stringLength;
    private DwfString text;


    private void setStringLength(int value) {
        stringLength = value;
    }

    public DwfString getText() {
        return text;
    }

    private void setText(DwfString value) {
        text = value;
    }


    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        switch (rdr.getRecordKind()) {
            case 0:
                // 'N' reads the length from 4 bytes and 'n' from 2, both through IntegerDecoder.
                if (rdr.getFormatTag().charAt(0) == 'N') {
                    setStringLength(IntegerDecoder.readInt(sr.readBytes(4)));
                } else if (rdr.getFormatTag().charAt(0) == 'n') {
                    setStringLength(IntegerDecoder.readInt(sr.readBytes(2)));
                } else if (rdr.getFormatTag().charAt(0) == HandleConverter.intToChar(14)) {
                    // this tag carries no length
                    break;
                }
                else {
                    throw new InvalidDataException("Operate is not valid for this object");
                }

                break;
            // The text object is replaced only here; a kind-0 record leaves any earlier text as it
            // was, or null if none was read.
            case 1:
                setStringLength(sr.readUnsignedShort());
                setText(new DwfString());
                getText().a(sr);
                rdr.skipPending(sr);
                break;
            default:
                throw new InvalidDataException("Operate is not valid for this object");
        }

        // Every accepted case reaches this call, including the tag with no length, since its break
        // only leaves the switch.
        a(true);
    }
}
