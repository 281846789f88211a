/*
 * Writes a TransformMatrix as six floats in the order m11, m12, m21, m22, dx, dy, with no header
 * or padding around them.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class SixValueWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        TransformMatrix matrix = (TransformMatrix) output;
        // A reader must take the six floats in this same order, since nothing in the output labels
        // them.
        recordWriter.writeFloat(matrix.getM11());
        recordWriter.writeFloat(matrix.getM12());
        recordWriter.writeFloat(matrix.getM21());
        recordWriter.writeFloat(matrix.getM22());
        recordWriter.writeFloat(matrix.getDx());
        recordWriter.writeFloat(matrix.getDy());
    }
}
