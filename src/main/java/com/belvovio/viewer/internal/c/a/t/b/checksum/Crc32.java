package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpSchemaException;

/**
 * This class is responsible for evaluating CRC32 check sum.
 */
class Crc32
{
	/**
	 * Lookup table for the reflected CRC-32 polynomial, one entry per byte value. It is filled
	 * once when the class loads.
	 */
	private static final long[] crcTable = new long[0x100];


	private long crc, totalIn;

	/**
	 * Static constructor for class {@link Crc32}.
	 */
	static
	{
		// Generate CRC32 TABLE

		final long polynomial = 0xEDB88320;
		for (long i = 0; (i & 0xFFFFFFFFL) < 256; i++)
		{
			long crc = i;
			for (long j = 8; (j & 0xFFFFFFFFL) > 0; j--)
			{
				if (((crc & 0xFFFFFFFFL) & ((long) 1) & 0xFFFFFFFFL) == ((long) 1))
				{
					// The polynomial literal is an int and sign-extends to a negative long. The
					// outer mask drops the high bits so every entry stays within 32 bits.
					crc = ((long) ((long) ((((long) (((long) (crc & 0xFFFFFFFFL)) >> 1)) & 0xFFFFFFFFL)) ^ polynomial) & 0xFFFFFFFFL);
				}
				else
				{
					crc = ((long) ((long) ((((long) (((long) (crc & 0xFFFFFFFFL)) >> 1)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL));
				}
			}
			crcTable[(int) ((long) i & 0xFFFFFFFFL)] = ((long) (crc & 0xFFFFFFFFL));
		}
	}

	/**
	 * Create an instance of {@code Crc32} object.
	 */
	Crc32()
	{
		// The register starts as all ones and getValue complements it. This gives standard CRC-32,
		// e.g. 0xCBF43926 for the ASCII bytes "123456789".
		crc = 0xffffffffL;
		totalIn = 0;
	}

	/**
	 * Return crc value.
	 *
	 * @return crc value as int.
	 */
	public final int getValue()
	{
		return (int) (~(crc & 0xffffffffL) & 0xffffffffL);
	}

	/**
	 * Returns the total number of input bytes.
	 *
	 * @return total number of input bytes.
	 */
	public final long getTotalIn()
	{
		return totalIn;
	}

	/**
	 * Updates the CRC32 value
	 *
	 * @param buffer
	 *            data array.
	 * @param offset
	 *            offset into data array.
	 * @param count
	 *            number of bytes to be updated.
	 */
	public final void update(byte[] buffer, int offset, int count)
	{
		if (buffer == null)
		{
			throw new XmpSchemaException("The data buffer must not be null.");
		}

		// Work on a local copy so that an out-of-range index leaves crc and totalIn unchanged.
		long crcLocal = crc;
		long[] crcTableLocal = crcTable;

		for (int i = 0; i < count; i++)
		{
			crcLocal = ((crcLocal & 0xFFFFFFFFL) >> 8
					^ crcTableLocal[(int) (((buffer[offset + i] & 0xFF) ^ (crcLocal & 0xFFL)) & 0xFFFFFFFFL)])
					& 0xFFFFFFFFL;
		}
		this.crc = crcLocal;
		totalIn += count;
	}
}
