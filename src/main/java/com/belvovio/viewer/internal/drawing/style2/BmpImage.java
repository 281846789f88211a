/*
 * Converts between java.awt BufferedImage objects and in-memory BMP files, and keeps both the
 * decoded image and the BMP bytes on one object. The constructor encodes an image into bmpData as
 * a palette image, 32-bit bitfields, an embedded PNG or JPEG stream, or 24-bit rows. readDib,
 * loadDib and readBitmapCore build bmpData instead by putting a 14-byte file header in front of
 * DIB data taken from a larger byte array. getImage decodes lazily, first with ImageIO and then
 * with decodeImage, which parses the headers itself and builds rasters through createIndexedImage
 * and createDirectImage. equals and hashCode work on bmpData and length, so instances compare by
 * their file bytes, not by the image.
 */
package com.belvovio.viewer.internal.drawing.style2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

public final class BmpImage {
    /**
     * Decoded form of bmpData. It stays null until the constructor or setImage assigns it, or
     * until getImage decodes bmpData. The read methods set it to null only when they reject their
     * input.
     */
    private BufferedImage image;
    /**
     * Complete BMP file. The first 14 bytes are the file header ("BM", total size, a reserved zero
     * and the pixel offset), and the DIB starts at index 14.
     */
    byte[] bmpData;
    /**
     * Number of bytes after the file header, used by equals and hashCode as the byte count. The
     * constructor and readBitmapCore set it to bmpData.length - 14. readDib and loadDib set it
     * before the array is rounded up to a multiple of four, so there it can be smaller.
     */
    int length;
    /**
     * Cached hash. Zero means not yet computed, so a hash that really is zero is recomputed on
     * every call.
     */
    private int hashCache = 0;

    /**
     * The size field takes bmpData.length, so the array must already have its final size when this
     * runs.
     */
    private void writeFileHeader(int pixelArrayOffset) {
        // "BM" signature
        this.bmpData[0] = 66;
        this.bmpData[1] = 77;
        ByteReader.writeInt(this.bmpData, 2, this.bmpData.length);
        ByteReader.writeInt(this.bmpData, 6, 0);
        ByteReader.writeInt(this.bmpData, 10, pixelArrayOffset);
    }

    private void writeInfoHeader(int dibHeaderSize, int bitsPerPixel, int compression, int imageSize,
                                 int horizontalResolution, int verticalResolution) {
        // Width and height come from image, so this is usable only after image has been assigned.
        this.writeInfoHeader(dibHeaderSize, this.image.getWidth(), this.image.getHeight(), bitsPerPixel, compression, imageSize,
                horizontalResolution, verticalResolution);
    }

    /**
     * Writes a 40-byte info header starting at byte 14.
     */
    private void writeInfoHeader(int dibHeaderSize, int width, int height, int bitsPerPixel, int compression, int imageSize,
                                 int horizontalResolution, int verticalResolution) {
        ByteReader.writeInt(this.bmpData, 14, dibHeaderSize);
        ByteReader.writeInt(this.bmpData, 18, width);
        // The negated height marks the rows as stored top-down, which is why every writer in this
        // class fills row 0 first.
        ByteReader.writeInt(this.bmpData, 22, -height);
        // Writes one color plane. The colors-used and colors-important fields at 46 and 50 are
        // written as zero.
        ByteReader.writeShort(this.bmpData, 26, (short) 1);
        ByteReader.writeShort(this.bmpData, 28, (short) bitsPerPixel);
        ByteReader.writeInt(this.bmpData, 30, compression);
        ByteReader.writeInt(this.bmpData, 34, imageSize);
        ByteReader.writeInt(this.bmpData, 38, horizontalResolution);
        ByteReader.writeInt(this.bmpData, 42, verticalResolution);
        ByteReader.writeInt(this.bmpData, 46, 0);
        ByteReader.writeInt(this.bmpData, 50, 0);
    }

    /**
     * Writes the masks that follow the 40-byte header (bytes 54 to 69) in red, green, blue, alpha
     * order. With a 108-byte header the pixel offset becomes 14 + 108 = 122.
     */
    private void writeBitfields(int maskAlpha, int maskRed, int maskGreen, int maskBlue) {
        ByteReader.writeInt(this.bmpData, 54, maskRed);
        ByteReader.writeInt(this.bmpData, 58, maskGreen);
        ByteReader.writeInt(this.bmpData, 62, maskBlue);
        ByteReader.writeInt(this.bmpData, 66, maskAlpha);
        // color space type "Win "
        ByteReader.writeInt(this.bmpData, 70, 544106839);
        // Zeroes bytes 74 to 107 of the remaining header space.
        Arrays.fill(this.bmpData, 74, 108, (byte) 0);
    }

    /**
     * Empty instance for the read methods, which fill bmpData and length.
     */
    public BmpImage() {
    }

