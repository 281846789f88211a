/*
 * Parses a tag holding three fixed-point values into the CieXyzColor that getMatrix returns;
 * before read runs, getMatrix gives the freshly constructed default.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.CieXyzColor;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

public class CurveMatrixTag extends PairOperands {
    /**
     * read overwrites this instance's fields instead of replacing it, so every getMatrix call
     * returns the same object.
     */
    private CieXyzColor xyz = new CieXyzColor();

    public CurveMatrixTag() {
    }

    @Override
    public void read(ProfileReader reader) {
        this.signature = (int)reader.readUInt();
        verifySignature();
        this.length = reader.readUInt();
        // values are stored as signed 16.16 fixed point
        this.xyz.x = (float)((int)reader.readUInt()) / 65536.0F;
        this.xyz.y = (float)((int)reader.readUInt()) / 65536.0F;
        this.xyz.z = (float)((int)reader.readUInt()) / 65536.0F;
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1482250784) {
            throw new DataException();
        }
    }

    public final CieXyzColor getMatrix() {
        return this.xyz;
    }
}
