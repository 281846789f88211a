/*
 * Reads a LUT tag body from an IccReader: type check, channel counts, grid size, a 3x3 matrix,
 * then two curve sets around a CLUT. setRange adjusts the matrix according to the encoding before
 * delegating to ColorTransformBase.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

class LutTransform extends ColorTransformBase {
    private byte gridPoints;
    private float[] matrix2;

    public LutTransform() {
    }

    @Override
    public void read(IccReader reader) {
        // The type is checked before anything else is read; a mismatch throws IccException.
        this.tagType = CharFactory.toInt(reader.readUInt32(), 10);
        this.validate();
        this.tagOffset = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        // gridSize sizes the CLUT and is not kept; gridPoints is stored in a field.
        byte gridSize = reader.readByte();
        this.gridPoints = reader.readByte();
        // Nine fixed-point values form the 3x3 matrix.
        this.matrix2 = reader.readFixed16Floats(9);
        int gridSize1 = this.getGridSize(reader);
        int gridSize2 = this.getGridSize(reader);
        // Curves read before the CLUT fill the intermediate set and those read after it fill the
        // input set. Each curve has getGridSize entries, which is 256 here.
        this.readCurves(this.getIntermediateCurves(), reader, gridSize1);
        this.getClut(gridSize, this.getChannelCount()).readValues(reader);
        this.readCurves(this.getInputCurves(), reader, gridSize2);
    }

    @Override
    protected void validate() {
        if (this.tagType != 1835430961) {
            throw new IccException();
        }
    }

    private void readCurves(Curve2[] curves, IccReader reader, int gridSize) {
        byte i = 0;

        // Fills every slot with a new curve tag whose table holds gridSize values read by
        // readUInt8Floats.
        while(CharFactory.toInt(i, 6) < curves.length) {
            curves[CharFactory.toInt(i, 6)] = (Curve2)IccTag.createTag(1668641398);
            curves[CharFactory.toInt(i, 6)].setTable(this.readTable(reader, gridSize));
            ++i;
        }

    }

    @Override
    public void setRange(int encoding, int profileClass) {
        // For one encoding, when there are no output curves and no matrix yet, the intermediate
        // curves become the output curves and matrix2 goes to getMatrix. Otherwise matrix2 becomes
        // diagonal with 1/65536, so 65536 maps to 1.
        if (encoding == 1482250784) {
            if (this.outputCurves == null && this.peekMatrix() == null) {
                this.outputCurves = this.intermediateCurves;
                this.intermediateCurves = null;
                this.getMatrix(this.matrix2);
            }
        } else {
            float range = 0.000015258789F;
            this.matrix2[8] = range;
            this.matrix2[4] = range;
            this.matrix2[0] = range;
            this.matrix2[7] = 0.0F;
            this.matrix2[6] = 0.0F;
            this.matrix2[5] = 0.0F;
            this.matrix2[3] = 0.0F;
            this.matrix2[2] = 0.0F;
            this.matrix2[1] = 0.0F;
        }

        super.setRange(encoding, profileClass);
    }

    /**
     * Returns 256 without reading from the stream.
     */
    protected int getGridSize(IccReader reader) {
        return 256;
    }

    protected float[] readTable(IccReader reader, int elementCount) {
        return reader.readUInt8Floats(CharFactory.toInt(Integer.valueOf(elementCount), 8));
    }

    protected byte getChannelCount() {
        return (byte)1;
    }
}
