/*
 * Completes the field-writer chain by also encoding writeBoolFlag as a bit boolean. It inherits
 * the short, byte, flag and modular-long handling.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class BooleanValueWriter extends FlaggedShortByteWriter {
    public BooleanValueWriter(CadDataWriter streamWriter) {
        super(streamWriter);
    }

    @Override
    public void writeBoolFlag(boolean value) {
        getWriter().writeBitBoolean(value);
    }
}
