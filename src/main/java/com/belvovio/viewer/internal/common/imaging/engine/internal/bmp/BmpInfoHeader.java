/*
 * Reads and writes the BMP info header that follows the 14-byte file header. The reading
 * constructor takes its layout from the first field, the header size: 12 for the core header, 40
 * for the info header, 108 for V4 and 124 for V5. After the fixed fields it reads a trailing block
 * into pixelData. It then sets pixelFormat, a code chosen from bitCount, compression and header
 * size. write emits only the 40-byte info layout.
 */
package com.belvovio.viewer.internal.common.imaging.engine.internal.bmp;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Windows BMP common structures and routines
 */

 class BmpInfoHeader

{

    // Bitmap info header(based on windows BITMAPINFOHEADER structure)

    public long headerSize; // the size of this header

    public int width;

    public int height;

    public int planes; // number of color planes

    public int bitCount;

    public long compression; // compression used

    public long imageSize;

    public int xPixelsPerMeter;

    public int yPixelsPerMeter;

    public long colorsUsed; // number of color map entries that are used

    public long colorsImportant;

    // Bitmap v4 header (added in windows BITMAPV4HEADER structure)

    public int redMask;

    public int greenMask;

    public int blueMask;

    public int alphaMask;

    public long csType;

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

    public boolean topDown; // true when the stored height is negative

    /**
     * Filled by readPixelData. For compression 3 it holds only colorsUsed * 4 bytes, and it stays
     * null there when colorsUsed is 0.
     */
    public byte pixelData[]; // pixel data

    /**
     * Computed as 1 << bitCount, so 8 bits gives 256.
     */
    public int colorCount; // number of colors (1 << bitCount)

    /**
     * Read only for 124-byte headers; they stay 0 otherwise.
     */
    int profileOffset; // profile data offset (bytes) - V5

    int profileSize; // profile size (bytes) - V5

    // our own format specifier (resulting from DIB header and compression)

    public int pixelFormat;

    // constructors

    public BmpInfoHeader()

    {

        // Describes an empty 40-byte info header with one plane and no pixel data.
        profileOffset = 0;

        profileSize = 0;

        headerSize = 40;

        width = 0;

        height = 0;

        topDown = false;

        planes = 1;

        bitCount = 0;

        colorCount = 0;

        compression = 0;

        imageSize = 0;

        xPixelsPerMeter = 0;

        yPixelsPerMeter = 0;

        colorsUsed = 0;

        colorsImportant = 0;

    }

    /**
     * Reading starts right after the file header; the remaining length is derived as info.fileSize
     * minus 14 minus headerSize.
     */
    public BmpInfoHeader(ImageInputStream b, BasicAllocator info)

        throws IOException

    {

        profileOffset = 0;

        profileSize = 0;

        // Every later branch depends on this value. A size other than 12, 40, 108 or 124 throws
        // after the shared fields are read.
        headerSize = b.readInt(); // 0-3h

        // Depending on the length read all other fields

        if (headerSize == 12) {

            // The core header stores width and height as 16-bit values.
            width = b.readShort(); // 4h

            height = b.readShort();

        }

        else {

            width = b.readInt(); // 4h

            height = b.readInt();

        }

        // Height is kept as an absolute value and its sign moves into topDown; a zero height takes
        // the negative branch.
        if (height > 0) {

            topDown = false; // bottom-up if height is positive

        }

        else {

            topDown = true; // top-down if height is negative

            height = -height;

        }

        // planes and bitCount are 16-bit fields in all four layouts.
        planes = b.readShort();

        bitCount = b.readShort();

        colorCount = 1 << bitCount;

        if (headerSize == 12) {

            readCoreHeader(b, info);

        }

        else {

            // Unsigned 32-bit fields are read into longs so that values of 2^31 and above stay
            // positive.
            compression = b.readUnsignedInt();

            imageSize = b.readUnsignedInt();

            xPixelsPerMeter = b.readInt();

            yPixelsPerMeter = b.readInt();

            colorsUsed = b.readUnsignedInt();

            colorsImportant = b.readUnsignedInt();

            if (headerSize == 40) {
                readInfoHeader(b, info);
            }
            else if (headerSize == 108 || headerSize == 124) {
                readV4Header(b, info);
            }
            else {

                throw new RuntimeException("Invalid length of data");

            }

        }

    }

