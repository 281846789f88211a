/*
 * Reads a container whose two parts are optional. Bit 1 of the flag word adds a header read by
 * ParameterReader, and bit 2 adds a body read by ClipReader. When both are set, the header is read
 * first.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Container2;

class FlagsReader {

    private final int flags;

    public FlagsReader(int flags) {
        this.flags = flags;
    }

    public final Container2 readFlagged(final BinaryReader binaryReader) {
        Container2 flagged = new Container2();
        if ((this.flags & 1) > 0) {
            flagged.setHeader(ParameterReader.readParameter(binaryReader));
        }
        if ((this.flags & 2) > 0) {
            flagged.setBody(ClipReader.readClip(binaryReader));
        }

        return flagged;
    }
}
