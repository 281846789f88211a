package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.c.a.i.exceptions.DisposableIterator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Computes checksum for an input stream.
 */
public class Crc32 {

	private static final int BUFFER_SIZE = 8192;
	/**
	 * Shared by all instances: one CRC-32 table entry per byte value, built once for the reflected
	 * polynomial 0xEDB88320.
	 */
	private static final long[] crcTable;
	/**
	 * The register starts as all ones and getValue inverts it, so a new instance that has seen no
	 * bytes reports 0.
	 */
	private long crc = 0xFFFFFFFFL;
	private long byteCount;

	static {
		long n = 0, k;
		long c;
		crcTable = new long[256];

		// Each entry takes the byte through eight right shifts and XORs in the polynomial whenever
		// a 1 bit drops out.
		for (n = 0; (n & 0xffffffffL) < 256; n++) {
			c = n;
			for (k = 8; (k & 0xffffffffL) > 0; k--)
				if ((c & 0xffffffffL & 1 & 0xffffffffL) == 1) {
					c = (0xEDB88320L & 0xffffffffL) ^ (((c & 0xffffffffL) >> 1) & 0xffffffffL);
					c = (c & 0xffffffffL);
				} else {
					c = ((c & 0xffffffffL) >> 1) & 0xffffffffL;
				}

			crcTable[(int) n] = c;
		}
	}

	public Crc32() {
	}

	/**
	 * Returns the checksum represented as integer number.
	 * 
	 * @return The checksum.
	 */
	public int getValue() {
		// This is the final inversion. The unsigned 32-bit result is carried in an int, so
		// checksums above 0x7FFFFFFF come back negative.
		return (int) (~(crc & 0xffffffffL) & 0xffffffffL);
	}

	/**
	 * Returns the number of bytes included into checksum computation.
	 */
	public long getByteCount() {
		return byteCount;
	}

	/**
	 * Computes checksum for the specified stream.
	 *
	 * @param stream The stream to read from.
	 * 
	 * @param count  The number of bytes to process from the current position of the
	 *               stream.
	 * @return The computed checksum.
	 */
	public static int checksumStream(Stream2 stream, int count) {
		int result = Crc32.copyAndChecksum(stream, null, count);
		return result;
	}

	/**
	 * Copies the number of bytes from the input stream to the output stream and
	 * computes checksum of the processed bytes.
	 * 
	 * @param src  Instance of class {@link Stream2}.
	 * @param dest Instance of class {@link Stream2}.
	 * @param sz   Signed 32-bit integer.
	 * @return Unsigned 32-bit integer.
	 */
	public static int copyAndChecksum(Stream2 src, Stream2 dest, int sz) {
		if (src == null)
			throw new DisposableIterator("The input stream must not be null.");

		Crc32 checksum = new Crc32();

		byte[] buff = new byte[BUFFER_SIZE];
		int size = BUFFER_SIZE;
		int rd;

		// A negative sz means read until the source runs out. Otherwise each read is capped at the
		// bytes still owed.
		if (sz >= 0)
			size = MathHelper.Min(size, sz);

		checksum.byteCount = 0;
		// The loop ends only when a read returns 0 or less. Bytes are written to dest before that
		// test.
		for (rd = src.read(buff, 0, size); ; rd = src.read(buff, 0, size)) {
			if (dest != null)
				dest.write(buff, 0, rd);

			if (sz >= 0)
				sz -= rd;

			checksum.byteCount += rd;
			if (rd <= 0)
				break;

			checksum.update(buff, 0, rd);

			// Once sz reaches 0, the next read asks for zero bytes.
			if (sz >= 0)
				size = MathHelper.Min(size, sz);
		}

		return checksum.getValue();
	}

	/**
	 * Updates the current checksum with bytes from specified buffer first
	 * <paramref name="count" /> bytes.
	 *
	 * @param buffer The input buffer.
	 * @param count  The number of bytes from buffer to process.
	 * @return The checksum computed for specified bytes.
	 */
	public static int checksumBytes(byte[] buffer, int count) {
		// This works on its own: it ignores instance state, always starts from all ones, and reads
		// from index 0.
		long crc32Result = 0xFFFFFFFFL;

		for (int i = 0; i < count; i++) {
			int idx = (int) (((crc32Result) & 0xFF) ^ (buffer[i] & 0xFF));
			crc32Result = (crcTable[idx] ^ (crc32Result >> 8)) & 0xffffffffL;
		}

		return (int) ((~crc32Result) & 0xFFFFFFFFL);
	}

	/**
	 * Updates the checksum with next byte.
	 *
	 * @param oldCrc The value of the current checksum.
	 * @param newByte The byte to update.
	 * @return The new checksum.
	 */
	public final int updateByte(int oldCrc, byte newByte) {
		// This is a single table step with no inversion at either end. The caller supplies the raw
		// register and finishes it.
		return updateCrc(oldCrc & 0xffffffffL, newByte);
	}

    /**
     * Updates the checksum with specified buffer.
     *
     * @param buffer The buffer.
     * @param offset The offset in the buffer.
     * @param count  The number of bytes from buffer.
     */
    public void update(byte[] buffer, int offset, int count) {
        if (buffer == null)
            throw new DisposableIterator("The data buffer must not be null.");

        // Continues from the current register, so successive calls checksum the bytes as one
        // sequence.
        long result = crc;

        for (int i = 0; i < count; i++) {
            long curr = (result & 0xFF) ^ (buffer[offset + i] & 0xFF);
            curr = curr & 0xffffffffL;
            long prev = (result >> 8) & 0xffffffffL;
            long crcVal = crcTable[(int) curr];
            long value = (crcVal & 0xffffffffL) ^ prev;
            result = value & 0xffffffffL;
        }

        crc = result & 0xffffffffL;
        byteCount += count;
    }

    /**
     * The byte is sign-extended, but only its low 8 bits reach the table index.
     */
    static int updateCrc(long prevCrc, byte value) {
		int key = (int) (((prevCrc & 0xffffffffL) ^ value & 0xffffffffL) & 0xffffffffL & 0xFF & 0xffffffffL);
		long v = ((prevCrc & 0xffffffffL) >> 8 & 0xffffffffL) ^ (crcTable[key] & 0xffffffffL);
		return (int) (v & 0xffffffffL);
	}
}
