/*
 * Writes a short and a byte followed by three bits: external, read-only and X-dependent, in that
 * order. Longs are encoded as modular longs instead of the base bit long-long.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class FlaggedShortByteWriter extends ShortByteWriter {
    public FlaggedShortByteWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeShortAndByte(int shortValue, byte byteValue, boolean isExternal, boolean isReadOnly, boolean isXDependent) {
        // The short and byte must come first. The parent ignores the three flags, so they are
        // written only here.
        super.writeShortAndByte(shortValue, byteValue, isExternal, isReadOnly, isXDependent);
        getWriter().writeBitBoolean(isExternal);
        getWriter().writeBitBoolean(isReadOnly);
        getWriter().writeBitBoolean(isXDependent);
    }

    @Override
    public void writeLong(long value) {
        getWriter().writeModularLong(value);
    }
}
