/*
 * Reads a 2x3 matrix as six floats in the order m11, m12, m21, m22, offsetX, offsetY.
 * ItemFlagsReader calls it when flag bit 2 is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SixFieldReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        Matrix2x3 obj = new Matrix2x3();
        obj.setM11(reader.readFloat());
        obj.setM12(reader.readFloat());
        obj.setM21(reader.readFloat());
        obj.setM22(reader.readFloat());
        obj.setOffsetX(reader.readFloat());
        obj.setOffsetY(reader.readFloat());
        return obj;
    }


}
