/*
 * Parses the DIB header that follows BmpHeader's 14 bytes. The first 4-byte size field selects one
 * of three layouts (12, 40, or 108/124), and any other size throws. The constructor reads the
 * shared fields, then hands off to readOs2Header, readInfoHeader or readExtendedHeader. Each of
 * these sets an imageType code and masks and reads the bytes up to pixelDataOffset into pixelData
 * through checkedSize. The no-argument constructor builds a zeroed 40-byte header for writeHeader.
 */
package com.belvovio.viewer.internal.c.a.s.c.bitmap;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class DibHeader
{
    public int width, height;
    public boolean topDown;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPixelsPerMeter, yPixelsPerMeter;
    public long colorsUsed, colorsImportant;
    public int redMask, greenMask, blueMask, alphaMask;
    public long colorSpaceType;
    public int redX, redY, redZ;
    public int greenX, greenY, greenZ;
    public int blueX, blueY, blueZ;
    public long gammaRed, gammaGreen, gammaBlue;
    /**
     * Stays null when a branch reads nothing, as with compression 4 or 5 in the 40-byte layout.
     */
    public byte[] pixelData;
    /**
     * Kept at 40 by the no-argument constructor; the parsing constructor overwrites it with the
     * stream's value.
     */
    public long headerSize = 40;

    public DibHeader()
    {
        width = height = 0;
        topDown = true;
        planes = 1;
        bitCount = 0;
        colorCount = 0;
        compression = 0;
        imageSize = 0;
        xPixelsPerMeter = yPixelsPerMeter = 0;
        colorsUsed = colorsImportant = 0;
    }

    /**
     * Set to 2 raised to bitCount, e.g. 8 bits gives 256.
     */
    public int colorCount;
    int intent = 0;
    int profileOffset = 0;

    /**
     * The codes are 0–3 for the 12-byte layout, 4–9 and 16 for 40 bytes, and 10–15, 17 and 18 for
     * 108/124 bytes.
     */
    public int imageType;

    public DibHeader(ImageInputStream iis, BmpHeader header) throws IOException
    {
        headerSize = iis.readInt();
        if (headerSize == 12)
        {
            // The 12-byte layout stores dimensions as 16-bit values; the others use 32-bit values.
            width = iis.readShort();
            height = iis.readShort();
        }
        else
        {
            width = iis.readInt();
            height = iis.readInt();
        }
        // A positive height sets topDown; a negative one is made positive with topDown false, e.g.
        // −100 becomes 100. A height of 0 also takes the else branch.
        if (height > 0)
        {
            topDown = true;
        }
        else
        {
            topDown = false;
            height = -height;
        }
        planes = iis.readShort();
        bitCount = iis.readShort();
        colorCount = (1 << bitCount);

        // The 12-byte layout ends after planes and bitCount, so none of the compression or
        // resolution fields are read for it.
        if (headerSize == 12)
        {
            readOs2Header(iis, header);
        }
        else
        {
            // Bytes read so far are 4+4+4+2+2 = 16; these six 4-byte fields bring the total to 40.
            compression = iis.readUnsignedInt();
            imageSize = iis.readUnsignedInt();
            xPixelsPerMeter = iis.readInt();
            yPixelsPerMeter = iis.readInt();
            colorsUsed = iis.readUnsignedInt();
            colorsImportant = iis.readUnsignedInt();

            if (headerSize == 40)
            {
                readInfoHeader(iis, header);
            }
            //Determine the header version
            else if (headerSize == 108 || headerSize == 124)
            {
                readExtendedHeader(iis, header);
            }
            else
            {
                throw new RuntimeException("Invalid length of data");
            }
        }
    }

    /**
     * bitCount 1, 4, 8 or 24 maps to imageType 0–3; other counts leave imageType as it was. The
     * gap from header end to pixelDataOffset is rounded down to a multiple of 3: an offset of 794
     * gives 794−14−12 = 768 bytes, with 14 being BmpHeader's 2+4+4+4.
     */
    private void readOs2Header(ImageInputStream iis, BmpHeader header) throws IOException
    {
        // Determine the image type from the bit count

        if (bitCount == 1)
        {
            imageType = 0;
        }
        else if (bitCount == 4)
        {
            imageType = 1;
        }
        else if (bitCount == 8)
        {
            imageType = 2;
        }
        else if (bitCount == 24)
        {
            imageType = 3;
        }

        // read the data
        readPixelData(iis, checkedSize(iis, ((header.pixelDataOffset - 14 - headerSize) / 3) * 3));
    }

    private void readPixelData(ImageInputStream iis, int size) throws IOException
    {
        // readFully throws EOFException if the stream ends before size bytes arrive.
        pixelData = new byte[size];
        iis.readFully(pixelData, 0, pixelData.length);
    }

    private static int checkedSize(ImageInputStream iis, long size) throws IOException
    {
        // Rejects sizes that cannot be a Java array length before the cast on return.
        if (size < 0 || size > Integer.MAX_VALUE)
        {
            throw new IOException("Invalid length of data");
        }
        long length = iis.length();
        // length() is −1 when unknown, which skips this check. Example: length 1000, position 54,
        // size 1024 exceeds the 946 remaining bytes and throws.
        if (length >= 0 && size > length - iis.getStreamPosition())
        {
            throw new IOException("Invalid length of data");
        }
        return (int) size;
    }

    private void readInfoHeader(ImageInputStream iis, BmpHeader header) throws IOException
    {
        switch ((int) compression)
        {
            case 0:
            case 1:
            case 2:
                // The gap is rounded down to a multiple of 4: an offset of 1078 gives 1078−14−40 =
                // 1024 bytes, and an offset of 54 gives 0.
                readPixelData(iis, checkedSize(iis, ((header.pixelDataOffset - 14 - headerSize) / 4) * 4));

                if (bitCount == 1)
                    imageType = 4;
                else if (bitCount == 4)
                    imageType = 5;
                else if (bitCount == 8)
                    imageType = 6;
                else if (bitCount == 24)
                    imageType = 7;
                else if (bitCount == 16)
                {
                    imageType = 8;

                    // These are five-bit fields at bits 10–14, 5–9 and 0–4.
                    redMask = 0x00007C00;
                    greenMask = 0x000003E0;
                    blueMask = 0x0000001F;
                }
                else if (bitCount == 32)
                {
                    imageType = 9;

                    // Red, green and blue take bytes 2, 1 and 0 of each 32-bit pixel.
                    redMask = 0x00FF0000;
                    greenMask = 0x0000FF00;
                    blueMask = 0x000000FF;
                }
                break;

            case 3:
                if (bitCount == 16)
                    imageType = 8;
                else if (bitCount == 32)
                    imageType = 9;

                // The three masks are read from the stream directly after the 40-byte header;
                // other bit counts keep their earlier imageType.
                redMask = (int) iis.readUnsignedInt();
                greenMask = (int) iis.readUnsignedInt();
                blueMask = (int) iis.readUnsignedInt();

                // Reads colorsUsed×4 bytes, e.g. 2 gives 8; when colorsUsed is 0, nothing is read
                // and pixelData stays null.
                if (colorsUsed != 0)
                {
                    readPixelData(iis, checkedSize(iis, colorsUsed * 4));
                }
                break;

            case 4:
            case 5:
                // No bytes are read past the header in this case.
                imageType = 16;
                break;

            default:
                throw new RuntimeException("Invalid compression");
        }
    }

    /**
     * The fields are read in stream order: 40 bytes plus 16 for masks, 4 for color space, 36 for
     * endpoints and 12 for gamma gives 108.
     */
    private void readExtendedHeader(ImageInputStream iis, BmpHeader header) throws IOException
        {
            redMask = (int) iis.readUnsignedInt();
            greenMask = (int) iis.readUnsignedInt();
            blueMask = (int) iis.readUnsignedInt();
            alphaMask = (int) iis.readUnsignedInt();
            colorSpaceType = iis.readUnsignedInt();
            redX = iis.readInt();
            redY = iis.readInt();
            redZ = iis.readInt();
            greenX = iis.readInt();
            greenY = iis.readInt();
            greenZ = iis.readInt();
            blueX = iis.readInt();
            blueY = iis.readInt();
            blueZ = iis.readInt();
            gammaRed = iis.readUnsignedInt();
            gammaGreen = iis.readUnsignedInt();
            gammaBlue = iis.readUnsignedInt();

            if (headerSize == 124)
            {
                // The 124-byte layout adds 16 more bytes: 4 skipped, then intent and
                // profileOffset, then 4 skipped.
                iis.skipBytes(4);
                intent = iis.readInt();
                profileOffset = iis.readInt();
                iis.skipBytes(4);
            }

            // With a 124-byte header and an offset of 138, this reads 138−14−124 = 0 bytes.
            readPixelData(iis, checkedSize(iis, ((header.pixelDataOffset - 14 - headerSize) / 4) * 4));

            switch ((int) compression)
            {
                case 4:
                case 5:
                    if (headerSize == 108)
                        imageType = 17;
                    else if (headerSize == 124)
                        imageType = 18;
                    break;

                default:
                    if (bitCount == 1)
                        imageType = 10;
                    else if (bitCount == 4)
                        imageType = 11;
                    else if (bitCount == 8)
                        imageType = 12;
                    else if (bitCount == 16)
                    {
                        imageType = 13;

                        // With compression 0 these defaults replace the masks read from the
                        // stream; any other compression keeps the stream's masks.
                        if ((int) compression == 0x0000)
                        {
                            redMask = 0x00007C00;
                            greenMask = 0x000003E0;
                            blueMask = 0x0000001F;
                        }
                    }
                    else if (bitCount == 24)
                        imageType = 14;
                    else if (bitCount == 32)
                    {
                        imageType = 15;

                        if ((int) compression == 0x0000)
                        {
                            redMask = 0x00FF0000;
                            greenMask = 0x0000FF00;
                            blueMask = 0x000000FF;
                        }
                    }
                    break;
            }
        }

    public void writeHeader(ImageOutputStream ios) throws IOException
    {
        // Emits 40 bytes: three ints, two shorts and six ints. The long fields are cast to int,
        // which keeps their low 32 bits.
        ios.writeInt((int) headerSize);
        ios.writeInt(width);
        ios.writeInt(height);
        ios.writeShort(planes);
        ios.writeShort(bitCount);
        ios.writeInt((int) compression);
        ios.writeInt((int) imageSize);
        ios.writeInt(xPixelsPerMeter);
        ios.writeInt(yPixelsPerMeter);
        ios.writeInt((int) colorsUsed);
        ios.writeInt((int) colorsImportant);
    }
}
