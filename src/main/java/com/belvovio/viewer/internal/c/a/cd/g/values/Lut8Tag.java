/*
 * Reads an 8-bit LUT tag: header bytes for the channel counts, matrix offset and grid points, then
 * nine fixed-point matrix values, then the curve sets and the matrix block in a fixed order.
 * Subclasses change the per-curve entry count, the sample width and the entry size through the
 * three protected hooks. setColorSpaces later reshapes the parsed data depending on whether the
 * source space is 'XYZ '.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Lut8Tag extends CurveTagBase {

    /**
     * Nine 16.16 values taken from the header; setColorSpaces either passes them to the lookup
     * table or overwrites them.
     */
    private float[] matrixValues;
    private byte gridPoints;

    @Override
    public void readFrom(IccBinaryReader reader) {

        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        byte matrixOffset = reader.readByte();
        gridPoints = reader.readByte();

        matrixValues = reader.readFixedFloats(9);

        // Both counts sit in the header and must be read before any curve data; in this class each
        // is 256 and no bytes are read.
        int inputSize = readEntryCount(reader);
        int outputSize = readEntryCount(reader);

        // This order follows the byte layout: the clut curves (one per slot, sized by
        // inputChannels when uniform), then the matrix block, then the input curves.
        readCurveSet(getClutCurves(), reader, inputSize);
        getMatrix(matrixOffset, getEntrySize()).decodeCoefficients(reader);
        readCurveSet(getInputCurves(), reader, outputSize);
    }

    @Override
    protected void checkSignature() {
        if (signature != 1835430961) {
            throw new ValidationException();
        }
    }

    private void readCurveSet(ToneCurve[] curves, IccBinaryReader reader, int curveCount) {
        for (byte i = 0; TypeHelper.castToInt32(i, 6) < curves.length; i++) {
            // Each slot gets a new 'curv' tag filled directly from the table, without reading a
            // curve header.
            curves[TypeHelper.castToInt32(i, 6)] = (ToneCurve) TagBase.createTag(1668641398);
            curves[TypeHelper.castToInt32(i, 6)].setSamples(readEntries(reader, curveCount));
        }
    }

    @Override
    public void setColorSpaces(int first, int second) {
        // 'XYZ '
        if (first == 1482250784) {
            // For an XYZ source, and only the first time, the clut curves become the output curves
            // and the nine matrix values seed the lookup table.
            if (outputCurves == null && peekLookupTable() == null) {
                outputCurves = clutCurves;
                clutCurves = null;
                getLookupTable(matrixValues);
            }
        } else {

            // Any other source replaces the nine values with 1/65536 on the diagonal and zero
            // elsewhere.
            matrixValues[8] =
                    matrixValues[4] =
                            matrixValues[0] = 1 / 65536.0f;
            matrixValues[7] =
                    matrixValues[6] =

                            matrixValues[5] =

                                    matrixValues[3] =

                                            matrixValues[2] =
                                                    matrixValues[1] = 0.0f;
        }
        super.setColorSpaces(first, second);
    }

    protected int readEntryCount(IccBinaryReader reader) {
        return 256;
    }

    protected float[] readEntries(IccBinaryReader reader, int count) {
        return reader.readUnitFloats8(TypeHelper.castToInt32(count, 8));
    }

    protected byte getEntrySize() {
        return 1;
    }
}
