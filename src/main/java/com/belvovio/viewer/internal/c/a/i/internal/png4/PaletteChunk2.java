/*
 * Encodes a PLTE chunk from a ColorPalette2: the type code, then three bytes per entry in red,
 * green, blue order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.core.formats.imaging.internal.palette.ColorPalette2;

public class PaletteChunk2 extends Chunk {

	private ColorPalette2 palette;

	public PaletteChunk2(ColorPalette2 colorPalette) {
		palette = colorPalette;
	}

	/**
	 * @return the palette
	 */
	public ColorPalette2 getPalette() {
		return palette;
	}

	/**
	 * @param palette the palette to set
	 */
	public void setPalette(ColorPalette2 palette) {
		this.palette = palette;
	}

	@Override
	protected byte[] encode() {
		// Size is 4 plus 3 per entry, so 2 entries give 10 bytes. The loop reads getEntriesCount
		// entries from getEntries, so that array must hold at least that many.
		byte[] data = new byte[4 + palette.getEntriesCount() * 3];
		BigEndianConverter.writeUInt32(ChunkType.PLTE, data, 0);
		for (int i = 0, o = 4; i < palette.getEntriesCount(); i++) {
			// Each entry is a packed int; 0x00336699 gives bytes 0x33, 0x66 and 0x99, and the top
			// byte is ignored.
			int c = palette.getEntries()[i];
			byte r = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte((c >> 16) & 0xff, 0x09);
			byte g = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte((c >> 8) & 0xff, 0x09);
			byte b = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(c & 0xff, 0x09);
			data[o++] = r;
			data[o++] = g;
			data[o++] = b;
		}
		return data;
	}
}
