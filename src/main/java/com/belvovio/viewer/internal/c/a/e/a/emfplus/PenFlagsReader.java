/*
 * Reads optional pen parts chosen by bits of the flag word. Bit 2 adds bounds, bit 4 or bit 8
 * alone selects one of two style readers, and bit 64 adds a color record last.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Link;

class PenFlagsReader {

    private final int flags;

    public PenFlagsReader(int flags) {
        this.flags = flags;
    }

    public final Link readPenFlags(final BinaryReader binaryReader) {
        Link penFlags = new Link();
        if ((flags & 2) == 2) {
            penFlags.setBounds(ConnectionState.read(binaryReader));
        }

        FloatArrayRecord style = null;
        // When bits 4 and 8 are both set or both clear, no style is read and the target is null.
        if ((flags & 4) != 0 && (flags & 8) == 0) {
            style = BitWriter.read(binaryReader);
        } else if ((flags & 4) == 0 && (flags & 8) != 0) {
            style = ConnectionFilter.read(binaryReader);
        }
        penFlags.setTarget(style);
        if ((this.flags & 64) == 64) {
            penFlags.setStyle(ColorRecordReader.readColorRecord(binaryReader));
        }

        return penFlags;
    }


}
