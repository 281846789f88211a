/*
 * Parses a fixed-layout LUT tag in byte order: header, channel counts, grid bytes, a 3x3 matrix,
 * then curves, the CLUT and more curves. The hooks readEntryCount, readEntries and entrySize are
 * where Lut16Tag changes the widths while keeping this order. setRange later moves or overwrites
 * the parsed matrix and curves, depending on the source colour space, before handing over to
 * LutTransform.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class Lut8Tag extends LutTransform
{
    private byte gridPoints;
    private float[] matrix6;
    
    @Override
    public void readFrom(final IccReader reader) {
        this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        this.validateHeader();
        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        final byte gridDimensions = reader.readByte();
        this.gridPoints = reader.readByte();
        // Nine 16.16 fixed-point values form a 3x3 matrix, which setRange either installs or
        // overwrites.
        this.matrix6 = reader.readFixed16Array(9);
        final int inEntries = this.readEntryCount(reader);
        final int outEntries = this.readEntryCount(reader);
        // These three reads follow the tag's byte layout; the first count sizes the curves read
        // into the aux slots and the second the curves read into the input slots.
        this.readCurves(this.getAuxCurves(), reader, inEntries);
        this.getClut(gridDimensions, this.entrySize()).readLutData(reader);
        this.readCurves(this.getInputCurves(), reader, outEntries);
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1835430961) {
            throw new ProfileTagException();
        }
    }
    
    private void readCurves(final ToneCurve[] curves, final IccReader reader, final int count) {
        // The counter is a byte masked with 0xFF, so it reaches at most 255; the number of curves
        // is the length of the array passed in.
        byte i = 0;
        while ((i & 0xFF) < curves.length) {
            // Each curve is made as a CurveTag through the factory and filled with setTable rather
            // than readFrom, since this layout stores bare entries without a curve header.
            curves[i & 0xFF] = (ToneCurve)IccTag.create(1668641398);
            curves[i & 0xFF].setTable(this.readEntries(reader, count));
            ++i;
        }
    }
    
    @Override
    public void setRange(final long from, final long to) {
        if (from == 1482250784L) {
            // With an XYZ source and no output curves or matrix yet, the curves read first move to
            // the output slot and the parsed matrix is passed to getMatrix.
            if (this.outputCurves == null && this.peekMatrix() == null) {
                this.outputCurves = this.auxCurves;
                this.auxCurves = null;
                this.getMatrix(this.matrix6);
            }
        }
        else {
            // diagonal of 1/65536, zeros elsewhere
            this.matrix6[8] = (this.matrix6[4] = (this.matrix6[0] = 1.5258789E-5f));
            this.matrix6[7] = (this.matrix6[6] = (this.matrix6[5] = 0.0f));
            this.matrix6[3] = (this.matrix6[2] = (this.matrix6[1] = 0.0f));
        }
        super.setRange(from, to);
    }
    
    /**
     * Lut8 tags carry no count fields, so this reads nothing and returns 256; Lut16Tag overrides
     * it.
     */
    protected int readEntryCount(final IccReader reader) {
        return 256;
    }
    
    protected float[] readEntries(final IccReader reader, final int count) {
        return reader.readUnorm8Array(count & 0xFFFF);
    }
    
    protected byte entrySize() {
        return 1;
    }
}
