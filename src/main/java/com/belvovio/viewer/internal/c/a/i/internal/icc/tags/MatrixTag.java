/*
 * Reads a tag holding nine fixed-point numbers. After the signature check and the reserved word,
 * readFixed16s(9) replaces the zero-filled default array, which getMatrix returns as is.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;

public class MatrixTag extends IccTag {
    private float[] matrix = new float[9];

    @Override
    public void read(ProfileStreamReader reader) {
        this.signature = (int) reader.readUInt32();
        validateType();
        this.reserved = reader.readUInt32();
        this.matrix = reader.readFixed16s(9);
    }

    @Override
    protected void validateType() {
        // Only the signature that tagTypeName names S15Fixed16ArrayType passes.
        if (this.signature != 1936077618) {
            throw new InvalidHeaderException();
        }
    }

    public float[] getMatrix() {
        return this.matrix;
    }
}
