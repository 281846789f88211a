/*
 * Reads one profile tag made of a fixed header, a matrix of 9 values, a set of M curves, a colour
 * lookup table and a set of A curves, in that order. read must run before setRange, because
 * setRange passes the stored matrix to setMatrix and that matrix is null until read has run.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.imaging.engine.svg.core.errors.ProfileException;
import com.belvovio.viewer.internal.icc3.IccDataReader;

public class CompositeGlyph extends CurveTagBase {
    private float[] matrix;

    /**
     * Returns 256 without reading, so no bytes are consumed; a subclass can override it.
     */
    protected int readCount(IccDataReader reader) {
        return 256;
    }

    @Override
    public void read(IccDataReader reader) {
        typeSignature = (int) reader.readUInt32();
        // Throws ProfileException unless the signature equals the code that TagFactory maps to
        // this class.
        validateSignature();
        reserved = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        // The grid point count sizes the lookup table, which is read between the two curve sets.
        byte gridPoints = reader.readByte();
        // padding byte
        reader.readByte();
        matrix = reader.readFixedFloats(9);
        // Both counts are taken before any curve data, so an override that reads them from the
        // stream still reads them in this order.
        int mCount = readCount(reader);
        int aCount = readCount(reader);
        readSegments(getCurvesM(), reader, mCount);
        getClut(gridPoints, getMode()).read(reader);
        readSegments(getCurvesA(), reader, aCount);
    }

    @Override
    public void setRange(long offset, long size) {
        setMatrix(matrix);
        super.setRange(offset, size);
    }

    @Override
    protected void validateSignature() {
        if (typeSignature != 1835430961) {
            throw new ProfileException();
        }
    }

    protected float[] readValues(IccDataReader reader, int count) {
        // Only the low 16 bits of count are used, so a count of 256 reads 256 values.
        return reader.readByteFloats(count & 65535);
    }

    private void readSegments(Curve2[] values, IccDataReader reader, int count) {
        // The index runs as an unsigned byte and fills each slot of values with a new curve of the
        // type code that TagFactory maps to SampledCurve.
        for (byte b = 0; (b & 255) < values.length; b++) {
            values[b & 255] = (Curve2) TagBase.createTag(1668641398);
            values[b & 255].setValues(readValues(reader, count));
        }
    }

    protected byte getMode() {
        return 1;
    }
}
