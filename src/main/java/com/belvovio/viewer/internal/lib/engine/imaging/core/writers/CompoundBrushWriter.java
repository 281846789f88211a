/*
 * Writes the optional parts of a compound brush, with the constructor's flag word deciding which
 * are present. The order is fixed: a transform matrix for bit 0x0002, then one blend pattern
 * entry, then a focus scale triple for bit 0x0040.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.CompoundBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CompoundBrushWriter extends NodeWriter {
    private final long flags;

    public CompoundBrushWriter(long flg) {
        flags = flg;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        CompoundBrush brush = (CompoundBrush) obj;

        if ((flags & 0x0002) == 2) {
            MatrixWriter matrixWriter = new MatrixWriter();
            matrixWriter.write(brush.getTransformMatrix(), writer);
        }

        if ((flags & 0x0004) != 0 || (flags & 0x0008) != 0) {
            // If bits 0x0004 and 0x0008 are both set, the reference form wins and the link is not
            // written.
            if ((flags & 0x0004) == 4) // flag, ref
            {
                RefWriter refWriter = new RefWriter();
                refWriter.write(brush.getBlendPattern(), writer);
            } else if ((flags & 0x0008) == 8) // flag, link
            {
                LinkWriter linkWriter = new LinkWriter();
                linkWriter.write(brush.getBlendPattern(), writer);
            }
        }

        // Example: flags 0x004E write the matrix, the blend pattern as a reference, and the focus
        // scale.
        if ((flags & 0x0040) == 64) {
            TripleWriter pxwriter = new TripleWriter();
            pxwriter.write(brush.getFocusScale(), writer);
        }
    }
}