    private void readCoreHeader(ImageInputStream b, BasicAllocator info)

        throws IOException

    {

        // Core header codes are 0, 1, 2 and 3 for 1, 4, 8 and 24 bits; any other bitCount leaves
        // pixelFormat unchanged.
        if (bitCount == 1) {
            pixelFormat = 0;
        }
        else if (bitCount == 4) {
            pixelFormat = 1;
        }
        else if (bitCount == 8) {
            pixelFormat = 2;
        }
        else if (bitCount == 24) {
            pixelFormat = 3;
        }

        // The rest of the file is read, rounded down to whole 3-byte units. Example: fileSize 1000
        // leaves 1000 - 14 - 12 = 974, which is read as 972 bytes.
        readPixelData(b, (int) ((info.fileSize - 14 - headerSize) / 3) * 3);

    }

    // Read pixel data

    private void readPixelData(

        ImageInputStream b,

        int lengthInBytes)

        throws IOException

    {

        // A negative length means the file size is smaller than the headers.
        if (lengthInBytes < 0) {

            throw new RuntimeException("Invalid length of data");

        }

        long streamLength = b.length();

        // length() returns -1 when the stream length is unknown. So the check runs only when the
        // length is known, and it rejects the request before allocating.
        if (streamLength >= 0 && lengthInBytes > streamLength - b.getStreamPosition()) {

            throw new EOFException();

        }

        pixelData = new byte[lengthInBytes];

        // readFully throws EOFException if the stream ends early.
        b.readFully(pixelData, 0, pixelData.length);

    }

    // Read information version info

    private void readInfoHeader(ImageInputStream b, BasicAllocator info)

        throws IOException

    {

        // Per the BMP format, 0 is uncompressed, 1 and 2 are RLE8 and RLE4, 3 is bit fields, and 4
        // and 5 are embedded JPEG and PNG.
        switch ((int) compression) {
            case 0:
            case 1:
            case 2:

                // Example: fileSize 1000 with a 40-byte header leaves 946, which is read as 944
                // bytes.
                readPixelData(b, (int) ((info.fileSize - 14 - headerSize) / 4) * 4); // 4 bytes aligment

                if (bitCount == 1) {
                    pixelFormat = 4;
                }
                else if (bitCount == 4) {
                    pixelFormat = 5;
                }
                else if (bitCount == 8) {
                    pixelFormat = 6;
                }
                else if (bitCount == 24) {
                    pixelFormat = 7;
                }
                else if (bitCount == 16) {
                    // Default 16-bit masks give 5 bits per channel: red in bits 10-14, green in
                    // 5-9, blue in 0-4.
                    pixelFormat = 8;
                    redMask = 0x7c00;
                    greenMask = 0x3e0;
                    blueMask = 0x1f;
                }
                else if (bitCount == 32) {
                    // Default 32-bit masks take red, green and blue from bytes 2, 1 and 0.
                    pixelFormat = 9;
                    redMask = 0x00ff0000;
                    greenMask = 0x0000ff00;
                    blueMask = 0x000000ff;
                }

                break;

            case 3:

                // Bit fields apply only to 16 and 32 bits; other counts keep the current
                // pixelFormat but still read the masks.
                if (bitCount == 16) {
                    pixelFormat = 8;
                }
                else if (bitCount == 32) {
                    pixelFormat = 9;
                }
                // The three masks are the dwords right after the 40-byte header.
                redMask = (int) b.readUnsignedInt();
                greenMask = (int) b.readUnsignedInt();
                blueMask = (int) b.readUnsignedInt();

                if (colorsUsed != 0) {
                    long colorDataLength = colorsUsed * 4L;
                    // Guards the int cast: a colorsUsed of 0x20000000 or more would exceed
                    // Integer.MAX_VALUE bytes.
                    if (colorDataLength > Integer.MAX_VALUE)
                        throw new RuntimeException("Invalid length of data");
                    readPixelData(b, (int) colorDataLength);
                }

                break;

            case 4:
            case 5:
                // Embedded JPEG or PNG gets code 16, and no trailing data is read here.
                pixelFormat = 16;
                break;
            default:

                throw new RuntimeException("Invalid compression");
        }
    }

