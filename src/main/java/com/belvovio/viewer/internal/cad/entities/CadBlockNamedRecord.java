/*
 * Block record variant that consumes a bit at the end of the flag section. In the name section it
 * counts a zero-terminated run of bytes, reads the description and skips a length-prefixed run of
 * data. Write emits the same layout, with ones for the counted bytes and 0 for the skipped length.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadBlockNamedRecord
        extends CadBlockRecordBase {
    public CadBlockNamedRecord(CadBlockTableObject obj, int index, DrawingHeader drawingHeader) {
        super(obj, index, drawingHeader);
    }

    @Override
    protected void onReadEnd() {
        readBit();
    }

    @Override
    protected void onReadName() {
        // Counts the bytes up to the terminating zero byte.
        while (getBitPosition() < getStream().getLength() - 8L) {
            // The mask makes the test unsigned; any nonzero byte is counted.
            if ((readByteCompact() & 0xff) == 0) {
                break;
            }

            // The byte values themselves are dropped; only their count survives for write.
            nameLength++;
        }

        description = readString();
        // The length is in bytes, and times 8 gives the bits to skip. Example: a length of 4 moves
        // the position on by 32 bits. Write emits 0 here, so the skipped data is not written back.
        int skipSize = readBitLong() * 8;
        setBitPosition(getBitPosition() + skipSize);
    }

    @Override
    protected void onWriteEnd() {
        streamHelper.writeBit(false);
    }

    @Override
    protected void onWriteName() {
        // Writes nameLength bytes of 1 and then a zero. For a nameLength of 3 that is 1, 1, 1, 0.
        for (int spr = 0; spr < nameLength; spr++) {
            streamHelper.writeByte((byte) 1);
        }

        streamHelper.writeByte((byte) 0);
        // The description is written with the string writer of the class in use, after the
        // terminating zero.
        setName4(description);
        streamHelper.writeInt(0);
    }
}
