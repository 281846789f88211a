package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

class Lut8Tag extends FunctionSet
{
    private float[] matrix;

    @Override
    public void read(StreamReader2 reader)
    {
        // Fields are read in stream order; moving any read shifts every later value.
        this.signature = TypeHelper.convert(reader.readUInt32(), 10);

        this.checkSignature();

        this.reserved = reader.readUInt32();
        this.inputCount = reader.readByte();
        this.outputCount = reader.readByte();
        byte grid = reader.readByte();
        // This byte is read and discarded so the matrix starts at the next byte.
        reader.readByte();
        // Nine fixed-point values form a 3x3 matrix, kept for setBounds.
        this.matrix = reader.readFixed16Values(9);
        // For this type both counts are 256 and no bytes are read. The two calls stay in this
        // order so that an override reading counts from the stream consumes them correctly.
        int inCount = this.getEntryCount(reader);
        int outCount = this.getEntryCount(reader);
        this.readCurves(this.getTertiary(), reader, inCount);
        // Input curves come before the table, and output curves after it.
        this.transformFor(grid, this.getPrecision()).readTable(reader);
        this.readCurves(this.getPrimary(), reader, outCount);
    }

    @Override
    public void setBounds(long bound, long divider)
    {
        // read must have run first, since matrix is only set there.
        this.matrixFor(this.matrix);
        super.setBounds(bound, divider);
    }

    /**
     * Checks the signature. Override it to check for a specific signature.
     */
    @Override
    protected void checkSignature()
    {
        if (this.signature != 1835430961)
            throw new InvalidSignatureException();
    }

    /**
     * Gets the count of elements in the 1D conversion table.
     *
     * @param reader The reader.
     */
    protected int getEntryCount(StreamReader2 reader)
    {
        return 256;
    }

    /**
     * Reads and normalizes an entry for the 1D conversion table.
     *
     * @param reader The reader.
     * @param count  The count.
     */
    protected float[] readEntry(StreamReader2 reader, int count)
    {
        return reader.readNormalizedBytes(TypeHelper.convert(count, 8));
    }

    /**
     * Reads the curves.
     *
     * @param curves The curves.
     * @param reader The reader.
     * @param count  The count.
     */
    private void readCurves(TransferFunction[] curves, StreamReader2 reader, int count)
    {
        // Each slot gets a new curve, filled with count normalized values read in sequence.
        for (byte idx = 0; TypeHelper.convert(idx, 6) < curves.length; idx++) {
            curves[TypeHelper.convert(idx, 6)] = (TransferFunction) TagRegistry.create(1668641398);
            curves[TypeHelper.convert(idx, 6)].setParams(this.readEntry(reader, count));
        }
    }

    protected byte getPrecision() {
        return 1;
    }
}
