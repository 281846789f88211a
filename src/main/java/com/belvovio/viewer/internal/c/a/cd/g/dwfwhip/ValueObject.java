/*
 * Parses a DWF record that carries a single integer, reading it only to move the stream past it;
 * the value is not kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfwhip;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class ValueObject extends DwfWhipObject {
    private void discard(int value) {
        int v = value;
    }

    /**
     * Parse object
     */

    @Override
    public void parse(DwfWhipRecordReader rr, DwfWhipStreamReader reader) {
        super.parse(rr, reader);

        // Kind 1 reads an unsigned short and then skips the rest of the record. Any other kind
        // reads exactly two bytes, decoded as a signed 16-bit value, and skips nothing after them.
        switch (rr.getRecordKind()) {
            case 1:
                discard(reader.readUnsignedShort());
                rr.skipPending(reader);
                break;
            default:
                discard(IntegerDecoder.readInt(reader.readBytes(2)));
                break;
        }
        setParsed(true);
    }

}
