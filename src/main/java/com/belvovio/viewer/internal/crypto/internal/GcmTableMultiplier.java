package com.belvovio.viewer.internal.crypto.internal;

/**
 * GCM table multiplier.
 */
public final class GcmTableMultiplier implements GhashMultiplier {

	private byte[] lastKey;
	/**
	 * There are 32 tables, one per 4-bit position of the 16-byte block. Each has 16 entries
	 * indexed by nibble value, and each entry is 4 ints (128 bits).
	 */
	private int[][][] tables;

	@Override
	public final void setKey(byte[] key) {

		// Tables are allocated only once. Passing the same key again skips the rebuild.
		if (tables == null) {
			tables = new int[32][16][4]; // An entry for each combination of 4 bits and bit-position
		} else if (ByteUtils.areEqual(lastKey, key)) {
			return;
		}

		lastKey = ByteUtils.copy(key);

		// Generate table of (powers of H)

		TableOps.toInts(key, tables[1][8]);

		for (int k = 4; k > 0; k >>= 1) {
			TableOps.shiftBit(tables[1][k + k], tables[1][k]);
		}

		TableOps.shiftBit(tables[1][1], tables[0][8]);

		for (int k = 4; k > 0; k >>= 1) {
			TableOps.shiftBit(tables[0][k + k], tables[0][k]);
		}

		for (int i = 0;;) {
			// Generate composite values for remaining table entries

			for (int j = 2; j < 16; j += j) {
				// Composite nibble entries are XORs of single-bit entries; for example, entry 5 is
				// entry 4 XOR entry 1.
				for (int k = 1; k < j; ++k) {
					TableOps.xor(tables[i][j], tables[i][k], tables[i][j + k]);
				}
			}

			if (++i == 32) {
				return;
			}

			if (i > 1) {

				// Propagate values to derive others from the previous power

				for (int j = 8; j > 0; j >>= 1) {
					// A table is derived from the one two positions earlier, one byte apart, by a
					// byte shift.
					TableOps.shiftByte(tables[i - 2][j], tables[i][j]);
				}
			}
		}
	}

	@Override
	public final void encryptBlock(byte[] block) {
		int[] z = new int[4];
		// Byte i uses table 2i for its low nibble and table 2i+1 for its high nibble. The result
		// overwrites the block.
		for (int i = 15; i >= 0; --i) {
			int[] wm = tables[i + i][block[i] & 0x0f];
			z[0] ^= wm[0];
			z[1] ^= wm[1];
			z[2] ^= wm[2];
			z[3] ^= wm[3];

			int[] wm1 = tables[i + i + 1][(block[i] & 0xf0) >>> 4];
			z[0] ^= wm1[0];
			z[1] ^= wm1[1];
			z[2] ^= wm1[2];
			z[3] ^= wm1[3];
		}

		IntPacker.toBytes(z, block, 0);
	}
}