    /**
     * Encodes value into bmpData. When outFormatInfo is not null, element 0 receives formatInfo,
     * the compression value written to the header. useAvailableEncoders matters only for images
     * without alpha: then PNG or JPEG through ImageIO is tried before raw rows.
     */
    public BmpImage(BufferedImage value, boolean useAvailableEncoders, int[] outFormatInfo) throws ViewerException {
        this.image = value;
        ColorModel cm = this.image.getColorModel();
        int formatInfo = 0;
        if (cm.hasAlpha()) {
            // Indexed images of up to 8 bits keep their palette, alpha included.
            if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) cm;
                int bpp = icm.getPixelSize();
                int bits;
                // Rounds the bit depth up to 1, 2, 4 or 8: a depth of 3 becomes 4, and 5 to 8
                // become 8.
                if (bpp <= 2) {
                    bits = bpp;
                } else if (bpp <= 4) {
                    bits = 4;
                } else {
                    bits = 8;
                }
                // Palette entries are written for all 1 << bits indexes.
                int colors = 1 << bits;
                // Rows are padded to a multiple of 4 bytes. Width 10 at 4 bits gives (40 + 31) /
                // 32 * 4 = 8 bytes, of which 5 hold pixels.
                int rowBytes = (this.image.getWidth() * bits + 31) / 32 * 4;
                int indexSize = rowBytes * this.image.getHeight();
                // 54 is the 14-byte file header plus the 40-byte info header, and each palette
                // entry takes 4 bytes.
                int pixelArrayOffset = 54 + colors * 4;
                this.bmpData = new byte[pixelArrayOffset + indexSize];
                this.writeFileHeader(pixelArrayOffset);
                this.writeInfoHeader(40, bits, formatInfo, indexSize, 0, 0);
                int l = 54;

                // Each entry is stored blue, green, red, and the fourth byte carries the alpha.
                for (int i = 0; i < colors; ++i) {
                    this.bmpData[l++] = (byte) icm.getBlue(i);
                    this.bmpData[l++] = (byte) icm.getGreen(i);
                    this.bmpData[l++] = (byte) icm.getRed(i);
                    this.bmpData[l++] = (byte) icm.getAlpha(i);
                }

                Raster raster = this.image.getRaster();
                int valPerByte = 8 / bits;
                int lineLen = this.image.getWidth();
                int height = this.image.getHeight();
                l = 54 + colors * 4;

                // Each row starts at its own padded offset, so the padding bytes stay zero.
                for (int y = 0; y < height; ++y) {
                    int x = 0;
                    int writePos = l + rowBytes * y;
                    byte val = 0;

                    // Packs samples from the high bits down. With bits 4, the first sample goes to
                    // shift 4 and the second to shift 0. The full byte is flushed when the next
                    // sample arrives with x at 8.
                    for (int b = 0; b < lineLen; ++b) {
                        int val2 = raster.getSample(b, y, 0);
                        if (x >= 8) {
                            this.bmpData[writePos++] = val;
                            val = 0;
                            x = 0;
                        }

                        val = (byte) (val | val2 << (8 - bits - x));
                        x += bits;
                    }

                    // Writes the last byte of the row, which may be only partly filled.
                    if (x > 0) {
                        this.bmpData[writePos] = val;
                    }
                }
            } else {
                // Other images with alpha are written as 32-bit pixels with bitfields compression
                // (3) and a 108-byte header. Each pixel already takes 4 bytes, so no row padding
                // is needed.
                formatInfo = 3;
                int bitsPerPixel = 32;
                int pixelArrayOffset = 122;
                int imageSize = this.image.getWidth() * this.image.getHeight() * 4;
                this.bmpData = new byte[pixelArrayOffset + imageSize];
                this.writeFileHeader(pixelArrayOffset);
                this.writeInfoHeader(108, bitsPerPixel, formatInfo, imageSize, 0, 0);
                // The masks put alpha in the top byte, then red, green and blue, matching the ARGB
                // ints that getRGB returns.
                this.writeBitfields(-16777216, 16711680, '\uff00', 255);
                int writePos = pixelArrayOffset;

                for (int y = 0; y < this.image.getHeight(); ++y) {
                    for (int x = 0; x < this.image.getWidth(); ++x) {
                        // Writes the packed ARGB value for each pixel, top row first.
                        ByteReader.writeInt(this.bmpData, writePos, this.image.getRGB(x, y));
                        writePos += 4;
                    }
                }
            }
        } else {
            boolean useJpeg = false;
            boolean usePng = false;
            // Only checks whether ImageIO has a writer registered for each format.
            if (useAvailableEncoders) {
                useJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                usePng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] encodedData = null;
            if (useJpeg || usePng) {
                try {
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    // PNG is chosen when it is available and either the image is indexed or JPEG
                    // is unavailable; otherwise JPEG is used. formatInfo 5 or 4 is the header
                    // compression value for the embedded stream.
                    if (usePng && (cm instanceof IndexColorModel || !useJpeg)) {
                        formatInfo = 5;
                        ImageIO.write(this.image, "PNG", stream2);
                    } else {
                        formatInfo = 4;
                        ImageIO.write(this.image, "JPEG", stream2);
                    }

                    // Reached only when the write succeeded. An IOException leaves encodedData
                    // null, so the raw layouts below are used instead.
                    encodedData = stream2.toByteArray();
                } catch (IOException ignored) {
                }
            }

            // The embedded stream goes straight after the 54 header bytes, with a bit count of 0
            // and the stream length as the image size.
            if (encodedData != null) {
                int pixelArrayOffset = 54;
                this.bmpData = new byte[pixelArrayOffset + encodedData.length];
                this.writeFileHeader(pixelArrayOffset);
                this.writeInfoHeader(40, 0, formatInfo, encodedData.length, 0, 0);
                int readPos = 0;

                for (int writePos = pixelArrayOffset; readPos < encodedData.length; ++writePos) {
                    this.bmpData[writePos] = encodedData[readPos];
                    ++readPos;
                }
            } else if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) cm;
                int bpp = icm.getPixelSize();
                int bits;
                if (bpp <= 2) {
                    bits = bpp;
                } else if (bpp <= 4) {
                    bits = 4;
                } else {
                    bits = 8;
                }

                int colors = 1 << bits;
                int rowBytes = (this.image.getWidth() * bits + 31) / 32 * 4;
                int indexSize = rowBytes * this.image.getHeight();
                int pixelArrayOffset = 54 + colors * 4;
                this.bmpData = new byte[pixelArrayOffset + indexSize];
                this.writeFileHeader(pixelArrayOffset);
                this.writeInfoHeader(40, bits, formatInfo, indexSize, 0, 0);
                int l = 54;

                for (int i = 0; i < colors; ++i) {
                    this.bmpData[l++] = (byte) icm.getBlue(i);
                    this.bmpData[l++] = (byte) icm.getGreen(i);
                    this.bmpData[l++] = (byte) icm.getRed(i);
                    this.bmpData[l++] = 0;
                }

                Raster raster = this.image.getRaster();
                int valPerByte = 8 / bits;
                int lineLen = this.image.getWidth();
                int height = this.image.getHeight();
                l = 54 + colors * 4;

                for (int y = 0; y < height; ++y) {
                    int x = 0;
                    int writePos = l + rowBytes * y;
                    byte val = 0;

                    for (int b = 0; b < lineLen; ++b) {
                        int val2 = raster.getSample(b, y, 0);
                        if (x >= 8) {
                            this.bmpData[writePos++] = val;
                            val = 0;
                            x = 0;
                        }

                        val = (byte) (val | val2 << (8 - bits - x));
                        x += bits;
                    }

                    if (x > 0) {
                        this.bmpData[writePos] = val;
                    }
                }
            } else {
                // Remaining images become 24-bit rows padded to 4 bytes. Width 3 gives (72 + 31) /
                // 32 * 4 = 12 bytes: 9 used and 3 of padding.
                int bits = 24;
                int pixelArrayOffset = 54;
                int rowBytes = (this.image.getWidth() * bits + 31) / 32 * 4;
                int imageSize = rowBytes * this.image.getHeight();
                this.bmpData = new byte[pixelArrayOffset + imageSize];
                this.writeFileHeader(pixelArrayOffset);
                formatInfo = 0;
                this.writeInfoHeader(40, bits, formatInfo, imageSize, 0, 0);

                for (int y = 0; y < this.image.getHeight(); ++y) {
                    int writePos = pixelArrayOffset + y * rowBytes;

                    for (int x = 0; x < this.image.getWidth(); ++x) {
                        // Stores the low three bytes of the ARGB value as blue, green, red and
                        // drops the alpha.
                        int rgb = this.image.getRGB(x, y);
                        this.bmpData[writePos++] = (byte) rgb;
                        this.bmpData[writePos++] = (byte) (rgb >> 8);
                        this.bmpData[writePos++] = (byte) (rgb >> 16);
                    }
                }
            }
        }

        if (outFormatInfo != null) {
            outFormatInfo[0] = formatInfo;
        }

        // Counts everything after the 14-byte file header.
        this.length = this.bmpData.length - 14;
    }

    /**
     * Builds a BMP from a DIB header at offset and pixel data at dataStart in the same array, with
     * the palette placed between them. dibLength is how many bytes of header plus palette the
     * source holds. Returns the position just past the consumed span. On rejection it clears image
     * and length and returns offset unchanged.
     */
    public int readDib(byte[] data, int offset, int dibLength, int dataStart, int dataLength) throws IOException {
        // Span from the header start to the end of the pixel data. The palette check below may
        // enlarge it.
        this.length = dataStart + dataLength - offset;
        if (this.length < 40 || offset < 0 || offset > data.length - 40) {
            this.image = null;
            this.length = 0;
            return offset;
        } else {
            int bpp = ByteReader.readUnsignedShort(data, offset + 14);
            int headerSize = ByteReader.readInt(data, offset);
            int colorMapLength = 0;
            int compression = ByteReader.readInt(data, offset + 16);
            // Below 15 bits per pixel there is a palette. The colors-used field at +32 sets its
            // size, and 0 or more than 1 << bpp means the full 1 << bpp. Example: bpp 8 with
            // colors-used 0 gives 256 entries, or 1024 bytes.
            if (bpp < 15) {
                int colorsUsed = ByteReader.readInt(data, offset + 32);
                if (colorsUsed == 0 || colorsUsed > 1 << bpp) {
                    colorsUsed = 1 << bpp;
                }

                colorMapLength = colorsUsed * 4;
            } else if (headerSize == 40 && compression == 3) {
                colorMapLength = 12;
            }

            // Rejects negative sizes and any header or pixel range past the end of data. The long
            // casts keep these sums from overflowing.
            if (headerSize < 0 || headerSize > this.length || dataLength < 0 || dibLength < 0 || dataStart < 0
                    || (long) offset + Math.max(headerSize, dibLength) > data.length
                    || (long) dataStart + dataLength > data.length) {
                this.image = null;
                this.length = 0;
                return offset;
            }

            // Makes room for the header, the full palette and the pixels when the source span is
            // shorter than that.
            if (this.length - headerSize - dataLength < colorMapLength) {
                this.length = headerSize + dataLength + colorMapLength;
            }

            // Rounds up to a multiple of 4: a length of 1063 gives 1077, which is rounded to 1080.
            int arraySize = 14 + this.length;
            if (arraySize % 4 != 0) {
                arraySize = (arraySize / 4 + 1) * 4;
            }

            this.bmpData = new byte[arraySize];

            int m;
            // Copies the header unchanged; the fields written afterwards override parts of it.
            for (m = 0; m < headerSize; ++m) {
                this.bmpData[14 + m] = data[offset + m];
            }

            // For anything but bitfields, the colors-used field (at 14 + 32) is set to the number
            // of entries actually reserved, which is 0 when there is no palette.
            if (compression != 3) {
                ByteReader.writeInt(this.bmpData, 46, colorMapLength / 4);
            }

            // a palette missing from the source gets a grayscale ramp
            int paletteBytes = dibLength - headerSize;
            // Example of the ramp: with 2 entries (8 bytes) the values are 255 * 0 / 4 = 0 and 255
            // * 4 / 4 = 255. With 256 entries, the last one (m = 1020) gives 255. The bound on
            // bmpData keeps the writes inside the array.
            if (paletteBytes < colorMapLength) {
                for (m = 0; m < colorMapLength && 14 + headerSize + m + 3 < this.bmpData.length; m += 4) {
                    byte val = (byte) (255 * m / (colorMapLength - 4));
                    int writePos = 14 + headerSize + m;
                    this.bmpData[writePos] = val;
                    this.bmpData[writePos + 1] = val;
                    this.bmpData[writePos + 2] = val;
                    this.bmpData[writePos + 3] = 0;
                }
            } else {
                // A complete source palette is copied only up to the computed length, so any extra
                // bytes are dropped.
                paletteBytes = colorMapLength;
            }

            int readPos = offset + headerSize;
            int writePos = 14 + headerSize;

            // Copies whatever source palette exists over the start of the ramp. A short palette
            // keeps its real entries, and only the rest is gray.
            for (int i = 0; i < paletteBytes; ++i) {
                this.bmpData[writePos + i] = data[readPos + i];
            }

            // Pixels begin right after the full palette, and this same position becomes the pixel
            // offset in the file header.
            writePos = 14 + headerSize + colorMapLength;

            for (int i = 0; i < dataLength; ++i) {
                this.bmpData[writePos + i] = data[dataStart + i];
            }

            // Zeroes the rounding bytes at the end of the array.
            for (int i = this.length + 14; i < arraySize; ++i) {
                this.bmpData[i] = 0;
            }

            this.bmpData[0] = 66;
            this.bmpData[1] = 77;
            // The size field takes the rounded array length, not 14 + length.
            ByteReader.writeInt(this.bmpData, 2, this.bmpData.length);
            ByteReader.writeInt(this.bmpData, 6, 0);
            ByteReader.writeInt(this.bmpData, 10, writePos);
            return offset + this.length;
        }
    }

    /**
     * Wraps dibLength contiguous DIB bytes from offset in a file header. Input shorter than 40
     * bytes clears image and length and leaves bmpData untouched.
     */
    public void loadDib(byte[] data, int offset, int dibLength, boolean isOS2Image) throws IOException {
        this.length = dibLength;
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
        } else {
            int arraySize = 14 + this.length;
            if (arraySize % 4 != 0) {
                // Rounds past the next multiple of 4: 14 + 41 = 55 becomes (13 + 2) * 4 = 60. A
                // total already divisible by 4 stays as it is.
                arraySize = (arraySize / 4 + 2) * 4;
            }

            this.bmpData = new byte[arraySize];

            int z;
            for (z = 0; z < this.length; ++z) {
                this.bmpData[14 + z] = data[offset + z];
            }

            for (z = this.length + 14; z < arraySize; ++z) {
                this.bmpData[z] = 0;
            }

            this.bmpData[0] = 66;
            this.bmpData[1] = 77;
            // Unlike in readDib, the size field here is the unrounded 14 + length.
            ByteReader.writeInt(this.bmpData, 2, 14 + this.length);
            ByteReader.writeInt(this.bmpData, 6, 0);
            int headerSize = ByteReader.readInt(data, offset);
            short bpp = ByteReader.readShort(data, offset + 14);
            int colorCount = ByteReader.readInt(data, offset + 32);
            // When the colors-used field is 0 and the depth is at most 8 bits, a full palette is
            // assumed, for example 256 entries at 8 bits.
            if (colorCount == 0 && bpp <= 8) {
                colorCount = 1 << bpp;
            }

            // Parsed as (isOS2Image && bpp > 8) || bpp > 16. Only these cases leave the palette
            // out of the pixel offset.
            if (isOS2Image && bpp > 8 || bpp > 16) {
                colorCount = 0;
            }

            // The pixel offset is the file header plus the info header plus the palette. A 40-byte
            // header at 8 bits with 256 entries gives 14 + 40 + 1024 = 1078. When isOS2Image is
            // set, palette entries count as 2 bytes.
            ByteReader.writeInt(this.bmpData, 10, 14 + headerSize + colorCount * (isOS2Image ? 2 : 4));
        }
    }

    /**
     * Reads a compact bitmap record at offset and turns it into a BMP with a 40-byte info header;
     * the return value is the number of bytes consumed from offset. The guard compares dataLength
     * - offset with 16, so dataLength acts as an end position in data. Shorter input clears every
     * field and returns 0.
     */
    public int readBitmapCore(byte[] data, int offset, int dataLength) throws ViewerException {
        int startOffset = offset;
        if (dataLength - offset < 16) {
            this.image = null;
            this.length = 0;
            this.bmpData = null;
            return 0;
        } else {
            // Layout as read: a skipped short, width at +2, height at +4, another skipped short,
            // the bit count in the byte at +9, and pixel rows from +10.
            ByteReader.readShort(data, offset);
            offset += 2;
            short nWidth = ByteReader.readShort(data, offset);
            offset += 2;
            short nHeight = ByteReader.readShort(data, offset);
            offset += 2;
            ByteReader.readShort(data, offset);
            offset += 2;
            // The pre-increment skips the byte at +8 before the bit count is read.
            short bpp = data[++offset];
            ++offset;
            // Source rows are padded to 2 bytes and BMP rows to 4. Width 10 at 1 bit gives 2
            // source bytes and 4 output bytes per row.
            int scanLineMap = (bpp * nWidth + 15) / 16 * 2;
            int newScanLine = (bpp * nWidth + 31) / 32 * 4;
            int cEntries = 0;
            // Below 16 bits, room for 1 << bpp palette entries is reserved; those bytes are left
            // as zero here.
            if (bpp < 16) {
                cEntries = 1 << bpp;
            }

            int arrayIndexCounterLocal = 54 + cEntries * 4;
            int nPalSize = newScanLine * nHeight;
            this.bmpData = new byte[arrayIndexCounterLocal + nPalSize];
            this.length = this.bmpData.length - 14;
            this.writeFileHeader(arrayIndexCounterLocal);
            // writeInfoHeader negates the height, so the source rows are copied in their original
            // order as top-down rows.
            this.writeInfoHeader(40, nWidth, nHeight, bpp, 0, nPalSize, 0, 0);

            for (int i = 0; i < nHeight; ++i) {
                // Copies only the used source bytes of each row; the extra output padding stays
                // zero.
                System.arraycopy(data, offset + scanLineMap * i, this.bmpData, arrayIndexCounterLocal + newScanLine * i, scanLineMap);
            }

            offset += scanLineMap * nHeight;
            return offset - startOffset;
        }
    }

    /**
     * Decodes a complete BMP file without reporting its compression.
     */
    static BufferedImage decodeBytes(byte[] bytes) {
        return decodeImage(bytes, null);
    }

    /**
     * Parses a BMP file (file header at 0, DIB at 14) into a BufferedImage. It returns null for
     * compression values it does not handle and for truncated uncompressed pixel data. When
     * outFormat is not null, element 0 receives the compression value.
     */
    static BufferedImage decodeImage(byte[] bytes, int[] outFormat) {
        BufferedImage result = null;
        byte infoHeaderOffset = 14;
        ColorModel colorModel = null;
        // Reads the pixel-data offset at byte 10; the palette-size and pixel computations below
        // start from it.
        int headerSize = ByteReader.readInt(bytes, 10);
        int dibHeaderSize = ByteReader.readInt(bytes, infoHeaderOffset);
        int width;
        int height;
        short bitsPerPixel;
        int compressionType = 0;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;
        // A 12-byte header stores width and height as shorts and the bit count at +10, and has no
        // compression field.
        if (dibHeaderSize == 12) {
            width = ByteReader.readShort(bytes, infoHeaderOffset + 4);
            height = ByteReader.readShort(bytes, infoHeaderOffset + 6);
            bitsPerPixel = ByteReader.readShort(bytes, infoHeaderOffset + 10);
        } else {
            width = ByteReader.readInt(bytes, infoHeaderOffset + 4);
            height = ByteReader.readInt(bytes, infoHeaderOffset + 8);
            bitsPerPixel = ByteReader.readShort(bytes, infoHeaderOffset + 14);
            compressionType = ByteReader.readInt(bytes, infoHeaderOffset + 16);
            ByteReader.readInt(bytes, infoHeaderOffset + 32);
            // Masks follow the 40-byte header when the compression is bitfields or the header is
            // larger. Alpha is read only when the header reaches past 52 bytes.
            if (dibHeaderSize > 40 || compressionType == 3) {
                redMask = ByteReader.readInt(bytes, infoHeaderOffset + 40);
                greenMask = ByteReader.readInt(bytes, infoHeaderOffset + 44);
                blueMask = ByteReader.readInt(bytes, infoHeaderOffset + 48);
                if (dibHeaderSize > 52) {
                    alphaMask = ByteReader.readInt(bytes, infoHeaderOffset + 52);
                }
            }
        }

        int absHeight = Math.abs(height);
        if (outFormat != null) {
            outFormat[0] = compressionType;
        }

        // Only the two uncompressed layouts are checked against the array length; embedded streams
        // are left to ImageIO.
        if ((compressionType == 0 || compressionType == 3)
                && !fitsPixelData(bytes, headerSize, width, absHeight, bitsPerPixel)) {
            return null;
        }

        switch (compressionType) {
            case 0:
                // Row stride padded to 4 bytes: width 5 at 24 bits gives (120 + 31) / 32 * 4 = 16
                // bytes.
                int newScanLine = (width * bitsPerPixel + 31) / 32 * 4;
                int scanLineMap;
                byte[] palette;
                int indexCounter;
                int i;
                int colorPaletteOffset;
                // One-bit images get a 2-entry color model. Palette bytes are reordered from blue,
                // green, red to red, green, blue.
                if (bitsPerPixel == 1) {
                    scanLineMap = 2;
                    palette = new byte[scanLineMap * 3 + 3];
                    indexCounter = 0;

                    for (i = 0; i < 3; ++i) {
                        colorPaletteOffset = infoHeaderOffset + dibHeaderSize + i * 4;
                        palette[indexCounter++] = bytes[colorPaletteOffset + 2];
                        palette[indexCounter++] = bytes[colorPaletteOffset + 1];
                        palette[indexCounter++] = bytes[colorPaletteOffset];
                    }

                    colorModel = new IndexColorModel(bitsPerPixel, scanLineMap, palette, 0, false);
                    result = createIndexedImage((ColorModel) colorModel, width, height, bytes, headerSize, bitsPerPixel, newScanLine);
                    break;
                } else {
                    if (bitsPerPixel <= 8) {
                        // The entry count comes from the gap between the headers and the pixel
                        // offset. A 40-byte header with pixels at 1078 gives (1078 - 14 - 40) / 4
                        // = 256.
                        scanLineMap = (headerSize - infoHeaderOffset - dibHeaderSize) / 4;
                        palette = new byte[scanLineMap * 3 + 3];
                        indexCounter = 0;

                        for (i = 0; i < scanLineMap; ++i) {
                            colorPaletteOffset = infoHeaderOffset + dibHeaderSize + i * 4;
                            palette[indexCounter++] = bytes[colorPaletteOffset + 2];
                            palette[indexCounter++] = bytes[colorPaletteOffset + 1];
                            palette[indexCounter++] = bytes[colorPaletteOffset];
                        }

                        colorModel = new IndexColorModel(bitsPerPixel, scanLineMap, palette, 0, false);
                        result = createIndexedImage((ColorModel) colorModel, width, height, bytes, headerSize, bitsPerPixel, newScanLine);
                        break;
                    }

                    if (bitsPerPixel == 16) {
                        // Uncompressed 16-bit pixels use 5-5-5 red, green and blue masks.
                        result = createDirectImage(width, height, bytes, headerSize, bitsPerPixel, 31744, 992, 31, alphaMask, newScanLine);
                        return normalizeImage(result);
                    }

                    if (bitsPerPixel == 24) {
                        // The constants select sRGB, no alpha, opaque transparency and a byte
                        // transfer type. createIndexedImage swaps each pixel's bytes into red,
                        // green, blue order for this model.
                        colorModel = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
                        result = createIndexedImage((ColorModel) colorModel, width, height, bytes, headerSize, bitsPerPixel, newScanLine);
                        break;
                    }

                    // Any other uncompressed depth is decoded under fixed 8-bit red, green and
                    // blue masks with no alpha.
                    result = createDirectImage(width, height, bytes, headerSize, bitsPerPixel, 16711680, '\uff00', 255, 0, newScanLine);
                    return normalizeImage(result);
                }
            // These compression values leave result and colorModel null, so the method returns
            // null.
            case 1:
            case 2:
            default:
                break;
            case 3:
                result = createDirectImage(width, height, bytes, headerSize, bitsPerPixel, redMask, greenMask, blueMask, alphaMask, (width * bitsPerPixel + 31) / 32 * 4);
                return normalizeImage(result);
            // For an embedded PNG or JPEG, ImageIO reads from the pixel offset to the end of the
            // array; a read error yields null.
            case 4:
            case 5:
                try {
                    result = ImageIO.read(new ByteArrayInputStream(bytes, headerSize, bytes.length - headerSize));
                } catch (IOException ignored) {
                }
                return result;
        }

        // Palette results are normalized here, while the 24-bit component image is returned as
        // built.
        if (colorModel != null && colorModel instanceof IndexColorModel) {
            result = normalizeImage(result);
        }

        return result;
    }

    private static boolean fitsPixelData(byte[] bytes, int offset, int width, int height, int bitsPerPixel) {
        if (width <= 0 || height <= 0 || bitsPerPixel <= 0 || offset < 0 || offset > bytes.length) {
            return false;
        }
        // Computed in long so large widths cannot overflow. Width 100 at 24 bits needs 300 bytes
        // per row, so 300 * height bytes must remain after offset.
        long rowBytes = ((long) width * bitsPerPixel + 31) / 32 * 4;
        return rowBytes * height <= bytes.length - offset;
    }

    /**
     * Round-trips the image through PNG encoding and ImageIO decoding, so callers get the image
     * type that the PNG reader produces. Four zero bytes are appended after the stream. On an
     * IOException or IndexOutOfBoundsException the input image is returned unchanged.
     */
    private static BufferedImage normalizeImage(BufferedImage result) {
        ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();

        try {
            ImageIO.write(result, "png", tmpStream);
            tmpStream.write(0);
            tmpStream.write(0);
            tmpStream.write(0);
            tmpStream.write(0);
            result = ImageIO.read(new ByteArrayInputStream(tmpStream.toByteArray()));
        } catch (IOException ignored) {
        } catch (IndexOutOfBoundsException ignored) {
        }

        return result;
    }

    /**
     * Copies pixel rows into a packed byte raster for cm. Here stride carries the bits per pixel
     * and bitsInPixel the padded source row length in bytes. A positive height means the source
     * rows run bottom-up.
     */
    private static BufferedImage createIndexedImage(ColorModel cm, int width, int height, byte[] bytes, int offset, int stride, int bitsInPixel) {
        BufferedImage result = null;
        int byteHeight = Math.abs(height);
        // Sized as the 2-byte-padded row length times the row count (the * 4 and / 4 cancel).
        // Width 10 at 4 bits gives (40 + 15) / 16 * 2 = 6 bytes per row.
        byte[] imageData = new byte[((width * stride + 15) / 16 * 2 * byteHeight * 4 + 3) / 4];
        int imageCounter = 0;
        int scanlineStep;
        // For bottom-up data, the walk starts at the last stored row and the step turns negative,
        // so image row 0 is read from the end.
        if (height > 0) {
            scanlineStep = offset + (byteHeight - 1) * bitsInPixel;
            bitsInPixel = -bitsInPixel;
        } else {
            scanlineStep = offset;
        }

        int i;
        byte val;
        if (stride <= 8) {
            // Up to 8 bits, each row contributes only its used bytes, (width * stride + 7) / 8,
            // and the padding is dropped. Width 10 at 4 bits copies 5 bytes.
            i = (width * stride + 7) / 8;

            for (int y = 0; y < byteHeight; ++y) {
                int scanlinePos = scanlineStep;

                for (int x = 0; x < i; ++x) {
                    val = bytes[scanlinePos++];
                    imageData[imageCounter++] = val;
                }

                scanlineStep += bitsInPixel;
            }
        } else {
            int x;
            int xOffset;
            // 16-bit samples have their two bytes swapped.
            if (stride == 16) {
                imageCounter = 0;

                for (i = 0; i < byteHeight; ++i) {
                    x = scanlineStep;

                    for (xOffset = 0; xOffset < width; x += 2) {
                        imageData[imageCounter++] = bytes[x + 1];
                        imageData[imageCounter++] = bytes[x];
                        ++xOffset;
                    }

                    scanlineStep += bitsInPixel;
                }
            } else {
                int bytesPerPixel;
                // 24-bit pixels are written out as red, green, blue from the stored blue, green,
                // red.
                if (stride == 24) {
                    bytesPerPixel = stride / 8;
                    imageCounter = 0;

                    for (i = 0; i < byteHeight; ++i) {
                        x = scanlineStep;

                        for (xOffset = 0; xOffset < width; x += bytesPerPixel) {
                            imageData[imageCounter++] = bytes[x + 2];
                            imageData[imageCounter++] = bytes[x + 1];
                            imageData[imageCounter++] = bytes[x];
                            ++xOffset;
                        }

                        scanlineStep += bitsInPixel;
                    }
                } else if (stride == 32) {
                    imageCounter = 0;

                    for (i = 0; i < byteHeight; ++i) {
                        x = scanlineStep;

                        for (xOffset = 0; xOffset < width; x += 4) {
                            imageData[imageCounter++] = bytes[x + 3];
                            imageData[imageCounter++] = bytes[x + 2];
                            imageData[imageCounter++] = bytes[x + 1];
                            imageData[imageCounter++] = bytes[x];
                            ++xOffset;
                        }

                        scanlineStep += bitsInPixel;
                    }
                }
            }
        }

        DataBufferByte dataBuffer1 = new DataBufferByte(imageData, imageData.length);
        // The sample model from cm decides how the packed bytes map to pixels, so imageData must
        // match its row layout.
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, byteHeight), dataBuffer1, null);
        result = new BufferedImage(cm, raster, false, null);
        return result;
    }

    /**
     * Builds an image with a DirectColorModel from the given masks. stride is the bits per pixel
     * and bitsInPixel the padded source row length. Depths other than up to 8, 16, 24 or 32 return
     * null.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] bytes, int offset, int stride, int redMask, int greenMask, int blueMask, int alphaMask, int bitsInPixel) {
        BufferedImage result = null;
        int i = 0;
        // A zero alpha mask selects the model without alpha.
        boolean hasAlpha = alphaMask != 0;
        int byteHeight = Math.abs(height);
        // positive height means rows are stored bottom-up
        if (height > 0) {
            i = offset + (byteHeight - 1) * bitsInPixel;
            bitsInPixel = -bitsInPixel;
        } else {
            i = offset;
        }

        ColorModel cm;
        if (hasAlpha) {
            cm = new DirectColorModel(stride, redMask, greenMask, blueMask, alphaMask);
        } else {
            cm = new DirectColorModel(stride, redMask, greenMask, blueMask);
        }

        // Each element of the output array holds one whole pixel, so each array has width * height
        // elements.
        int bytesPerPixel = stride / 8;
        DataBuffer dataBuffer;
        int scanlineStep;
        int y;
        if (stride <= 8) {
            scanlineStep = 0;
            byte[] imageData = new byte[width * byteHeight];

            for (y = 0; y < byteHeight; ++y) {
                int scanlinePos = i;

                for (int x = 0; x < width; ++x) {
                    byte val = bytes[scanlinePos];
                    imageData[scanlineStep++] = val;
                    scanlinePos += bytesPerPixel;
                }

                i += bitsInPixel;
            }

            dataBuffer = new DataBufferByte(imageData, imageData.length);
        } else if (stride == 16) {
            scanlineStep = 0;
            short[] imageData = new short[width * byteHeight];

            for (y = 0; y < byteHeight; ++y) {
                int scanlinePos = i;

                for (int x = 0; x < width; ++x) {
                    // Each 16-bit pixel comes from ByteReader.readShort at the pixel's position.
                    short val = ByteReader.readShort(bytes, scanlinePos);
                    imageData[scanlineStep++] = val;
                    scanlinePos += bytesPerPixel;
                }

                i += bitsInPixel;
            }

            dataBuffer = new DataBufferUShort(imageData, imageData.length);
        } else if (stride == 24) {
            scanlineStep = 0;
            int[] imageData = new int[width * byteHeight];

            for (y = 0; y < byteHeight; ++y) {
                int scanlinePos = i;

                for (int x = 0; x < width; ++x) {
                    // Builds each 24-bit pixel as red << 16 | green << 8 | blue from the stored
                    // blue, green, red bytes, matching masks such as 0xFF0000.
                    imageData[scanlineStep++] = ((bytes[scanlinePos + 2] & 0xFF) << 16) + ((bytes[scanlinePos + 1] & 0xFF) << 8) + (bytes[scanlinePos] & 0xFF);
                    scanlinePos += bytesPerPixel;
                }

                i += bitsInPixel;
            }

            dataBuffer = new DataBufferInt(imageData, imageData.length);
        } else {
            // For an unsupported depth, result is still null at this point.
            if (stride != 32) {
                return result;
            }

            scanlineStep = 0;
            int[] imageData = new int[width * byteHeight];

            for (y = 0; y < byteHeight; ++y) {
                int scanlinePos = i;

                for (int x = 0; x < width; ++x) {
                    // Each 32-bit pixel is read as one int with ByteReader.readInt, and the masks
                    // pick the channels out of it.
                    int val = ByteReader.readInt(bytes, scanlinePos);
                    imageData[scanlineStep++] = val;
                    scanlinePos += bytesPerPixel;
                }

                i += bitsInPixel;
            }

            dataBuffer = new DataBufferInt(imageData, imageData.length);
        }

        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, byteHeight), dataBuffer, null);
        result = new BufferedImage(cm, raster, false, null);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their length matches and their bytes compare equal.
        // Checking i and i + 14 for every i below length covers indexes 0 to length + 13, which is
        // the whole file when length is bmpData.length - 14. The image field is ignored.
        if (obj != null && obj instanceof BmpImage) {
            BmpImage item = (BmpImage) obj;
            if (this.length != item.length) {
                return false;
            } else {
                for (int i = 0; i < this.length; ++i) {
                    if (this.bmpData[i] != item.bmpData[i] || this.bmpData[i + 14] != item.bmpData[i + 14]) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the first length bytes, so instances that are equal under equals get the
        // same hash. The hash is computed once and cached; a later change to bmpData does not
        // refresh it.
        if (this.hashCache == 0) {
            int hashcode = 0;

            for (int i = 0; i < this.length; ++i) {
                hashcode = hashcode * 31 + this.bmpData[i];
            }

            this.hashCache = hashcode;
        }

        return this.hashCache;
    }

    public BufferedImage getImage() {
        // Decodes lazily from bmpData: ImageIO first, then decodeBytes if ImageIO returns null or
        // throws. Any exception is swallowed, so the result can stay null.
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.bmpData));
            } catch (Exception ignored) {
            }

            if (this.image == null) {
                try {
                    this.image = decodeBytes(this.bmpData);
                } catch (Exception ignored) {
                }
            }
        }

        return this.image;
    }

    /**
     * Replaces only the cached image; bmpData and length are not touched, so equals and hashCode
     * are unaffected.
     */
    public void setImage(BufferedImage value) {
        this.image = value;
    }
}
