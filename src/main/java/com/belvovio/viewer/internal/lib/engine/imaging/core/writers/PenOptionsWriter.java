/*
 * Writes pen options: flags, unit and width, followed by optional data whose layout the same flags
 * control.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.PenOptions;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PenOptionsWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        PenOptions pen = (PenOptions) obj;
        // Masking writes the int flags as an unsigned 32-bit value, for example -1 as 4294967295.
        writer.writeUInt(pen.getFlags() & 0xFFFFFFFFL);
        writer.writeUInt(pen.getUnit() & 0xFFFFFFFFL);
        writer.writeFloat(pen.getWidth());
        OptionsWriter optionsWriter = new OptionsWriter(pen.getFlags());
        optionsWriter.write(pen.getOptionalData(), writer);

    }
}
