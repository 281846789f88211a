package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.core.imaging.psd.ByteStream;
import com.belvovio.viewer.internal.core.imaging.psd.api.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

import java.io.ByteArrayOutputStream;

/**
 * Provides support for reading and writing ColorData section of psd files.
 */
public class ColorData {


    //region ---- Properties ----
    private byte[] data = new byte[0];

    /**
     * The array is returned as stored, not copied, so changes to it alter what write() emits.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * A null value becomes an empty array, so getData() never returns null and write() then emits
     * a zero length with no payload.
     */
    public void setData(byte[] value) {
        if (value != null)
            data = value;
        else data = new byte[0];
    }

    //endregion

    /// <summary>
/// Read <see cref="ColorData"/> section from the byte stream
/// </summary>
/// <param name="stream">Byte stream</param>
/// <returns>Returns new instance of <see cref="ColorData"/></returns>
/// <exception cref="ArgumentNullException2"><c>stream</c> cannot be a null.</exception>
/// <exception cref="PsdFormatException">Cannot read section. There is not enough bytes to read from.</exception>
    public static ColorData read(ByteStream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        ColorData colorData = new ColorData();
        final int length = 4;
        byte[] bytes = new byte[length];
        if (stream.read(bytes) != length)
            throw new PsdFormatException("Cannot read ColorData section. There is not enough bytes to read from.");
        // The 4-byte value is the payload length. A negative length is rejected, and zero gives an
        // empty data array because the loop never runs.
        final int size = ByteConverter2.readInt(bytes, 0);
        if (size < 0)
            throw new PsdFormatException("Cannot read ColorData section. The section length is invalid.");
        // Reading in chunks of at most 8192 bytes means a large declared length cannot allocate
        // the whole array before the bytes arrive. For example, 20000 is read as 8192, 8192 and
        // 3616.
        final int chunkSize = Math.min(size, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            final int count = Math.min(remaining, chunkSize);
            // A short final piece needs its own array because stream.read(part) must fill the
            // whole array for the count check to hold.
            byte[] part = count == chunkSize ? chunk : new byte[count];
            if (stream.read(part) != count)
                throw new PsdFormatException("Cannot read ColorData section. There is not enough bytes to read from.");
            buffer.write(part, 0, count);
            remaining -= count;
        }
        colorData.data = buffer.toByteArray();
        return colorData;
    }

    /// <summary>
    /// Write <see cref="ColorData"/> section to byte stream
    /// </summary>
    /// <param name="stream">Byte stream</param>
    /// <exception cref="ArgumentNullException2"><c>stream</c> cannot be a null.</exception>
    public void write(ByteStream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        // Length prefix, then payload, which is the same layout read() expects.
        stream.write(ByteConverter2.toBytes(data.length));
        stream.write(data);
    }


}
