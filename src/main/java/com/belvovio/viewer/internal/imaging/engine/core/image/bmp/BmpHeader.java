/*
 * Parses a BMP info header from a stream positioned just past the 14-byte file header, choosing
 * the layout by the leading size field: 12 bytes with 16-bit dimensions, 40 bytes, or 108/124
 * bytes with masks, endpoints and gamma. Each layout's reader then loads the remaining file bytes
 * into pixelData and sets a numeric pixelFormat code from the bit count and compression.
 * writeHeader emits the 40-byte field sequence from the current field values.
 */
package com.belvovio.viewer.internal.imaging.engine.core.image.bmp;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BmpHeader  {

	// True when rows are stored top-down
	public boolean topDown;

	// bmp image width
	public int width;

	// bmp image height
	public int height;

	// Bits per pixel
	public int bitCount;

	// Number of planes for the format.
	public int planes;

	// Compression type (set to 0 for uncompressed)
	public long compression;

	// Preferred size of buffer, in bytes (may be set to 0)
	public long imageSize;

	// Horizontal resolution: pixels/meter
	public int xPelsPerMeter;

	// Vertical resolution: pixels/meter
	public int yPelsPerMeter;

	// Color table size
	public int colorCount;

	// Color table size (may be set to 0)
	public long colorsUsed;

	// Number of significant colors (may be set to 0)
	public long colorsImportant;

	/**
	 * Size of the info header read from the stream; it selects the layout (12, 40, 108 or 124) and
	 * is subtracted from the file size to size the pixel data.
	 */
	public long headerSize;

	// bmp image red mask
	public int redMask;

	// bmp image green mask
	public int greenMask;

	// bmp image blue mask
	public int blueMask;

	// bmp image alpha mask
	public int alphaMask;

	/**
	 * The color-space fields below are only filled by the 108- and 124-byte layouts.
	 */
	public long colorSpaceType;

	public int redX;

	public int redY;

	public int redZ;

	public int greenX;

	public int greenY;

	public int greenZ;

	public int blueX;

	public int blueY;

	public int blueZ;

	public long gammaRed;

	public long gammaGreen;

	public long gammaBlue;

	/**
	 * intent and profileOffset are only read for the 124-byte layout; otherwise they stay 0.
	 */
	int intent;

	int profileOffset;

	// Data read after the header
	public byte[] pixelData;

	// pixel format
	public int pixelFormat;

	/**
	 * Defaults describe an empty 40-byte header with one plane.
	 */
	public BmpHeader() {
		super();
		intent = 0;
		profileOffset = 0;
		headerSize = 40L;
		width = 0;
		height = 0;
		topDown = false;
		planes = 1;
		bitCount = 0;
		colorCount = 0;
		compression = 0;
		imageSize = 0;
		xPelsPerMeter = 0;
		yPelsPerMeter = 0;
		colorsUsed = 0;
		colorsImportant = 0;
	}

	public BmpHeader(ImageInputStream imageInput, BmpFileHeader fileHeader) throws IOException {
		super();
		intent = 0;
		profileOffset = 0;

		// Read BITMAPINFOHEADER.
		headerSize = imageInput.readInt();
		// The 12-byte layout stores width and height as 16-bit values; the others use 32 bits.
		if (headerSize == 12) {
			width = imageInput.readShort();
			height = imageInput.readShort();
		} else {
			width = imageInput.readInt();
			height = imageInput.readInt();
		}

		// A negative height marks top-down rows and is stored as positive, so -300 gives height
		// 300 with topDown true.
		if (height > 0) {
			// Origin is bottom-left (normal)
			topDown = false;
		} else {
			// Origin is top-left
			topDown = true;
			height = -height;
		}

		planes = imageInput.readShort();
		bitCount = imageInput.readShort();
		// colorCount is a power of two from the bit count, e.g. 8 bits gives 256.
		colorCount = 1 << (bitCount);

		if (headerSize == 12) {
			readCoreBody(imageInput, fileHeader);

		} else {
			compression = imageInput.readUnsignedInt();
			imageSize = imageInput.readUnsignedInt();
			xPelsPerMeter = imageInput.readInt();
			yPelsPerMeter = imageInput.readInt();
			colorsUsed = imageInput.readUnsignedInt();
			colorsImportant = imageInput.readUnsignedInt();
			// Any size other than 12, 40, 108 or 124 is rejected after the shared fields are
			// consumed.
			if (headerSize == 40) {
				readInfoBody(imageInput, fileHeader);
			} else if (headerSize == 108 || headerSize == 124) {
				readV4Body(imageInput, fileHeader);
			} else {
				throw new RuntimeException("Invalid length of data");
			}
		}
	}

	private void readCoreBody(ImageInputStream imageInput, BmpFileHeader fileHeader) throws IOException {
		int length;
		// pixel format by bit count
		if (bitCount == 1) {
			pixelFormat = 0;
		} else if (bitCount == 4) {
			pixelFormat = 1;
		} else if (bitCount == 8) {
			pixelFormat = 2;
		} else if (bitCount == 24) {
			pixelFormat = 3;
		}

		// length of pixel data
		length = (int) (fileHeader.fileSize - 14 - headerSize);
		length /= 3;
		length *= 3;

		this.readPixelData(imageInput, length);
	}

	private void readPixelData(ImageInputStream imageInput, int length) throws IOException {
		// A file size smaller than the headers gives a negative length and is rejected before any
		// allocation.
		if (length < 0) {
			throw new RuntimeException("Invalid length of data");
		}

		long streamLength = imageInput.length();
		// With a known stream length, the request is checked against the bytes left, so a bad size
		// fails before a large array is allocated.
		if (streamLength >= 0) {
			if (length > streamLength - imageInput.getStreamPosition()) {
				throw new EOFException();
			}
			pixelData = new byte[length];
			imageInput.readFully(pixelData, 0, length);
			return;
		}

		// Stream length is unknown: grow the buffer only as data arrives
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 65536));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = imageInput.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		pixelData = out.toByteArray();
	}

	private void readInfoBody(ImageInputStream imageInput, BmpFileHeader fileHeader)
			throws IOException {
		int l = 0;

		switch ((int) compression) {
		case 0:
		case 1:
		case 2:

			// Uncompressed and run-length data take the rest of the file rounded down to 4 bytes:
			// 1000 - 14 - 40 = 946, giving 944.
			l = (int) (fileHeader.fileSize - 14 - headerSize);
			l /= 4;
			l *= 4;
			this.readPixelData(imageInput, l);

			if (bitCount == 1) {
				pixelFormat = 4;
			} else if (bitCount == 4) {
				pixelFormat = 5;
			} else if (bitCount == 8) {
				pixelFormat = 6;
			} else if (bitCount == 24) {
				pixelFormat = 7;
			} else if (bitCount == 16) {
				pixelFormat = 8;
				// 16-bit pixels get fixed 5-5-5 masks (0x7C00, 0x3E0, 0x1F); 32-bit pixels get
				// 8-bit masks 0xFF0000, 0xFF00 and 0xFF.
				this.redMask = 31744;
				this.greenMask = 992;
				this.blueMask = 31;
			} else if (bitCount == 32) {
				pixelFormat = 9;
				this.redMask = 16711680;
				this.greenMask = 65280;
				this.blueMask = 255;
			}
			break;
		case 3:
			if (bitCount == 16) {
				pixelFormat = 8;
			} else if (bitCount == 32) {
				pixelFormat = 9;
			}
			// Bitfield compression reads three masks right after the header; pixel data is read
			// only when colorsUsed is non-zero, as colorsUsed * 4 bytes.
			this.redMask = (int) imageInput.readUnsignedInt();
			this.greenMask = (int) imageInput.readUnsignedInt();
			this.blueMask = (int) imageInput.readUnsignedInt();
			if (colorsUsed != 0) {
				l = (int) colorsUsed;
				l *= 4;
				this.readPixelData(imageInput, l);
			}
			break;
		case 4:
		case 5:
			// Compression 4 and 5 set format 16 without reading pixel data.
			pixelFormat = 16;
			break;
		default: {
			throw new RuntimeException("Invalid compression");
		}
		}
	}

	private void readV4Body(ImageInputStream imageInput, BmpFileHeader fileHeader) throws IOException {
		int l = 0;

		// Masks, color-space type, nine endpoint coordinates and three gamma values are read in
		// stream order.
		this.redMask = (int) imageInput.readUnsignedInt();
		this.greenMask = (int) imageInput.readUnsignedInt();
		this.blueMask = (int) imageInput.readUnsignedInt();
		this.alphaMask = (int) imageInput.readUnsignedInt();
		this.colorSpaceType = imageInput.readUnsignedInt();
		this.redX = imageInput.readInt();
		this.redY = imageInput.readInt();
		this.redZ = imageInput.readInt();
		this.greenX = imageInput.readInt();
		this.greenY = imageInput.readInt();
		this.greenZ = imageInput.readInt();
		this.blueX = imageInput.readInt();
		this.blueY = imageInput.readInt();
		this.blueZ = imageInput.readInt();
		this.gammaRed = imageInput.readUnsignedInt();
		this.gammaGreen = imageInput.readUnsignedInt();
		this.gammaBlue = imageInput.readUnsignedInt();

		// The 124-byte layout adds 16 bytes: 4 skipped, the intent, the profile offset, then 4
		// more skipped.
		if (headerSize == 124) {
			imageInput.skipBytes(4);
			this.intent = imageInput.readInt();
			this.profileOffset = imageInput.readInt();
			imageInput.skipBytes(4);
		}

		// read pixel data
		l = (int) (fileHeader.fileSize - 14 - headerSize);
		l /= 4;
		l *= 4;
		this.readPixelData(imageInput, l);

		// Compression 4 or 5 picks format 17 or 18 by header size. Otherwise the bit count
		// decides, and the masks read above stay in place, except for uncompressed 16- and 32-bit
		// data, which get the same defaults as the 40-byte path.
		switch ((int) compression) {
		case 4:
		case 5:
			if (headerSize == 108) {
				pixelFormat = 17;
			} else if (headerSize == 124) {
				pixelFormat = 18;
			}
			break;
		default:
			if (bitCount == 1) {
				pixelFormat = 10;
			} else if (bitCount == 4) {
				pixelFormat = 11;
			} else if (bitCount == 8) {
				pixelFormat = 12;
			} else if (bitCount == 16) {
				pixelFormat = 13;
				if ((int) compression == 0) {
					this.redMask = 31744;
					this.greenMask = 992;
					this.blueMask = 31;
					break;
				}
			} else if (bitCount == 24) {
				pixelFormat = 14;
				break;
			} else if (bitCount == 32) {
				pixelFormat = 15;
				if ((int) compression == 0) {
					this.redMask = 16711680;
					this.greenMask = 65280;
					this.blueMask = 255;
				}
			}
			break;
		}
	}

	/**
	 * Writes the 40-byte field order with 32-bit width and height, using the stored headerSize,
	 * height and compression as they are.
	 */
	public void writeHeader(ImageOutputStream imageOutput) throws IOException {
		imageOutput.writeInt((int) headerSize);
		imageOutput.writeInt(width);
		imageOutput.writeInt(height);
		imageOutput.writeShort(planes);
		imageOutput.writeShort(bitCount);
		imageOutput.writeInt((int) compression);
		imageOutput.writeInt((int) imageSize);
		imageOutput.writeInt(xPelsPerMeter);
		imageOutput.writeInt(yPelsPerMeter);
		imageOutput.writeInt((int) colorsUsed);
		imageOutput.writeInt((int) colorsImportant);
	}
}
