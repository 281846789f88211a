/*
 * Parses and holds the fields of a BMP bitmap header that follows the 14-byte file header. The
 * stream constructor reads the fields common to all layouts, then dispatches on headerSize to one
 * of three readers for the 12-byte core, 40-byte and 108/124-byte layouts. Each reader sets
 * imageType and reads the bytes lying between the header and the pixel data into pixelData. The
 * no-argument constructor sets defaults for a 40-byte header, which write then emits.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmp;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class DibHeader
{
	/**
	 * Filled from a signed 32-bit read and widened, so it is compared against the exact values 12,
	 * 40, 108 and 124.
	 */
	public long headerSize;
	public int width, height;
	public int planes, bitCount;
	public long compression;
	public long imageSize;
	public int xPixelsPerMeter, yPixelsPerMeter;
	public long colorsUsed;
    public long colorsImportant;

    public int redMask;
	public int greenMask;
    public int blueMask;
	public int alphaMask;
	public long colorSpaceType;
	public int redEndpointX;
	public int redEndpointY;
	public int redEndpointZ;
	public int greenEndpointX;
	public int greenEndpointY;
	public int greenEndpointZ;
	public int blueEndpointX;
	public int blueEndpointY;
	public int blueEndpointZ;
	public long gammaRed;
    public long gammaGreen;
    public long gammaBlue;
    
    public boolean topDown;

	/**
	 * Holds the bytes read directly after the header, which for most layouts is the span up to
	 * info.dataOffset rounded down to whole palette entries.
	 */
	public byte[] pixelData;


	/**
	 * Set by the stream constructor to 1 << bitCount, for example 256 when bitCount is 8.
	 */
	public int colorMapSize;


	/**
	 * Only a 124-byte header sets these two fields; every other layout leaves them at 0.
	 */
	int profileOffset = 0;
    int profileSize = 0;

    // internal code of the pixel layout, chosen from header size, bit count and compression
    public int imageType;

    /**
     * Describes a 40-byte header with one plane and everything else zero, so width, height and
     * bitCount must be set before write is called.
     */
    public DibHeader() 
	{
		headerSize = 40L;
		width = 0;
		height = 0;
		topDown = false;
		planes = 1;
		bitCount = 0;
		colorMapSize = 0;
		compression = 0L;
		imageSize = 0L;
		xPixelsPerMeter = 0;
		yPixelsPerMeter = 0;
		colorsUsed = 0L;
        colorsImportant = 0L;
	}

	
	/**
	 * Expects the stream to be positioned at the header size field. Values are read in the
	 * stream's current byte order, which must be little-endian for BMP data.
	 */
	public DibHeader(ImageInputStream stream, BasicAllocator info) throws IOException {
		// read DIB header size
		headerSize = stream.readInt();
		// read width and height
		if (headerSize == 12L) {
			// read as short
			width = stream.readShort();
			// The 12-byte core layout stores width and height as 16-bit values, while every other
			// layout uses 32-bit values.
			height = stream.readShort();
		} else {
			width = stream.readInt();
			height = stream.readInt();
		}
		// if height is positive bitmap is bottom-up
		// else (negative value) top-down
		if (height > 0) {
			topDown = false;
		} else {
			topDown = true;
			// The height is stored positive and the sign is kept in topDown, so a height of -100
			// becomes topDown true and height 100. A height of 0 also takes this branch.
			height = -height;
		}
		// read plane count
		planes = stream.readShort();
		// read bit count
		bitCount = stream.readShort();
		// maximum number of indexed colors
		colorMapSize = 1 << bitCount;

        // Core headers have no compression or resolution fields, so only the longer layouts read
        // the next six values before dispatching on the size.
        if (headerSize == 12L)
			readCoreData(stream, info);
		else {
			// read compression
			compression = stream.readUnsignedInt();
			// read image size (sometimes zero)
			imageSize = stream.readUnsignedInt();
			// read horizontal and vertical resolution
			xPixelsPerMeter = stream.readInt();
			yPixelsPerMeter = stream.readInt();
			// read colors used
			colorsUsed = stream.readUnsignedInt();
			// read important colors used
			colorsImportant = stream.readUnsignedInt();
			// read data specific for a 40-byte header
			if (headerSize == 40L) {
				readInfoData(stream, info);
			} else if (headerSize == 108L || headerSize == 124L) {
				readV4Data(stream, info);
			} else {
				// Header sizes other than 40, 108 and 124 are rejected here, for example a 56- or
				// 64-byte header.
				throw new RuntimeException("Invalid length of data");
			}
		}
	}

    /**
     * Core-header palette entries are 3 bytes each, so the gap before the pixel data is rounded
     * down to a multiple of 3. For example, with dataOffset 794, (794 - 14 - 12) / 3 * 3 = 768
     * bytes, which is 256 entries. Bit counts other than 1, 4, 8 and 24 do not assign imageType.
     */
    private void readCoreData(ImageInputStream stream, BasicAllocator info) throws IOException {
        if (bitCount == 1) {
            imageType = 0;
        } else if (bitCount == 4) {
            imageType = 1;
        } else if (bitCount == 8) {
            imageType = 2;
        } else if (bitCount == 24) {
            imageType = 3;
        }

        readBytes(stream, checkedSize(stream, ((info.dataOffset - 14L - headerSize) / 3L) * 3L));
    }
	
	/**
	 * readFully either fills all size bytes or throws, so pixelData is never left partly read.
	 */
	private void readBytes(ImageInputStream stream, int size) throws IOException {

		pixelData = new byte[size];
		stream.readFully(pixelData, 0, size);
	}

	/**
	 * Rejects a negative size, which happens when dataOffset points inside the headers, and any
	 * size beyond int range. When the stream length is known (not -1), it also rejects a size
	 * larger than the remaining bytes. For example, length 1000 at position 54 rejects any size
	 * over 946, so a bad header field cannot force a huge allocation.
	 */
	private static int checkedSize(ImageInputStream stream, long size) throws IOException {
		if (size < 0L || size > Integer.MAX_VALUE) {
			throw new IOException("Invalid length of data");
		}
		long length = stream.length();
		if (length >= 0L && size > length - stream.getStreamPosition()) {
			throw new IOException("Invalid length of data");
		}
		return (int) size;
	}

	/**
	 * Compression values 0 to 2 are read through the palette gap in 4-byte entries. For example,
	 * with dataOffset 1078, (1078 - 14 - 40) / 4 * 4 = 1024 bytes.
	 */
	private void readInfoData(ImageInputStream stream, BasicAllocator info) throws IOException {
		switch ((int) (compression)) {
		case 0:
		case 1:
		case 2:
			// read the bytes between the header and the bitmap data
			readBytes(stream, checkedSize(stream, ((info.dataOffset - 14L - headerSize) / 4L) * 4L));
			// Detect image type
			if (bitCount == 1) {
				imageType = 4;
			} else if (bitCount == 4) {
				imageType = 5;
			} else if (bitCount == 8) {
				imageType = 6;
			} else if (bitCount == 24) {
				imageType = 7;
			} else if (bitCount == 16) {
				imageType = 8;
				// classic 5-5-5 RGB
				redMask = 0x7C00;
				greenMask = 0x03E0;
				blueMask = 0x001F;
			} else if (bitCount == 32) {
				imageType = 9;
				// classic 8-8-8 RGB
				redMask = 0x00FF0000;
				greenMask = 0x0000FF00;
				blueMask = 0x000000FF;
			}
			break;
		// With compression 3, three 32-bit masks follow the 40-byte header. After them come
		// colorsUsed palette entries of 4 bytes each, which are read only when colorsUsed is
		// non-zero.
		case 3:
			if (bitCount == 16) {
				imageType = 8;
			} else if (bitCount == 32) {
				imageType = 9;
			}
			redMask = ((int) stream.readUnsignedInt());
			greenMask = ((int) stream.readUnsignedInt());
			blueMask = ((int) stream.readUnsignedInt());
			// read color palette
			if (colorsUsed != 0L) {

				readBytes(stream, checkedSize(stream, colorsUsed * 4L));
			}
			break;

		// Compression values 4 and 5 set imageType 16 and read nothing further from the header
		// area.
		case 4:
		case 5:
			imageType = 16;
			break;

		default:
			throw new RuntimeException("Invalid compression");
		}
	}

	/**
	 * Four masks, the color space type, nine endpoint values and three gamma values add 68 bytes
	 * to the common 40, giving 108. A 124-byte header adds 16 more: a skipped field, the profile
	 * offset and size, and a second skipped field.
	 */
	private void readV4Data(ImageInputStream stream, BasicAllocator info) throws IOException {
		// read RGBA masks
		redMask = ((int) stream.readUnsignedInt());
		greenMask = ((int) stream.readUnsignedInt());
		blueMask = ((int) stream.readUnsignedInt());
		alphaMask = ((int) stream.readUnsignedInt());
		// read colorspace type
		colorSpaceType = stream.readUnsignedInt();

		redEndpointX = stream.readInt();
		redEndpointY = stream.readInt();
		redEndpointZ = stream.readInt();
		greenEndpointX = stream.readInt();
		greenEndpointY = stream.readInt();
		greenEndpointZ = stream.readInt();
		blueEndpointX = stream.readInt();
		blueEndpointY = stream.readInt();
		blueEndpointZ = stream.readInt();

		gammaRed = stream.readUnsignedInt();
		gammaGreen = stream.readUnsignedInt();
		gammaBlue = stream.readUnsignedInt();

		if (headerSize == 124L) {
			stream.skipBytes(4);

			profileOffset = stream.readInt();
			profileSize = stream.readInt();

			stream.skipBytes(4);
		}

		// Unlike the 40-byte layout, this layout already carries its masks inside the header, so
		// the gap is always read here regardless of compression.
		readBytes(stream, checkedSize(stream, ((info.dataOffset - 14L - headerSize) / 4L) * 4L));

		switch ((int) compression) {
		case 4:
		case 5:
			if (headerSize == 108L) {
				imageType = 17;
			} else if (headerSize == 124L) {
				imageType = 18;
			}
			break;

		default:
			// Detect image type
			if (bitCount == 1) {
				imageType = 10;
			} else if (bitCount == 4) {
				imageType = 11;
			} else if (bitCount == 8) {
				imageType = 12;
			} else if (bitCount == 16) {
				imageType = 13;
				// The default masks apply only for compression 0. With other compression values,
				// the masks read from the header are kept.
				if ((int) compression == 0) {
					// classic 5-5-5 RGB
					redMask = 0x7C00;
					greenMask = 0x03E0;
					blueMask = 0x001F;
				}
			} else if (bitCount == 24) {
				imageType = 14;
			} else if (bitCount == 32) {
				imageType = 15;
				if ((int) compression == 0) {
					// classic 8-8-8 RGB
					redMask = 0x00FF0000;
					greenMask = 0x0000FF00;
					blueMask = 0x000000FF;
				}
			}
			break;
		}
	}

    /**
     * Writes exactly 40 bytes (three 4-byte values, two 2-byte values, then six 4-byte values) in
     * the stream's byte order. The long fields are cast to int, which keeps their low 32 bits.
     */
    public void write (ImageOutputStream stream) 
            throws IOException
        {
            stream.writeInt((int)headerSize);
            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeShort(planes);
            stream.writeShort(bitCount);
            stream.writeInt( (int)compression );
            stream.writeInt( (int)imageSize );
            stream.writeInt(xPixelsPerMeter);
            stream.writeInt(yPixelsPerMeter);
            stream.writeInt( (int)colorsUsed );
            stream.writeInt( (int)colorsImportant );
        }
}
