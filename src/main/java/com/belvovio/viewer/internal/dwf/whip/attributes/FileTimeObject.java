/*
 * Parses a file-time record of kind 2: two 4-byte unsigned values, stored as start and end,
 * followed by a closing brace.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;

class FileTimeObject extends DwfWhipObject {
    private long fileTimeStart;
    private long fileTimeEnd;

    private void setFileTimeStart(long value) {
        fileTimeStart = value;
    }

    private void setFileTimeEnd(long value) {
        fileTimeEnd = value;
    }

    @Override
    public void a(DwfWhipRecordReader rdr, DwfWhipStreamReader sr) {
        super.a(rdr, sr);
		
        // Any record kind but 2 is rejected before a byte is read.
        if (rdr.getRecordKind() != 2) {
            throw new InvalidDataException("Operation code not valid for this object");
        }
		
        // Start is read first, then end; each consumes exactly 4 bytes.
        setFileTimeStart((long)BitConverter2.readUInt32(sr.readBytes(4), 0));
        setFileTimeEnd((long)BitConverter2.readUInt32(sr.readBytes(4), 0));

        char b = (char)(sr.readBytes(1)[0] & 0xFF);

        // The brace must follow at once, so this method consumes 9 bytes in all; any other byte
        // there throws InvalidDataException.
        if (b != '}') {
            throw new InvalidDataException("FileTime not correctly closed.");
        }

        a(true);
    }


}
