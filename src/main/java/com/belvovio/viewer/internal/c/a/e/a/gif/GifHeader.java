package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.StateException;
import com.belvovio.viewer.internal.shaded.graphics.engine.core.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.ArgumentOutOfRangeException2;

/**
 * Holds the 6-byte signature and version plus the 7-byte logical screen descriptor that begin a
 * GIF stream. The dirty flag is set by the setters and cleared by write.
 */
public class GifHeader {
	private final byte signature[];
	private final byte version[];

	// 0-2 bytes - Logical Screen Width (2 bytes)
	private int width;

	// 2-4 bytes - Logical Screen Height (2 bytes)
	private int height;

	// 4 byte - Packed Field
	private byte packedFlags;

	// 5 byte - index of the background color in the color table
	private byte backgroundIndex;

	// 6 byte - aspect ratio
	private byte aspectRatio;

	// header needs update
	private boolean dirty;

	public GifHeader(int width, int height, byte packedFlags, byte backgroundIndex, byte aspectRatio) {
		// Defaults to the GIF89a signature.
		this(new byte[] { 'G', 'I', 'F', '8', '9', 'a' }, width, height, packedFlags, backgroundIndex, aspectRatio);
	}

	public GifHeader(byte[] formatVersion, int width, int height, byte packedFlags, byte backgroundIndex,
			byte aspectRatio) {
		if (formatVersion == null) {
			throw new ArgumentNullException2("formatVersion");
		}
		// The first three bytes become the signature and the last three the version.
		if (formatVersion.length != 6) {
			throw new ArgumentOutOfRangeException2("formatVersion", "Expected exactly 6 bytes.");
		}
		this.signature = new byte[3];
		this.version = new byte[3];
		SystemArray.copy(SystemArray.wrap(formatVersion), SystemArray.wrap(this.signature), 3);
		SystemArray.copyRange(SystemArray.wrap(formatVersion), 3, SystemArray.wrap(this.version), 0, 3);
		this.width = width;
		this.height = height;
		this.packedFlags = packedFlags;
		this.backgroundIndex = backgroundIndex;
		this.aspectRatio = aspectRatio;
	}

