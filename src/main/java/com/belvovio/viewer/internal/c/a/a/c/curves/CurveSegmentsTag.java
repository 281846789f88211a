/*
 * Parses a lookup-style tag in stream order: a header with channel counts, a variant code and nine
 * fixed-point values, then the first curves, the curve-variant entries and the second curves.
 * Subclasses change how many values each curve holds, and how wide they are, through readCount and
 * readValues. The nine values are only passed to setValues when setOffsets runs, so read must come
 * before setOffsets.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;

public class CurveSegmentsTag extends PairOperands {
    private float[] values;

    public CurveSegmentsTag() {
    }

    @Override
    public void read(ProfileReader reader) {
        this.signature = (int)reader.readUInt();
        this.verifySignature();
        this.length = reader.readUInt();
        this.inputChannels = (byte)reader.readByte();
        this.outputChannels = (byte)reader.readByte();
        byte variantCode = (byte)reader.readByte();
        // One byte after the variant code is read and discarded so that the nine values which
        // follow line up.
        reader.readByte();
        this.values = reader.readFixedFloats(9);
        int firstCount = this.readCount(reader);
        int secondCount = this.readCount(reader);
        this.readSegments(this.getFirstCurves(), reader, firstCount);
        this.getCurveVariant(variantCode, this.segmentType()).readEntries(reader);
        this.readSegments(this.getSecondCurves(), reader, secondCount);
    }

    @Override
    public void setOffsets(long firstOffset, long secondOffset) {
        // Before read, values is still null, and that null is what reaches setValues.
        this.setValues(this.values);
        super.setOffsets(firstOffset, secondOffset);
    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1835430961) {
            throw new DataException();
        }
    }

    /**
     * No count is stored here, so each curve gets 256 byte-sized entries; SampledCurveTag reads a
     * 16-bit count instead.
     */
    protected int readCount(ProfileReader reader) {
        return 256;
    }

    protected float[] readValues(ProfileReader reader, int count) {
        return reader.readByteFloats(count & '\uffff');
    }

    /**
     * Each slot gets a new segment from the factory for the curve signature, with coefficients
     * from readValues using the same count.
     */
    private void readSegments(CurveSegment[] segments, ProfileReader reader, int count) {
        for(byte index = 0; (index & 255) < segments.length; ++index) {
            segments[index & 255] = (CurveSegment)TagBase.forType(1668641398);
            segments[index & 255].setCoefficients(this.readValues(reader, count));
        }

    }

    protected byte segmentType() {
        return 1;
    }
}
