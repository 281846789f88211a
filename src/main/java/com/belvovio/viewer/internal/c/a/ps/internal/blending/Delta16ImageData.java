package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;

/**
 * Represents 16 bit delta-compressed image data.
 */
public class Delta16ImageData extends ImageDataBuffer
{
    private final ImageDataBuffer wrapped;
    private boolean predictorEnabled;

    /**
     * Initializes a new instance of the {@link Delta16ImageData} class.
     *
     * @param compressedData The compressed data.
     * @param size The size.
     * @param predictorEnabled True if predictor is enabled.
     */
    public Delta16ImageData(byte[] compressedData, Size2 size, boolean predictorEnabled)
    {
        // Two bytes per sample; the delta loops step rows by width * 2, which assumes that equals
        // rowBytes.
        super(size, 16);

        ZlibImageData stream = new ZlibImageData(compressedData, size, 16);
        this.wrapped = new ByteOrderRaster(stream);

        this.setPredictorEnabled(predictorEnabled);
    }

    /**
     * Initializes a new instance of the {@link Delta16ImageData} class.
     *
     * @param compressedData The compressed data.
     * @param size The size.
     */
    public Delta16ImageData(byte[] compressedData, Size2 size)
    {
        this(compressedData, size, true);
    }

    /**
     * Gets a value indicating whether wrapped data copies input.
     *
     * @return True if copies data.
     */
    @Override
    protected boolean copiesInput()
    {
        // deltaRows overwrites the array it receives, so setPixels hands over a clone.
        return true;
    }

    /**
     * Gets a value indicating if predictor is enabled.
     *
     * @return True if predictor is enabled.
     */
    public final boolean getPredictorEnabled()
    {
        return predictorEnabled;
    }

    /**
     * Sets a value indicating if predictor is enabled.
     *
     * @param value True if predictor is enabled.
     */
    private void setPredictorEnabled(boolean value)
    {
        predictorEnabled = value;
    }

    /**
     * Finishes this instance.
     *
     * @return Finished object.
     */
    @Override
    public byte[] finish()
    {
        return this.wrapped.finish();
    }

    /**
     * Decodes image data into specified buffer.
     *
     * @param buffer The buffer.
     */
    @Override
    public void decodeInto(byte[] buffer)
    {
        // An empty buffer returns at once, before the wrapped stream is read.
        if (buffer.length == 0)
        {
            return;
        }

        this.wrapped.decodeInto(buffer);

        if (this.getPredictorEnabled())
        {
            this.undeltaRows(buffer);
        }
    }

    /**
     * Encodes the specified data.
     *
     * @param data The data.
     */
    @Override
    void encodeFrom(byte[] data)
    {
        if (data.length == 0)
        {
            return;
        }

        if (this.getPredictorEnabled())
        {
            this.deltaRows(data);
        }

        this.wrapped.encodeFrom(data);
    }

    /**
     * Keeps the first sample of each row and replaces the others with differences modulo 65536.
     * 1000, 1003, 998 becomes 1000, 3, 65531.
     */
    private void deltaRows(byte[] data)
    {
        int offset = 0;

        for (int y = 0; y < this.getSize().getHeight(); y++)
        {
            // advance row pointer
            int end = offset + ((this.getSize().getWidth()) * 2);

            int[] deltas = new int[this.getSize().getWidth()];

            // copy current row
            for (int x = 0; x < this.getSize().getWidth(); x++)
            {
                deltas[x] = ByteArrays.readUInt16(data, offset + (x * 2));
            }

            // compute deltas
            for (int x = this.getSize().getWidth() - 1; x > 0; x--)
            {
                // Runs right to left so each difference uses the original left neighbour held in
                // deltas.
                deltas[x] = ((int)(deltas[x] & 0xFFFF) - (deltas[x - 1] & 0xFFFF)) & 0xFFFF;
                System.arraycopy(ByteArrays.toUInt16Bytes(deltas[x]), 0, data, offset + (x * 2), 2);
            }

            offset = end;
        }
    }

    /**
     * Inverse of deltaRows: 1000, 3, 65531 becomes 1000, 1003, 998, because 1003 + 65531 = 66534
     * and 66534 mod 65536 = 998.
     */
    private void undeltaRows(byte[] data)
    {
        int offset = 0;

        for (int y = 0; y < this.getSize().getHeight(); y++)
        {
            // advance row pointer
            int end = offset + ((this.getSize().getWidth()) * 2);

            int[] row = new int[this.getSize().getWidth()];

            // copy first column from uncompressed data
            row[0] = ByteArrays.readUInt16(data, offset);

            // compute other columns
            for (int x = 1; x < this.getSize().getWidth(); x++)
            {
                row[x] = ByteArrays.readUInt16(data, offset + (x * 2));
                // Adds the already reconstructed left sample, so the loop must run left to right.
                row[x] = ((int)(row[x] & 0xFFFF) + (row[x - 1] & 0xFFFF)) & 0xFFFF;

                // save result
                System.arraycopy(ByteArrays.toUInt16Bytes(row[x]), 0, data, offset + (x * 2), 2);
            }

            offset = end;
        }
    }
}
