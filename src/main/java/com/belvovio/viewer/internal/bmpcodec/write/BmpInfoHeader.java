/*
 * Holds the fields of a BMP info header. When built from a stream, it parses the 12-, 40-, 108- or
 * 124-byte header variants and then reads the bytes that follow into pixelData. The stream
 * constructor reads the fields every variant shares, then dispatches on headerSize to
 * readCoreHeader, readInfoHeader or readV4Header. Each of these sets pixelFormat to a numeric
 * layout code and may fill default or stream-supplied color masks. writeHeader goes the other way
 * and emits only the 40-byte layout from the public fields. Reading starts at the header size
 * field, and the stream's byte order setting governs every multi-byte read and write.
 */
package com.belvovio.viewer.internal.bmpcodec.write;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BmpInfoHeader {
    /**
     * The default of 40 matches the layout writeHeader emits; the stream constructor replaces it
     * with the size it reads first.
     */
    public long headerSize = 40;
    public int width = 0, height = 0;
    /**
     * Set from the sign of the height read from the stream; height itself is kept positive
     * afterwards.
     */
    public boolean topDown = false;
    public int planes = 1;

    public int bitsPerPixel = 0;
    /**
     * Derived as 1 shifted left by bitsPerPixel, so 8 bits gives 256.
     */
    public int colorCount = 0;

    public long compression = 0;
    public long imageSize = 0;

    public int xPixelsPerMeter = 0, yPixelsPerMeter = 0;
    public long colorsUsed = 0;
    public long colorsImportant = 0;

    //V4
    public int redMask, greenMask, blueMask, alphaMask;
    public long colorSpaceType;
    public int redX, redY, redZ, greenX, greenY, greenZ, blueX, blueY, blueZ;
    public long gammaRed, gammaGreen, gammaBlue;

    //Info V5
    int intent = 0;
    int profileOffset = 0;

    //loaded pixel data
    public byte[] pixelData;
    /**
     * Layout code chosen by the read methods: 0 to 3 for the 12-byte header, 4 to 9 or 16 for the
     * 40-byte header, and 10 to 15, 17 or 18 for the 108- and 124-byte headers. A depth no branch
     * matches leaves the previous value, which is 0 on a new object.
     */
    public int pixelFormat;

    public BmpInfoHeader() {

    }

    /**
     * headerSize is used twice. The 12-byte core layout stores width and height as signed 16-bit
     * values, while the others use 32 bits. The 12-byte case also has no compression, size,
     * resolution or palette-count fields. Any size other than 12, 40, 108 or 124 raises a
     * RuntimeException, but only after those shared fields are consumed.
     */
    public BmpInfoHeader(ImageInputStream imageInputStream, final BasicAllocator allocator) throws IOException {
        headerSize = imageInputStream.readInt();
        if (headerSize == 12) {
            width = imageInputStream.readShort();
            height = imageInputStream.readShort();
        } else {
            width = imageInputStream.readInt();
            height = imageInputStream.readInt();
        }
        // A negative height marks rows stored top to bottom, so -64 gives topDown true and height
        // 64. Zero also takes this branch and stays zero.
        if (height > 0) {
            topDown = false;
        } else {
            topDown = true;
            height = -height;
        }

        planes = imageInputStream.readShort();
        bitsPerPixel = imageInputStream.readShort();
        colorCount = 1 << bitsPerPixel;

        if (headerSize == 12) {
            readCoreHeader(imageInputStream, allocator);
        } else {
            // The compression code read here drives readInfoHeader and readV4Header: 0 to 2 for
            // plain or run-length data, 3 for bit fields, 4 and 5 for embedded JPEG or PNG.
            compression = imageInputStream.readUnsignedInt();
            imageSize = imageInputStream.readUnsignedInt();
            xPixelsPerMeter = imageInputStream.readInt();
            yPixelsPerMeter = imageInputStream.readInt();
            colorsUsed = imageInputStream.readUnsignedInt();
            colorsImportant = imageInputStream.readUnsignedInt();
            if (headerSize == 40) {
                readInfoHeader(imageInputStream, allocator);
            } else if ((headerSize == 108) || (headerSize == 124)) {
                readV4Header(imageInputStream, allocator);
            } else {
                throw new RuntimeException("Invalid length of data");
            }
        }
    }

    private void readCoreHeader(ImageInputStream imageInputStream, final BasicAllocator allocator) throws IOException {
        // pixelFormat holds the decoder's pixel layout code
        if (bitsPerPixel == 1) {
            pixelFormat = 0;
        } else if (bitsPerPixel == 4) {
            pixelFormat = 1;
        } else if (bitsPerPixel == 8) {
            pixelFormat = 2;
        } else if (bitsPerPixel == 24) {
            pixelFormat = 3;
        }
        // Subtracts the 14-byte file header and the info header from allocator.length, then
        // truncates to a multiple of 3. For example, a length of 100 with headerSize 12 leaves 74,
        // which is read as 72 bytes.
        int readBytes = (int) ((allocator.length - 14 - headerSize) / 3) * 3;
        readPixelData(imageInputStream, readBytes);
    }

    /**
     * Allocates a fresh array of readBytes and fills it with readFully, which throws EOFException
     * if the stream ends sooner.
     */
    private void readPixelData(ImageInputStream imageInputStream, int readBytes) throws IOException {
        this.pixelData = new byte[readBytes];
        imageInputStream.readFully(pixelData, 0, readBytes);
    }

    /**
     * For compression 0 to 2, the rest of the data is read rounded down to a multiple of 4, and
     * the code is picked from the depth. Default 5-5-5 masks are supplied for 16 bits and 8-8-8
     * masks for 32 bits. For 3, the three masks follow the header in the stream, and pixel data is
     * read only when colorsUsed is nonzero, as colorsUsed times 4 bytes. Codes 4 and 5 read no
     * pixel data here.
     */
    private void readInfoHeader(ImageInputStream imageInputStream, final BasicAllocator allocator) throws IOException {
        switch ((int) compression) {
            case 0:
            case 1:
            case 2:
                // For example, a length of 1078 with headerSize 40 leaves 1024 bytes, already a
                // multiple of 4.
                int readBytes = (int) ((allocator.length - 14 - headerSize) / 4) * 4;
                readPixelData(imageInputStream, readBytes);
                if (this.bitsPerPixel == 1) {
                    pixelFormat = 4;
                } else if (this.bitsPerPixel == 4) {
                    pixelFormat = 5;
                } else if (this.bitsPerPixel == 8) {
                    pixelFormat = 6;
                } else if (this.bitsPerPixel == 24) {
                    pixelFormat = 7;
                } else if (this.bitsPerPixel == 16) {
                    pixelFormat = 8;
                    redMask = 0x7c00;
                    greenMask = 0x03e0;
                    blueMask = 0x001f;
                } else if (this.bitsPerPixel == 32) {
                    pixelFormat = 9;
                    redMask = 0x00ff0000;
                    greenMask = 0x0000ff00;
                    blueMask = 0x000000ff;
                }
                break;
            case 3:
                // bitfields
                if (this.bitsPerPixel == 16) {
                    pixelFormat = 8;
                } else if (this.bitsPerPixel == 32) {
                    pixelFormat = 9;
                }
                this.redMask = (int) imageInputStream.readUnsignedInt();
                this.greenMask = (int) imageInputStream.readUnsignedInt();
                this.blueMask = (int) imageInputStream.readUnsignedInt();
                if (colorsUsed != 0) readPixelData(imageInputStream, (int) colorsUsed * 4);
                break;
            case 4:
            case 5:
                //JPEG or PNG compression
                this.pixelFormat = 16;
                break;
            default:
                throw new RuntimeException("Invalid compression");
        }
    }

    /**
     * Reads four masks, the color space type, nine endpoint values and three gammas, which is 68
     * bytes beyond the 40 shared ones and totals 108.
     */
    private void readV4Header(ImageInputStream imageInputStream, final BasicAllocator allocator) throws IOException {
        //read V4Header
        this.redMask = (int) imageInputStream.readUnsignedInt();
        this.greenMask = (int) imageInputStream.readUnsignedInt();
        this.blueMask = (int) imageInputStream.readUnsignedInt();
        this.alphaMask = (int) imageInputStream.readUnsignedInt();
        this.colorSpaceType = (long) imageInputStream.readUnsignedInt();

        this.redX = imageInputStream.readInt();
        this.redY = imageInputStream.readInt();
        this.redZ = imageInputStream.readInt();
        this.greenX = imageInputStream.readInt();
        this.greenY = imageInputStream.readInt();
        this.greenZ = imageInputStream.readInt();
        this.blueX = imageInputStream.readInt();
        this.blueY = imageInputStream.readInt();
        this.blueZ = imageInputStream.readInt();

        this.gammaRed = imageInputStream.readUnsignedInt();
        this.gammaGreen = imageInputStream.readUnsignedInt();
        this.gammaBlue = imageInputStream.readUnsignedInt();
        // The 124-byte variant adds 16 bytes, read as a skip of 4, intent, profile offset and
        // another skip of 4, so reading stops exactly at headerSize.
        if (headerSize == 124) {
            //skip reserved 4 bytes
            imageInputStream.skipBytes(4);
            this.intent = imageInputStream.readInt();
            this.profileOffset = imageInputStream.readInt();
            //skip reserved 4 bytes
            imageInputStream.skipBytes(4);
        }
        // Unlike readInfoHeader, the remaining data is read for every compression, including 4 and
        // 5, before the format code is chosen.
        int readBytes = (int) ((allocator.length - 14 - headerSize) / 4) * 4;
        readPixelData(imageInputStream, readBytes);
        switch ((int) compression) {
            case 4:
            case 5:
                //JPEG or PNG compression
                if (headerSize == 108) {
                    pixelFormat = 17;
                } else if (headerSize == 124) {
                    pixelFormat = 18;
                }
                break;
            default:
                if (bitsPerPixel == 1) {
                    pixelFormat = 10;
                } else if (bitsPerPixel == 4) {
                    pixelFormat = 11;
                } else if (bitsPerPixel == 8) {
                    pixelFormat = 12;
                } else if (bitsPerPixel == 16) {
                    pixelFormat = 13;
                    // With compression 0, the masks just read from the stream are replaced by the
                    // fixed defaults, for 16 bits here and for 32 bits below; other compressions
                    // keep the stream masks.
                    if ((int) compression == 0) {
                        //also BI_RGB settings
                        this.redMask = 0x7c00;
                        this.greenMask = 0x03e0;
                        this.blueMask = 0x001f;
                    }
                } else if (bitsPerPixel == 24) {
                    pixelFormat = 14;
                } else if (bitsPerPixel == 32) {
                    pixelFormat = 15;
                    if ((int) compression == 0) {
                        //also BI_RGB settings
                        this.redMask = 0x00ff0000;
                        this.greenMask = 0x0000ff00;
                        this.blueMask = 0x000000ff;
                    }
                }
                break;
        }
    }

    /**
     * Writes the 40 bytes of the basic layout whatever headerSize holds. Height is written as
     * stored, so topDown is not consulted, and the long fields are truncated to int.
     */
    public void writeHeader(ImageOutputStream imageOutputStream) throws IOException {
        //info header
        imageOutputStream.writeInt((int)headerSize);
        imageOutputStream.writeInt(width);
        imageOutputStream.writeInt(height);

        imageOutputStream.writeShort(planes); //planes
        imageOutputStream.writeShort(bitsPerPixel);
        imageOutputStream.writeInt((int) compression);
        imageOutputStream.writeInt((int) imageSize);

        imageOutputStream.writeInt(xPixelsPerMeter);
        imageOutputStream.writeInt(yPixelsPerMeter);
        imageOutputStream.writeInt((int) colorsUsed);
        imageOutputStream.writeInt((int) colorsImportant);
    }
}
