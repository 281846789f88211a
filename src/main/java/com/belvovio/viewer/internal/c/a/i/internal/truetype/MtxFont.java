/*
 * Splits MTX font bytes into a header and three byte blocks. BinaryHeader parses the data and
 * supplies the version and two offsets. The first 10 bytes are left to the header, the first block
 * runs from byte 10 to secondOffset, the second from secondOffset to thirdOffset, and the third
 * from thirdOffset to the end. Each block is a separate copy, so later changes to the input array
 * do not reach them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

/**
 * Splits MTX font data into its blocks.
 */
class MtxFont
{

	/**
	 * Font header
	 */
	public BinaryHeader header;
	/**
	 * Bytes between the header and the data block
	 */
	public byte[] firstBlock;
	/**
	 * Data block
	 */
	public byte[] secondBlock;
	/**
	 * Code block
	 */
	public byte[] thirdBlock;

	/**
	 * Example: with 100 bytes, secondOffset 30 and thirdOffset 70, the blocks hold bytes 10..29,
	 * 30..69 and 70..99, that is 20, 40 and 30 bytes. The checks keep every length non-negative,
	 * and the second block is never empty.
	 */
	public MtxFont(byte[] data)
	{
		Debug2.assertTrue(data != null, "Data can not be null");
		header = new BinaryHeader(data);

		if (header.version != 3)
		{
			throw new InvalidOperationException("Mtx font version is incorrect. Supported '3' but was " + header.version);
		}

		if (header.thirdOffset <= header.secondOffset)
		{
			throw new InvalidOperationException("Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
		}

		// A thirdOffset equal to data.length passes and gives an empty third block, and a
		// secondOffset of 10 gives an empty first block.
		if (header.secondOffset < 10 || header.thirdOffset > data.length)
		{
			throw new InvalidOperationException("Incorrect structure of Mtx font. Block offsets are outside of the font data.");
		}

		firstBlock = new byte[header.secondOffset - 10];
		secondBlock = new byte[header.thirdOffset - header.secondOffset];
		thirdBlock = new byte[data.length - header.thirdOffset];

		ArrayCopier.copy(Array2.wrap(data), 10, Array2.wrap(firstBlock), 0, firstBlock.length);
		ArrayCopier.copy(Array2.wrap(data), header.secondOffset, Array2.wrap(secondBlock), 0, secondBlock.length);
		ArrayCopier.copy(Array2.wrap(data), header.thirdOffset, Array2.wrap(thirdBlock), 0, thirdBlock.length);
	}

}