	public byte getBackgroundIndex() {
		return this.backgroundIndex;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean hasColorTable() {
		// if the MSB is set to 1 then we have Global Color Table after the header
		return (TypeHelper.toInt(packedFlags, 6) & 0x80) != 0;
	}

	public void setColorTableFlag(boolean flag) {
		if (flag != hasColorTable()) {
			if (flag) {
				packedFlags = ((byte) (TypeHelper.toInt(packedFlags, 6) | 0b1000_0000));
			} else {
				packedFlags = ((byte) (TypeHelper.toInt(packedFlags, 6) & ~128));
			}
			dirty = true;
		}
	}

	public int getColorTableSize() {
		// size of the global color table (if present), min supported 2, max as 256 (when size == 7 == 0b111)
		return 2 << (TypeHelper.toInt(packedFlags, 6) & 0b0111);
	}

	public void setColorTableSize(int size) {
		if (size != getColorTableSize()) {
			byte bits = 0;
			// Halves until the value is 3 or less. This maps 256 to 7 and 16 to 3. Sizes that are
			// not powers of two round down, so 20 maps to 3 (16), and sizes up to 3 map to 0 (2).
			while (size > 3) {
				size >>= 1;
				bits++;
			}
			// Only the size bits are replaced, and the table, sorted and resolution bits are kept.
			packedFlags = ((byte) (TypeHelper.toInt(packedFlags, 6) & 0xF8));
			packedFlags = ((byte) (TypeHelper.toInt(packedFlags, 6) | TypeHelper.toInt(bits, 6)));
			dirty = true;
		}
	}

	/**
	 * Builds the packed field: the size code in bits 0-2, sorted in bit 3, resolution in bits 4-6
	 * and the table flag in bit 7. For example, 256 entries with a table, unsorted, at resolution
	 * 7 gives 0xF7.
	 */
	public static byte packFlags(int size, boolean colorTableFlag, boolean sorted, byte colorResolution) {
		byte bits = 0;
		while (size > 3) {
			size >>= 1;
			bits++;
		}
		byte packedFlags = bits;
		// bit 3 set indicates that the entries in the color table are sorted
		if (sorted) {
			packedFlags |= ((byte) (TypeHelper.toInt(packedFlags, 6) | 0b0000_1000));
		}
		// Resolution must fit the three bits starting at bit 4, so 7 becomes 0x70.
		if (TypeHelper.toInt(colorResolution, 6) > 7) {
			throw new ArgumentOutOfRangeException2("colorResolution", "The color resolution must be in 0-7 range.");
		}
		packedFlags |= ((byte) (TypeHelper.toInt(packedFlags, 6) | TypeHelper.toInt(TypeHelper.castToType(((TypeHelper.toInt(colorResolution, 6)) << 4), 9), 6)));
		if (colorTableFlag) {
			// bit 7 - set indicates the presence of a Global Color Table
			packedFlags |= ((byte) (TypeHelper.toInt(packedFlags, 6) | 0b1000_0000));
		}
		return packedFlags;
	}

	public void write(StreamSegment stream) {
		if (stream == null) {
			throw new ArgumentNullException2("stream");
		}
		// The header always belongs at the very start of the stream, whatever the current position
		// is.
		stream.setPosition(0);
		stream.writeBytes(this.signature);
		stream.writeBytes(this.version);
		// Width and height are written as two bytes each.
		stream.writeBytes(ByteConverter2.getBytesUInt16(width));
		stream.writeBytes(ByteConverter2.getBytesUInt16(height));
		stream.writeByte(packedFlags);
		stream.writeByte(backgroundIndex);
		stream.writeByte(aspectRatio);
		dirty = false;
	}

	/**
	 * Reads the GIF header from the start of the stream. When lenient, returns
	 * null instead of throwing on a short or unsupported header.
	 */
	public static GifHeader read(StreamSegment stream, boolean lenient) {
		// Only GIF87a and GIF89a are accepted. When lenient, any failure returns null instead of
		// throwing, and the bytes already read stay consumed.
		stream.rewind();
		GifHeader header = null;
		byte[] headerBytes = new byte[6];
		int bytesRead = stream.readBytesInto(headerBytes);
		if (bytesRead == headerBytes.length) {
			// same signature
			if (TypeHelper.toInt(headerBytes[0], 6) == 'G'
					&& TypeHelper.toInt(headerBytes[1], 6) == 'I'
					&& TypeHelper.toInt(headerBytes[2], 6) == 'F'
					// GIF87a GIF89a
					&& (TypeHelper.toInt(headerBytes[3], 6) == '8' && (TypeHelper.toInt(headerBytes[4], 6) == '9' || TypeHelper.toInt(
							headerBytes[4], 6) == '7') && TypeHelper.toInt(
							headerBytes[5], 6) == 'a')) {
				byte[] descriptorBytes = new byte[7];
				int descriptorRead = stream.readBytesInto(descriptorBytes);
				if (descriptorRead == descriptorBytes.length) {
					// 0-2 bytes - Logical Screen Width
					int width = ByteConverter2.toUInt16(descriptorBytes, 0);

					// 2-4 bytes - Logical Screen Height
					int height = ByteConverter2.toUInt16(descriptorBytes, 2);

					// 4 byte - Packed Field
					byte packedFlags = descriptorBytes[4];
					// bits 0-2: size of the Global Color Table
					// bit 3: set indicates the Global Color Table is sorted
					// bits 4-6: Color Resolution
					// bit 7: set indicates the presence of a Global Color Table

					// 5 byte - index of the background color in the color table
					byte backgroundIndex = descriptorBytes[5];

					// 6 byte - aspect ratio
					byte aspectRatio = descriptorBytes[6];
					// On success the stream is left just past the 13 header bytes, which is where
					// the global color table or first block begins.
					header = new GifHeader(headerBytes, width, height, packedFlags, backgroundIndex, aspectRatio);
				} else if (!lenient) {
					String message = StringHelper.format(
							"Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
							new Object[] { TypeHelper.box(descriptorBytes.length), TypeHelper.box(descriptorRead) });
					throw new StateException(message);
				}
			} else if (!lenient) {
				throw new StateException("The GIF version is not supported.");
			}
		} else if (!lenient) {
			String message = StringHelper.format(
					"Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
					new Object[] { TypeHelper.box(headerBytes.length), TypeHelper.box(bytesRead) });
			throw new StateException(message);
		}
		return header;
	}

}
