/*
 * Reads one 32-bit value and passes it whole to a new BitfieldHeader through assign. No other
 * bytes are consumed.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.BitfieldHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class HeaderReader2 {

    public static BitfieldHeader readHeader(BinaryReader reader) {
        BitfieldHeader header = new BitfieldHeader();
        header.assign(reader.readInt32());
        return header;
    }

}
