/*
 * Builds two lookup tables wrapped in BlockState: a byte table with 256 entries per row, kept as
 * pixels, and a short table with 4096 entries per row, kept as coefficients. Each table is an
 * identity run followed by a saturated run and a cleared run.
 */
package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PngCodecTables
{
	public static BlockState createByteTable()
	{
		BlockState table = new BlockState();
		byte[] blocks = new byte[1408];
		table.setBlocksPerRow(256);

		// Identity entries.
		for (int i = 0; i <= 255; i++)
			blocks[256 + i] = (byte) i;

		// Entries with all bits set.
		for (int i = 128; i < 512; i++)
			blocks[256 + 128 + i] = (byte) 0xFF;

		// Cleared entries.
		int copyCount = 384;
		// The saturated loop filled indices 512 to 895, so this clears 896 to 1279, while 0 to 255
		// and 1280 to 1407 keep Java's zero default.
		SystemArray.clearBytes(blocks, 256 + 128 + 512, copyCount);

		table.setPixels(blocks);
		table.setCoefficients(null);

		return table;
	}

	public static BlockState createShortTable()
	{
		BlockState table = new BlockState();
		table.setBlocksPerRow(4096);
		short[] blocks = new short[22 * 1024];

		// Identity entries.
		for (int i = 0; i <= 4095; i++)
			blocks[4096 + i] = (short) i;

		// Entries holding the maximum value.
		for (int i = 2048; i < 8192; i++)
			blocks[4096 + 2048 + i] = (short) 0xFFF;

		// Cleared entries.
		int copyCount = 1024 * 6;
		// Maximum values occupy 8192 to 14335, so this clears 14336 to 20479, while 0 to 4095 and
		// the tail stay zero.
		SystemArray.clearShorts(blocks, 4096 + 2048 + 8192, copyCount);

		table.setPixels(null);
		table.setCoefficients(blocks);

		return table;
	}
}
