/*
 * Reads an 8-bit LUT tag in stream order: header, channel counts, a byte passed to getClut, the
 * gridPoints byte, a 3x3 fixed-point matrix, two entry counts, then curve tables, the CLUT and
 * more curve tables. Subclasses change how counts, tables and entry width are read through three
 * protected hooks, and setRange later decides whether the stored matrix is installed.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Lut8Tag extends ColorLutBase {

    private float matrix[];
    private byte gridPoints;

    @Override
    public void read(IccReader reader) {
        signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        verifySignature();
        headerReserved = reader.readUInt32();

        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        byte sampleDimensions = reader.readByte();
        gridPoints = reader.readByte();

        matrix = reader.readFixed16Array(9);

        // The two counts are read in this order before any table; here each returns 256 without
        // consuming bytes, while the 16-bit override reads a word from the stream.
        int inputTableEntries = readEntryCount(reader);
        int outputTableEntries = readEntryCount(reader);

        readChannels(getOutputCurves(), reader, inputTableEntries);
        getClut(sampleDimensions, getBytesPerEntry()).readLegacy(reader);
        readChannels(getInputCurves(), reader, outputTableEntries);
    }

    @Override
    protected void verifySignature() {
        if (signature != 1835430961) {
            throw new InvalidProfileException();
        }
    }

    private void readChannels(ToneCurve[] curves, IccReader reader, int count) {
        for (byte i = 0; TypeHelper.castToInt32(Byte.valueOf(i), 6) < curves.length; i++) {
            // Every table becomes a CurveType curve filled with normalized samples, and the length
            // of each curve array fixes how many tables are consumed.
            curves[TypeHelper.castToInt32(Byte.valueOf(i), 6)] = (ToneCurve)ProfileTag.create(1668641398);
            curves[TypeHelper.castToInt32(Byte.valueOf(i), 6)].setSamples(readTable(reader, count));
        }
    }

    @Override
    public void setRange(int space, int otherSpace) {
        if (space == 1482250784) { // 'XYZ '
            if (clutCurves == null && peekMatrix() == null) {
                // Matrix transform
                clutCurves = outputCurves;
                outputCurves = null;
                getMatrix(matrix);
            }
        } else {
            matrix[8] = matrix[4] = matrix[0] = 1 / 65536f;
            matrix[7] = matrix[6] = matrix[5] = matrix[3] = matrix[2] = matrix[1] = 0;
        }

        super.setRange(space, otherSpace);
    }

    protected int readEntryCount(IccReader reader) {
        return 256;
    }

    protected float[] readTable(IccReader reader, int count) {
        return reader.readNormalizedBytes(TypeHelper.castToInt32(Integer.valueOf(count), 8));
    }

    protected byte getBytesPerEntry() {
        return 1;
    }
}
