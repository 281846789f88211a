/*
 * Turns three planar byte channels, read as Y, Cb and Cr, into three interleaved output bytes per
 * pixel. It uses the fixed-point tables in YccTables and a byte lookup table from LookupTables.
 * Each output is read from that table at the luma value plus a chroma offset plus the table's
 * size.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import com.belvovio.viewer.internal.core.engine.kernel.lib.bits.BitShift;
import com.belvovio.viewer.internal.imaging.formats.image.core.lookup.LookupTables;
import com.belvovio.viewer.internal.c.a.a.c.payload.Payload;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts YCbCr channels to three output components using lookup tables
 */
public class YcckToCmykConverter extends ImageWriter2 {

	private final Payload tableSource;

	public YcckToCmykConverter(int width, int height, BufferedImage image) {
		super(width, height, image);
		tableSource = LookupTables.getTable();
	}

	@Override
	protected void writeRows(byte[][] channels, int stride) {
		int tableSize = tableSource.getSize();
		byte[] table = tableSource.getData();
		int height = this.height;
		int cb;
		int cr;
		int y;
		int idxSrc = 0;
		DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
		byte[] dest = dataBuffer.getData();
		int idxDest = 0;
		for (int y2 = 0; y2 < height; y2++) {
			for (int x = 0; x < this.width; x++) {
				y = (((short) channels[0][idxSrc]) & 255);
				cb = (((short) channels[1][idxSrc]) & 255);
				cr = (((short) channels[2][idxSrc]) & 255);
				// tableSize is added to every index so that negative chroma offsets stay inside
				// the array; cbToBlue reaches −227 at Cb 0, so Y 0 gives index tableSize − 227.
				// Blue is written first, then green, then red.
				dest[idxDest++] = table[y + YccTables.cbToBlue[cb] + tableSize];
				// Both green terms are 13-bit fixed point, and cbToGreen already carries the 4096
				// rounding half, so one shift by 13 rounds the sum once.
				dest[idxDest++] = table[y + BitShift.shiftRight(YccTables.cbToGreen[cb] + YccTables.crToGreen[cr], 13) + tableSize];
				dest[idxDest++] = table[y + YccTables.crToRed[cr] + tableSize];
				idxSrc++;
			}
			idxSrc += stride - this.width;
		}
	}
}