           // Read BMPv4 header

    private void readV4Header(ImageInputStream b, BasicAllocator info)

        throws IOException

    {

        // V4 and V5 headers always carry masks, so they are read whatever the compression.
        redMask = (int) b.readUnsignedInt(); // 28h

        greenMask = (int) b.readUnsignedInt(); // 2Ch

        blueMask = (int) b.readUnsignedInt(); // 30h

        alphaMask = (int) b.readUnsignedInt(); // 34h

        csType = b.readUnsignedInt(); // 38h

        redEndpointX = b.readInt(); // 3Ch

        redEndpointY = b.readInt(); // 40h

        redEndpointZ = b.readInt(); // 44h

        greenEndpointX = b.readInt(); // 48h

        greenEndpointY = b.readInt(); // 4Ch

        greenEndpointZ = b.readInt(); // 50h

        blueEndpointX = b.readInt(); // 54h

        blueEndpointY = b.readInt(); // 58h

        blueEndpointZ = b.readInt(); // 5Ch

        gammaRed = b.readUnsignedInt(); // 60h

        gammaGreen = b.readUnsignedInt(); // 64h

        gammaBlue = b.readUnsignedInt(); // 68h

        // Read BMPv5 specific fields

        if (headerSize == 124) {

            // V5 adds intent, profile offset, profile size and a reserved dword; intent and
            // reserved are skipped.
            b.skipBytes(4); // Intent

            profileOffset = (int) b.readInt(); // Profile Data

            profileSize = (int) b.readInt(); // Profile Size

            b.skipBytes(4); // Reserved

        }

        // Read all the remaining data

        readPixelData(b, (int) ((info.fileSize - 14 - headerSize) / 4) * 4); // 4 bytes aligment

        // Calculate color format

        switch ((int) compression) {

            // Embedded JPEG or PNG gets 17 for V4 headers and 18 for V5.
            case 4:
            case 5:

                if (headerSize == 108)
                    pixelFormat = 17;
                else if (headerSize == 124)
                    pixelFormat = 18;
                break;

            default:

                // Other compressions map 1, 4, 8, 16, 24 and 32 bits to codes 10 through 15.
                if (bitCount == 1) {

                    pixelFormat = 10;

                }

                else if (bitCount == 4) {

                    pixelFormat = 11;

                }

                else if (bitCount == 8) {

                    pixelFormat = 12;

                }

                else if (bitCount == 16) {

                    pixelFormat = 13;

                    // Only uncompressed data replaces the masks read from the header with
                    // defaults; bit-field masks are kept.
                    if (compression == 0) {

                        redMask = 0x7c00;

                        greenMask = 0x3e0;

                        blueMask = 0x1f;

                    }

                }

                else if (bitCount == 24) {

                    pixelFormat = 14;

                }

                else if (bitCount == 32) {

                    pixelFormat = 15;

                    if (compression == 0) {
                        redMask = 0x00ff0000;
                        greenMask = 0x0000ff00;
                        blueMask = 0x000000ff;

                    }

                }

                break;

        }

    }

    // save

    public void write(ImageOutputStream iio)

        throws IOException

    {

        // Writes the eleven fields of the 40-byte layout in order. V4 and V5 fields, topDown and
        // pixelData are not written, and height is written as stored.
        iio.writeInt((int)(headerSize));

        iio.writeInt((int)(width));

        iio.writeInt((int)(height));

        iio.writeShort((int)(planes));

        iio.writeShort((int)(bitCount));

        iio.writeInt((int)(compression));

        iio.writeInt((int)(imageSize));

        iio.writeInt((int)(xPixelsPerMeter));

        iio.writeInt((int)(yPixelsPerMeter));

        iio.writeInt((int)(colorsUsed));

        iio.writeInt((int)(colorsImportant));

    }

}
