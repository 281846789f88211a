package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

import java.io.ByteArrayOutputStream;

/**
 * The ColorData section of the PSD file. Holds the raw color data bytes, stored after a 4-byte length.
 */
public class ColorData {
    private static final int READ_CHUNK_SIZE = 81920;

    private byte[] data = new byte[0];

    /**
     * Gets the color data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the color data. A null value is stored as an empty array.
     */
    public void setData(byte[] value) {
        if (value != null)
            this.data = value;
        else
            this.data = new byte[0];
    }

    /**
     * Reads ColorData from the psd stream.
     *
     * @param stream The stream.
     */
    public static ColorData read(OffsetStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        ColorData colorData = new ColorData();
        byte[] buffer = new byte[4];
        if (stream.read(buffer) != buffer.length)
            throw new PsdFormatException("Cannot read ColorData section. There is not enough bytes to read from.");

        int dataSize = ByteConverter2.readInt(buffer, 0);
        // A length with the high bit set reads as negative and is rejected before any allocation.
        if (dataSize < 0)
            throw new PsdFormatException("Cannot read ColorData section. There is not enough bytes to read from.");

        // The initial capacity is capped so a large declared size does not allocate up front; the
        // buffer grows only as bytes arrive. For example, a size of 200000 starts at 81920 and is
        // read in chunks of 81920, 81920 and 36160.
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(dataSize, READ_CHUNK_SIZE));
        int remaining = dataSize;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, READ_CHUNK_SIZE)];
            // A short read of any chunk fails the whole section, and no partial data is kept.
            if (stream.read(chunk) != chunk.length)
                throw new PsdFormatException("Cannot read ColorData section. There is not enough bytes to read from.");

            data.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }

        colorData.setData(data.toByteArray());
        return colorData;
    }

    /**
     * Writes ColorData to the psd stream.
     *
     * @param stream The stream.
     */
    public void write(OffsetStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // The length comes from the array actually written, so a read followed by a write gives
        // the same bytes. Empty data writes only a length of 0.
        stream.write(ByteConverter2.intToBytes(this.data.length));
        stream.write(this.getData());
    }
}
