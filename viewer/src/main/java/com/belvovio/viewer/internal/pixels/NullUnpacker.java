package com.belvovio.viewer.internal.pixels;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;

// ###############################################################################
// Class that simulates unpacking of empty data
// ###############################################################################
public class NullUnpacker implements PixelRowWriter {
	/**
	 * <param name="channel">Channel number</param>
	 */
	@Override
	public final void writeRow(int channel, int[] argbBuff, int buffOffset, int buffLength, byte[] codeBuff, int offset,
			int bitLength) {
		// nothing to write to destination
	}
}
