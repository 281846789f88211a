package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

/**
 * Expands 1-bit pixels to ARGB, most significant bit first, with bit 0 giving white and bit 1
 * giving black.
 */
public class MonoBitExpander implements PixelRowWriter {

	// cache for fast expanding in 1 bit per pixel case
	static int[][] bitExpansionTable;

	static {
		int[] bits = new int[] { ArgbUtil.getWhite(), ArgbUtil.getBlack() };
		bitExpansionTable = new int[256][];
		for (int i = 0; i < bitExpansionTable.length; i++) {
			bitExpansionTable[i] = new int[8];
			for (int j = 0; j < 8; j++) {
				// Entry j of row i takes bit (7-j) of byte i, so 0x80 gives black followed by
				// seven whites.
				bitExpansionTable[i][j] = bits[i >> (7 - j) & 0x01];
			}
		}
	}

	@Override
	public void writeRow(int channel, int[] outputArgbValues, int indexToWriteValues, int count, byte[] inpRawData,
			int inpRawDataOffset, int inpRawDataStartBitIndex) {

		// big cycle on pixels to be written
		while (count > 0) {
			// calculating of count of pixels that is possible to write
			// can be written (available bits and/or available size of
			// the pixels buffer)
			int calculatedPixelsToWrite = MathOps.min(8 - inpRawDataStartBitIndex, count) + inpRawDataStartBitIndex;

			// writing pixels
			System.arraycopy(bitExpansionTable[inpRawData[inpRawDataOffset] & 0xFF], inpRawDataStartBitIndex,
					outputArgbValues, indexToWriteValues, calculatedPixelsToWrite - inpRawDataStartBitIndex);

			// counting of pixels for the next writing
			indexToWriteValues += calculatedPixelsToWrite - inpRawDataStartBitIndex;
			count -= calculatedPixelsToWrite - inpRawDataStartBitIndex;
			// Every byte after the first is read from bit 0.
			inpRawDataStartBitIndex = 0;

			// next buffer index counting
			if (calculatedPixelsToWrite % 8 == 0)
				inpRawDataOffset++;
		}
	}

}
