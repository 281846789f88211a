package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads six floats into a TransformMatrix in order M11, M12, M21, M22, Dx, Dy. Changing the order
 * swaps matrix terms.
 */
public class ScaleReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        TransformMatrix matrix = new TransformMatrix();
        matrix.setM11(reader.readFloat());
        matrix.setM12(reader.readFloat());
        matrix.setM21(reader.readFloat());
        matrix.setM22(reader.readFloat());
        matrix.setDx(reader.readFloat());
        matrix.setDy(reader.readFloat());
        return matrix;
    }
}
