package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.system.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Computes CRC-32 checksums.
 */
public class Checksum
{
    private static final int BUFFER_SIZE = 8192;
    private static final long[] CRC_TABLE = new long[256];

    /**
     * Each entry is the CRC register after eight shift-and-xor rounds on one byte value, so every
     * update path can process a whole byte with one table lookup.
     */
    static
    {
        // Reversed CRC-32 polynomial.
        final long generator = 0xEDB88320L;
        // All values are kept as unsigned 32-bit numbers inside a long, so every table entry is
        // below 2^32.
        for (long i = 0; (i & 0xFFFFFFFFL) < 256; i++)
        {
            long k = i;
            for (long j = 8; (j & 0xFFFFFFFFL) > 0; j--)
            {
                if ((k & 0xFFFFFFFFL & 1 & 0xFFFFFFFFL) == 1)
                {
                    k = (((k & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL) ^ (generator & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                }
                else
                {
                    k = ((k & 0xFFFFFFFFL) >> 1) & 0xFFFFFFFFL;
                }
            }

            CRC_TABLE[(int) i] = k;
        }
    }

    /**
     * The register starts as all ones and is inverted on output, so an instance that has seen no
     * data reports 0.
     */
    private long crc = 0xFFFFFFFFL;
    private long length;

    /**
     * Gets the current CRC-32 checksum for all data streamed into current instance.
     *
     * @return The CRC-32 checksum.
     */
    public int getChecksum()
    {
        // The value is returned as an int and may be negative; only its 32 bits matter.
        return (int) (~(this.crc & 0xFFFFFFFFL) & 0xFFFFFFFFL);
    }

    /**
     * Gets the number of processed bytes.
     *
     * @return The number of processed bytes.
     */
    public long getLength()
    {
        return this.length;
    }

    /**
     * Compute a CRC-32 checksum for the given stream in one step.
     *
     * @param stream The stream to compute the CRC-32 checksum for.
     * @param offset Maximum number of bytes to read, or a negative value for no limit.
     * @return Result crc code.
     */
    public static int computeCrc(Stream2 stream, int offset)
    {
        return Checksum.computeCrcCopying(stream, null, offset);
    }

    /**
     * Compute a CRC-32 checksum for the given stream while simultaneously copying it to the given output stream.
     *
     * @param inputStream  The input stream to compute the CRC-32 checksum for.
     * @param outputStream The output stream the input stream is copied to while the CRC-32 checksum is computed.
     * @param offset       Maximum number of bytes to read, or a negative value for no limit.
     * @return Result crc code.
     */
    public static int computeCrcCopying(Stream2 inputStream, Stream2 outputStream, int offset)
    {
        if (inputStream == null)
        {
            throw new ArgumentNullException("The input stream must not be null.");
        }

        final Checksum crc = new Checksum();
        final byte[] buffer = new byte[BUFFER_SIZE];
        int effectiveBlockLength = BUFFER_SIZE;
        if (offset >= 0)
        {
            // offset counts down the remaining byte allowance. The block length can only shrink,
            // so no read goes past the limit.
            effectiveBlockLength = MathUtils.min(effectiveBlockLength, offset);
        }

        crc.length = 0;
        int bytes = inputStream.read(buffer, 0, effectiveBlockLength);
        if (outputStream != null)
        {
            outputStream.write(buffer, 0, bytes);
        }

        if (offset >= 0)
        {
            offset -= bytes;
        }

        crc.length += bytes;
        // The loop ends on the first read that returns zero or a negative count.
        while (bytes > 0)
        {
            crc.update(buffer, 0, bytes);
            if (offset >= 0)
            {
                effectiveBlockLength = MathUtils.min(effectiveBlockLength, offset);
            }

            bytes = inputStream.read(buffer, 0, effectiveBlockLength);
            if (outputStream != null)
            {
                outputStream.write(buffer, 0, bytes);
            }

            if (offset >= 0)
            {
                offset -= bytes;
            }

            crc.length += bytes;
        }

        // This is the same value getChecksum() would return for this instance.
        return (int) (~(crc.crc & 0xFFFFFFFFL) & 0xFFFFFFFFL);
    }

    /**
     * Compute CRC-32 checksum.
     *
     * @param buf data to compute the checksum for.
     * @param count number of bytes to use from buffer.
     * @return CRC-32 checksum.
     */
    public static int computeCrc(byte[] buf, int count)
    {
        // This is independent of any instance and covers buf[0] through buf[count - 1]. A count
        // larger than buf.length throws ArrayIndexOutOfBoundsException.
        long oldCrc = 0xFFFFFFFFL;
        for (int i = 0; i < count; i++)
        {
            oldCrc = (oldCrc >> 8) ^ CRC_TABLE[(int) ((buf[i] & 0xFF) ^ (oldCrc & 0xFF))];
        }

        return ~(int) oldCrc;
    }

    /**
     * Updates the current CRC-32 checksum with one byte of data.
     *
     * @param oldCrc The current CRC-32 checksum.
     * @param value  The data to update the current CRC-32 checksum with.
     * @return The updated CRC-32 checksum.
     */
    public final int updateCrc(int oldCrc, byte value)
    {
        // Masking to unsigned keeps the sign bit of a negative checksum out of the right shift.
        // This method does not change the instance state.
        return updateCrcTable(oldCrc & 0xFFFFFFFFL, value);
    }

    /**
     * Updates the current CRC-32 checksum with a buffer range of data.
     *
     * @param buffer       The buffer holding data to update the current CRC-32 checksum with.
     * @param offset       The offset into the buffer to start reading the data.
     * @param count The count of bytes of data to update the current CRC-32 checksum with.
     */
    public void update(byte[] buffer, int offset, int count)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("The data buffer must not be null.");
        }

        // The loop works on a local copy, so if an index is out of range, crc and length stay
        // unchanged.
        long newCrc = crc;
        for (int i = 0; i < count; i++)
        {
            newCrc = ((((newCrc & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL) ^ ((CRC_TABLE[(int) ((newCrc & 0xFFFFFFFFL) ^ (((long) buffer[offset + i]) & 0xFF)) & 0xFF & 0xFF] & 0xFFFFFFFFL))) & 0xFFFFFFFFL;
        }

        this.crc = newCrc;
        this.length += count;
    }

    /**
     * One table step: the low register byte xor the data byte selects the entry, which is xored
     * with the register shifted right by 8.
     */
    static int updateCrcTable(long oldCrc, byte value)
    {
        return (int) (((CRC_TABLE[(int) ((oldCrc & 0xFFFFFFFFL) ^ (((long) value) & 0xFF)) & 0xFF & 0xFF] & 0xFFFFFFFFL) ^ (((oldCrc & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
    }
}
