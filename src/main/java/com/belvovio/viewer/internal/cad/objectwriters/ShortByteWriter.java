/*
 * Writes a bit short then a raw byte, ignoring the three boolean arguments.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class ShortByteWriter extends FlagWriter {
    public ShortByteWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeShortAndByte(int shortValue, byte byteValue, boolean aLeadingFlag, boolean getCount, boolean countBits) {
        // The cast keeps the low 16 bits, so 70000 is written as 4464.
        getWriter().writeBitShort((short) shortValue);
        getWriter().writeByte(byteValue);
    }
}
