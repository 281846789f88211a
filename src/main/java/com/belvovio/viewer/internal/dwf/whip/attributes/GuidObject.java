/*
 * Parses a GUID record of kind 2 as a 4-byte unsigned part, two 2-byte unsigned parts and 8 raw
 * bytes, then requires a closing brace.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;

class GuidObject extends DwfWhipObject {
    private long guidPart1;
    private int guidPart2;
    private int guidPart3;
    private byte[] guidData;


    public GuidObject() {
        // Allocates an 8-byte buffer up front; a parse replaces it with the array read from the
        // stream.
        setGuidData(new byte[getGuidLength()]);
    }



    private void setGuidPart1(long value) {
        guidPart1 = value;
    }

    private void setGuidPart2(int value) {
        guidPart2 = value;
    }

    private void setGuidPart3(int value) {
        guidPart3 = value;
    }

    private void setGuidData(byte[] value) {
        guidData = value;
    }

    /**
     * Sets the length of the trailing raw part, used both for the initial buffer and for the read.
     */
    final int getGuidLength() {
        return 8;
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
        if (rdr.getRecordKind() != 2) {
            throw new InvalidDataException("Operation code not valid for this object");
        }

        // The fields are read in order, 4 + 2 + 2 + 8 = 16 bytes, before the single closing byte.
        setGuidPart1((long)(BitConverter2.readUInt32(sr.readBytes(4), 0)));
        setGuidPart2(BitConverter2.readUInt16(sr.readBytes(2), 0));
        setGuidPart3(BitConverter2.readUInt16(sr.readBytes(2), 0));
        setGuidData(sr.readBytes(getGuidLength()));

        char b = (char)(sr.readBytes(1)[0] & 0xFF);

        // Any byte other than '}' throws, and a(true) is then not called.
        if (b != '}') {
            throw new InvalidDataException("Guid not correctly closed.");
        }

        a(true);
    }


}
