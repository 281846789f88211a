package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Size2;

/**
 * Represents 8 bit, channel-delta compressed pixel data.
 */
public class ChannelDeltaImageData extends ImageDataBuffer
{
    private ZlibImageData stream;
    private boolean predictorEnabled;

    /**
     * Initializes a new instance of the {@link ChannelDeltaImageData} class.
     *
     * @param compressedData The compressed data.
     * @param size The size.
     * @param predictorEnabled True if predictor is enabled.
     */
    public ChannelDeltaImageData(byte[] compressedData, Size2 size, boolean predictorEnabled)
    {
        // Four bytes per pixel; each row is stored as four planes of width bytes.
        super(size, 32);

        this.stream = new ZlibImageData(compressedData, size, 32);

        this.setPredictorEnabled(predictorEnabled);
    }

    /**
     * Initializes a new instance of the {@link ChannelDeltaImageData} class.
     *
     * @param compressedData The compressed data.
     * @param size The size.
     */
    public ChannelDeltaImageData(byte[] compressedData, Size2 size)
    {
        this(compressedData, size, true);
    }

    /**
     * Gets a value indicating whether data copies input.
     *
     * @return True if data copies input.
     */
    @Override
    protected boolean copiesInput()
    {
        // encodeFrom builds its deltas in a new array and leaves the input untouched.
        return false;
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
        return this.stream.finish();
    }

    /**
     * Decodes image data into specified buffer.
     *
     * @param buffer The buffer.
     */
    @Override
    public void decodeInto(byte[] buffer)
    {
        if (buffer.length == 0)
        {
            return;
        }

        // Decompressed into a scratch array because the stored plane layout differs from the pixel
        // layout of buffer.
        byte[] data = new byte[buffer.length];

        this.stream.decodeInto(data);

        if (this.getPredictorEnabled())
        {
            this.undeltaMerge(data, buffer);
        }
        else
        {
            System.arraycopy(data, 0, buffer, 0, buffer.length);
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

        byte[] deltas = new byte[data.length];

        if (this.getPredictorEnabled())
        {
            this.deltaSplit(data, deltas);
        }
        else
        {
            System.arraycopy(data, 0, deltas, 0, data.length);
        }

        this.stream.encodeFrom(deltas);
    }

    private void deltaSplit(byte[] data, byte[] deltas)
    {
        int offset = 0;
        for (int y = 0; y < this.getSize().getHeight(); y++)
        {
            int position0 = 0;
            int position1 = this.getSize().getWidth();
            int position2 = this.getSize().getWidth() * 2;
            int position3 = this.getSize().getWidth() * 3;

            // row length in bytes
            int length = this.getRowBytes();

            // split a row into channel planes
            for (int x = 0; x < this.getSize().getWidth() * 4; x += 4)
            {
                deltas[position0++ + offset] = data[y * this.getSize().getWidth() * 4 + x + 0];
                deltas[position1++ + offset] = data[y * this.getSize().getWidth() * 4 + x + 1];
                deltas[position2++ + offset] = data[y * this.getSize().getWidth() * 4 + x + 2];
                deltas[position3++ + offset] = data[y * this.getSize().getWidth() * 4 + x + 3];
            }

            // compute deltas from channel data
            for (int x = length - 1; x > 0; x--)
            {
                // delta-encode
                deltas[x + offset] = (byte)((deltas[x + offset] & 0xFF) - (deltas[x + offset - 1] & 0xFF));
            }

            offset += length;
        }
    }

    /**
     * Each data row advances by rowBytes while each buffer row advances by width * 4.
     */
    private void undeltaMerge(byte[] data, byte[] buffer)
    {
        int offset = 0;
        int bufferOffset = 0;
        for (int y = 0; y < this.getSize().getHeight(); y++)
        {
            // cache current row pointer
            int rowPointer = offset;

            // The first byte of the row is kept as is; every later byte adds its reconstructed
            // left neighbour modulo 256, also across plane boundaries. 10, 5, 250 becomes 10, 15,
            // 9.
            int length = rowPointer + this.getRowBytes();

            // undelta
            for (++offset; offset < length; ++offset)
            {
                data[offset] = (byte)((data[offset] & 0xFF) + ((data[offset - 1]) & 0xFF));
            }

            int ch1 = this.getSize().getWidth();
            int ch2 = this.getSize().getWidth() * 2;
            int ch3 = this.getSize().getWidth() * 3;

            // reconstruct output
            int target = bufferOffset + (this.getSize().getWidth() * 4);
            for (int x = 0, pos = bufferOffset; pos < target; pos += 4, x++)
            {
                // Planes land in reverse order: plane 0 fills the last byte of each pixel and
                // plane 3 the first.
                buffer[pos + 3] = data[rowPointer + x];
                buffer[pos + 2] = data[rowPointer + x + ch1];
                buffer[pos + 1] = data[rowPointer + x + ch2];
                buffer[pos + 0] = data[rowPointer + x + ch3];
            }

            offset = length;
            bufferOffset += this.getSize().getWidth() * 4;
        }
    }
}
