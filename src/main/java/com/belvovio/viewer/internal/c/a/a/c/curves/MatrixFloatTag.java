/*
 * Parses a tag of nine fixed-point values after its signature and length. The initial nine-element
 * array is replaced by whatever readFixedFloats returns, and a signature mismatch throws
 * DataException before any value is read.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

public class MatrixFloatTag extends TagBase {
    private float[] matrix = new float[9];

    public MatrixFloatTag() {
    }

    @Override
    public void read(ProfileReader reader) {
        this.signature = (int)reader.readUInt();
        this.verifySignature();
        this.length = reader.readUInt();
        this.matrix = reader.readFixedFloats(9);
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1936077618) {
            throw new DataException();
        }
    }
}
