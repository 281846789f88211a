/*
 * Writes a 2x3 affine matrix as six floats: m11, m12, m21 and m22, then the x and y offsets. The
 * translation therefore comes last, and OptionsWriter and SizedWriter rely on this layout.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class MatrixWriter extends NodeWriter {
    public MatrixWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        Matrix2x3 entity = (Matrix2x3) source;
        writer.writeFloat(entity.getM11());
        writer.writeFloat(entity.getM12());
        writer.writeFloat(entity.getM21());
        writer.writeFloat(entity.getM22());
        writer.writeFloat(entity.getOffsetX());
        writer.writeFloat(entity.getOffsetY());
    }

}
