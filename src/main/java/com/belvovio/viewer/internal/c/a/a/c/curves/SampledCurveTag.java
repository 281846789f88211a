/*
 * Variant of CurveSegmentsTag whose curves carry a 16-bit entry count read from the stream and
 * 16-bit sample values. It has its own signature, passes segment type 2 on to the curve variant
 * and reports isSampled as true.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

public class SampledCurveTag extends CurveSegmentsTag {
    public SampledCurveTag() {
    }

    @Override
    protected int readCount(ProfileReader reader) {
        return reader.readUShort();
    }

    @Override
    protected float[] readValues(ProfileReader reader, int count) {
        return reader.readUShortFloats(count & '\uffff');
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1835430962) {
            throw new DataException();
        }
    }

    @Override
    protected byte segmentType() {
        return 2;
    }

    @Override
    public boolean isSampled() {
        return true;
    }
}
