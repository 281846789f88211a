/*
 * Adds byte-oriented fields to the base writer: a raw byte, an unsigned byte widened to a bit
 * short, and a flagged byte reduced to one boolean.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class ByteWriter extends AbstractDataWriter {
    public ByteWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeFlaggedByte(boolean aLeadingFlag, byte byteValue) {
        // The leading flag is ignored. Masking makes 0x80 read as 128, so only a zero byte yields
        // false.
        this.getWriter().writeBooleanBits((byteValue & 0xFF) > 0);
    }

    @Override
    public void writeUnsignedByte(byte value) {
        // Masking widens 0xFF to 255 instead of -1.
        this.getWriter().writeBitShort((short) (value & 0xFF));
    }

    @Override
    public void writeByteValue(byte value) {
        this.getWriter().writeByte(value);
    }
}
