/*
 * Reads the extra fields of an OS/2-style bitmap info header from a byte buffer, on top of what
 * the base header parses. The 16-bit fields at offsets 40 to 46 are masked to unsigned values, and
 * the 32-bit fields at 48 to 60 are read as signed.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Os2BitmapHeader extends BitmapInfoHeader {
	private int units;
	private int reserved;
	private int recording;
	private int rendering;
	private int size1;
	private int size2;
	private int colorEncoding;
	private int identifier;

	Os2BitmapHeader(byte[] buffer) {
		super(buffer);
		// Buffers shorter than 64 bytes leave all eight extra fields at zero rather than failing.
		if (buffer.length >= 64) {
			units = ByteConverter2.readUInt16(buffer, 40) & 0xFFFF;
			reserved = ByteConverter2.readUInt16(buffer, 42) & 0xFFFF;
			recording = ByteConverter2.readUInt16(buffer, 44) & 0xFFFF;
			rendering = ByteConverter2.readUInt16(buffer, 46) & 0xFFFF;
			size1 = ByteConverter2.readSignedInt32(buffer, 48);
			size2 = ByteConverter2.readSignedInt32(buffer, 52);
			colorEncoding = ByteConverter2.readSignedInt32(buffer, 56);
			identifier = ByteConverter2.readSignedInt32(buffer, 60);
		}

	}

	public static Os2BitmapHeader fromBytes2(byte[] buffer) {
		return new Os2BitmapHeader(buffer);
	}

	public int getUnits() {
		return units;
	}

	public int getReserved() {
		return reserved;
	}

	public int getRecording() {
		return recording;
	}

	public int getRendering() {
		return rendering;
	}

	public int getSize1() {
		return size1;
	}

	public int getSize2() {
		return size2;
	}

	public int getColorEncoding() {
		return colorEncoding;
	}

	public int getIdentifier() {
		return identifier;
	}


}
