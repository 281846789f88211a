/*
 * Converts between Java images and BMP file bytes. The constructor encodes a BufferedImage into a
 * BMP held in data, as indexed pixels, as direct pixels or as an embedded PNG or JPEG stream.
 * readRawPixels, loadDib and readDib instead build data by wrapping or rearranging DIB bytes taken
 * from a larger buffer. The static decode turns BMP bytes back into a BufferedImage, with
 * buildIndexedImage and buildDirectImage reordering the stored rows and normalizeImage re-reading
 * results through PNG. getImage links the two sides by decoding data lazily the first time the
 * image is requested and caching it in image.
 */
package com.belvovio.viewer.internal.bmp;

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

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

/**
 * Holds a bitmap both as a BufferedImage and as the bytes of a BMP file.
 */
public final class BmpImage {
    /**
     * Cached decoded image; it stays null until getImage decodes data, and it is set to null when
     * the loaders reject input that is too short.
     */
    private BufferedImage image;
    /**
     * Complete BMP file bytes, beginning with the 14-byte file header that each builder writes at
     * offsets 0 to 13.
     */
    byte[] data;
    /**
     * Byte count after the 14-byte file header in the constructor and in readDib; in loadDib it is
     * the DIB length as passed in, and in readRawPixels it is the computed DIB span. equals and
     * hashCode look only at this many bytes.
     */
    int length;
    /**
     * Cached hashCode, holding 0 until it is computed.
     */
    private int hash = 0;

    public BmpImage() {
    }

    /**
     * Encodes image into data. With an alpha channel it writes either a palette carrying per-entry
     * alpha or 32-bit bitfield pixels. Without alpha it tries an embedded PNG or JPEG when
     * allowEncoded is set, then falls back to a plain palette or to 24-bit pixels. When formatOut
     * is non-null, its first element receives the compression code that was written to the info
     * header.
     */
    public BmpImage(BufferedImage image, boolean allowEncoded, int[] formatOut) throws EmfException {
        this.image = image;
        // Compression code for the info header: 0 for plain pixels, 3 for bitfields, 4 for JPEG
        // and 5 for PNG, matching the BMP compression values.
        int format = 0;
        ColorModel colorModel = image.getColorModel();

        if (colorModel.hasAlpha()) {
            if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                IndexColorModel indexedModel = (IndexColorModel) colorModel;
                int bitsPerPixel = indexedModel.getPixelSize();
                // Depths 1 and 2 are kept as they are; 3 and 4 round up to 4, and 5 to 8 round up
                // to 8, so a whole number of pixels fits in each byte.
                if (bitsPerPixel > 2) {
                    if (bitsPerPixel <= 4) {
                        bitsPerPixel = 4;
                    } else {
                        bitsPerPixel = 8;
                    }
                }
                int color = 1 << bitsPerPixel;
                // Rows are padded to a multiple of 4 bytes. For example, width 10 at 4 bits is 40
                // bits, and (40 + 31) / 32 * 4 = 8 bytes.
                int rowSize = (image.getWidth() * bitsPerPixel + 31) / 32 * 4;
                int imageSize = rowSize * image.getHeight();
                // The file header, the 40-byte info header, then 4 bytes for each of the 1 <<
                // bitsPerPixel palette entries; an 8-bit image gives 14 + 40 + 1024 = 1078.
                int headerSize = 14 + 40 + color * 4;
                this.data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                writeInfoHeader(40, bitsPerPixel, 0, imageSize, 0, 0);
                int palettePos = 14 + 40;
                // Palette entries are stored blue, green, red, with the entry's alpha in the
                // fourth byte.
                for (int i = 0; i < color; ++i) {
                    this.data[palettePos++] = (byte) indexedModel.getBlue(i);
                    this.data[palettePos++] = (byte) indexedModel.getGreen(i);
                    this.data[palettePos++] = (byte) indexedModel.getRed(i);
                    this.data[palettePos++] = (byte) indexedModel.getAlpha(i);
                }
                Raster raster = image.getRaster();
                int span = 8 / bitsPerPixel;
                int w = image.getWidth();
                int h = image.getHeight();
                int pixelPos = headerSize;
                // Samples are packed most significant bits first. value collects one byte and is
                // flushed when the next pixel would overflow it: at 4 bits, pixel 0 is shifted
                // left by 4, pixel 1 by 0, and the byte is written when pixel 2 arrives.
                for (int y2 = 0; y2 < h; ++y2) {
                    int pix = 0;
                    int offset = pixelPos + rowSize * y2;
                    int value = 0;
                    for (int x = 0; x < w; ++x) {
                        int sample = raster.getSample(x, y2, 0);
                        if (pix >= 8) {
                            this.data[offset++] = (byte) value;
                            value = 0;
                            pix = 0;
                        }
                        value |= sample << (8 - bitsPerPixel - pix);
                        pix += bitsPerPixel;
                    }
                    // Flushes the last, partly filled byte of the row; the padding bytes keep the
                    // zero value they had when allocated.
                    if (pix > 0) {
                        this.data[offset] = (byte) value;
                    }
                }
            } else {
                // Alpha images that are not indexed use a 108-byte info header with bitfield
                // masks, so pixel data starts at 14 + 108 = 122.
                int bitsPerPixel = 32;
                int headerSize = 122;
                // Used as the step per pixel. At 4 bytes per pixel each row is already a multiple
                // of 4 bytes, so rows follow one another with no padding.
                int rowSize = 4;
                int imageSize = image.getWidth() * image.getHeight() * 4;
                this.data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                format = 3;
                writeInfoHeader(108, bitsPerPixel, format, imageSize, 0, 0);
                // Alpha is in the top byte, then red, green and blue, matching the ARGB int
                // returned by getRGB.
                writeBitmapInfo(0xff000000, 0xff0000, 0xff00, 0xff);
                int pos = headerSize;
                for (int y2 = 0; y2 < image.getHeight(); ++y2) {
                    for (int x = 0; x < image.getWidth(); ++x) {
                        // Pixels are written top row first; writeInfoHeader stores a negative
                        // height, which marks the rows as top-down.
                        DataReader.writeInt(this.data, pos, image.getRGB(x, y2));
                        pos += rowSize;
                    }
                }
            }
        } else {
            boolean jpg = false;
            boolean png = false;
            // Encoded output is tried only when the caller allows it and ImageIO has a writer for
            // that format.
            if (allowEncoded) {
                jpg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                png = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            byte[] array = null;
            if (jpg || png) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images, or when no JPEG writer exists; any other
                    // image is written as JPEG.
                    if (png && (colorModel instanceof IndexColorModel || jpg == false)) {
                        format = 5;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        format = 4;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    // If the write throws, array stays null and one of the uncompressed branches
                    // below is used instead.
                    array = stream.toByteArray();
                } catch (IOException ignored) {
                }
            }
            if (array != null) {
                int imageSize = array.length;
                int headerSize = 14 + 40;
                this.data = new byte[headerSize + imageSize];
                writeFileHeader(headerSize);
                // Embedded streams use a bit count of 0 and the encoded byte length as the image
                // size, the layout BMP uses for JPEG and PNG payloads.
                writeInfoHeader(40, 0, format, imageSize, 0, 0);
                // The encoded stream follows the headers directly, so the pixel data offset equals
                // headerSize.
                int m = headerSize;
                for (int l = 0; l < array.length; ++l) {
                    this.data[m++] = array[l];
                }
            } else if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                IndexColorModel indexedModel = (IndexColorModel) colorModel;
                int bitsPerPixel2 = indexedModel.getPixelSize();
                if (bitsPerPixel2 > 2) {
                    if (bitsPerPixel2 <= 4) {
                        bitsPerPixel2 = 4;
                    } else {
                        bitsPerPixel2 = 8;
                    }
                }
                int color2 = 1 << bitsPerPixel2;
                int rowSize2 = (image.getWidth() * bitsPerPixel2 + 31) / 32 * 4;
                int imageSize2 = rowSize2 * image.getHeight();
                int headerSize2 = 14 + 40 + color2 * 4;
                this.data = new byte[headerSize2 + imageSize2];
                writeFileHeader(headerSize2);
                writeInfoHeader(40, bitsPerPixel2, format, imageSize2, 0, 0);
                int palettePos2 = 14 + 40;
                for (int k2 = 0; k2 < color2; ++k2) {
                    this.data[palettePos2++] = (byte) indexedModel.getBlue(k2);
                    this.data[palettePos2++] = (byte) indexedModel.getGreen(k2);
                    this.data[palettePos2++] = (byte) indexedModel.getRed(k2);
                    this.data[palettePos2++] = (byte) 0;
                }
                Raster raster2 = image.getRaster();
                int span2 = 8 / bitsPerPixel2;
                int w2 = image.getWidth();
                int h2 = image.getHeight();
                int pixelPos2 = headerSize2;
                for (int j2 = 0; j2 < h2; ++j2) {
                    int i2 = 0;
                    int offset2 = pixelPos2 + rowSize2 * j2;
                    int value2 = 0;
                    for (int x2 = 0; x2 < w2; ++x2) {
                        int sample2 = raster2.getSample(x2, j2, 0);
                        if (i2 >= 8) {
                            this.data[offset2++] = (byte) value2;
                            value2 = 0;
                            i2 = 0;
                        }
                        value2 |= sample2 << (8 - bitsPerPixel2 - i2);
                        i2 += bitsPerPixel2;
                    }
                    if (i2 > 0) {
                        this.data[offset2] = (byte) value2;
                    }
                }
            } else {
                // Any other image becomes 24-bit pixels at 3 bytes each, with rows padded to 4
                // bytes. Width 3 gives 9 pixel bytes and (72 + 31) / 32 * 4 = 12 bytes per row.
                int bitsPerPixel2 = 24;
                int headerSize2 = 14 + 40;
                int rowSize2 = (image.getWidth() * bitsPerPixel2 + 31) / 32 * 4;
                int imageSize2 = rowSize2 * image.getHeight();
                this.data = new byte[headerSize2 + imageSize2];
                writeFileHeader(headerSize2);
                format = 0;
                writeInfoHeader(40, bitsPerPixel2, format, imageSize2, 0, 0);
                int x2 = 0;
                int pos2 = 0;
                for (int y3 = 0; y3 < image.getHeight(); ++y3) {
                    // Each row starts at its own padded offset, so the padding bytes stay zero.
                    pos2 = headerSize2 + y3 * rowSize2;
                    for (x2 = 0; x2 < image.getWidth(); ++x2) {
                        int rgb = image.getRGB(x2, y3);
                        // The low byte of the ARGB value is blue, followed by green and then red,
                        // which gives the BMP byte order; alpha is dropped.
                        this.data[pos2++] = (byte) rgb;
                        this.data[pos2++] = (byte) (rgb >> 8);
                        this.data[pos2++] = (byte) (rgb >> 16);
                    }
                }
            }
        }
        if (formatOut != null) {
            formatOut[0] = format;
        }
        // Excludes the 14-byte file header.
        this.length = this.data.length - 14;
    }

    /**
     * Builds a BMP file from a DIB header and palette at one offset and the pixel bits at another.
     */
    public int readRawPixels(byte[] array, int offset, int dibLength, int dataOffset, int dataLength) throws IOException {
        // The DIB header and palette start at offset, and the pixel bits end at dataOffset +
        // dataLength. This is therefore the whole span, which must hold at least the 40-byte info
        // header.
        this.length = dataOffset + dataLength - offset;
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return offset;
        }
        // Info header fields read at offset: the header size at 0, the bit count at 14, the
        // compression at 16 and the colours-used count at 32.
        int bitsPerPixel = DataReader.readUnsignedShort(array, offset + 14);
        int biSize = DataReader.readInt(array, offset);
        int biCompression = DataReader.readInt(array, offset + 16);
        int paletteSize = 0;
        // Depths below 15 need a palette of 4 bytes per entry. The entry count is the colours-used
        // count, or the full 1 << bitsPerPixel when that count is zero or too large; an 8-bit DIB
        // with a count of 0 gets 1024 bytes.
        if (bitsPerPixel < 15) {
            paletteSize = DataReader.readInt(array, offset + 32);
            if (paletteSize == 0 || paletteSize > 1 << bitsPerPixel) {
                paletteSize = 1 << bitsPerPixel;
            }
            paletteSize *= 4;
        } else if (biSize == 40 && biCompression == 3) {
            // A 40-byte header with compression 3 is followed by three 4-byte colour masks, which
            // take the palette's place.
            paletteSize = 12;
        }
        // Grows the span when the bytes between the header and the pixel bits are fewer than the
        // palette needs, so there is room for the full palette.
        if (this.length - biSize - dataLength < paletteSize) {
            this.length = biSize + dataLength + paletteSize;
        }
        // The total size is rounded up to a multiple of 4; for example, 14 + 1101 = 1115 becomes
        // 1116.
        int headerSize = 14 + this.length;
        if (headerSize % 4 != 0) {
            headerSize = (headerSize / 4 + 1) * 4;
        }
        this.data = new byte[headerSize];
        for (int i = 0; i < biSize; ++i) {
            this.data[14 + i] = array[offset + i];
        }
        // Stores the palette entry count in the copied header's colours-used field (file offset 14
        // + 32), so it matches the palette written below; bitfield masks are not counted.
        if (biCompression != 3) {
            DataReader.writeInt(this.data, 46, paletteSize / 4);
        }
        // Palette bytes actually present in the source DIB after its header.
        int paletteLength = dibLength - biSize;
        // A short palette is first filled entirely with a grey ramp, and the loop below then
        // copies the entries that do exist over its start. For 1 bit with 8 palette bytes, entry 0
        // is 0 and entry 1 is 255 * 4 / 4 = 255.
        if (paletteLength < paletteSize) {
            // Missing palette entries are filled with a grey ramp
            for (int j = 0; j < paletteSize; j += 4) {
                byte value = (byte) (255 * j / (paletteSize - 4));
                this.data[14 + biSize + j] = value;
                this.data[14 + biSize + j + 1] = value;
                this.data[14 + biSize + j + 2] = value;
                this.data[14 + biSize + j + 3] = 0;
            }
        } else {
            // When the source has enough bytes, exactly paletteSize bytes are copied.
            paletteLength = paletteSize;
        }
        for (int k = 0; k < paletteLength; ++k) {
            this.data[14 + biSize + k] = array[offset + biSize + k];
        }
        // Pixel bits are placed right after the palette, whatever their distance from the header
        // was in the source.
        for (int l = 0; l < dataLength; ++l) {
            this.data[14 + biSize + paletteSize + l] = array[dataOffset + l];
        }
        for (int i2 = this.length + 14; i2 < headerSize; ++i2) {
            this.data[i2] = 0;
        }
        // Signature, file size, reserved field and pixel data offset of the file header; the
        // offset is 14 + biSize + paletteSize, which is where the bits were copied.
        this.data[0] = 66;
        this.data[1] = 77;
        DataReader.writeInt(this.data, 2, this.data.length);
        DataReader.writeInt(this.data, 6, 0);
        DataReader.writeInt(this.data, 10, biSize + paletteSize + 14);
        // Returns offset advanced by the span computed above. This is the position after the pixel
        // bits, unless the span was grown to make room for the palette.
        return offset + this.length;
    }

    /**
     * Writes the 14-byte file header: the signature bytes, the total file size taken from
     * data.length, a zero reserved field, and headerSize as the pixel data offset. data must
     * already be allocated at its final size.
     */
    private void writeFileHeader(int headerSize) {
        this.data[0] = 66;
        this.data[1] = 77;
        DataReader.writeInt(this.data, 2, this.data.length);
        DataReader.writeInt(this.data, 6, 0);
        DataReader.writeInt(this.data, 10, headerSize);
    }

    private void writeInfoHeader(int headerSize, int bitsPerPixel, int compression, int imageSize, int xPixelPerMeter, int yPixelPerMeter) {
        // Takes the width and height from image, so image must be set before this call.
        writeInfoHeader(headerSize, this.image.getWidth(), this.image.getHeight(), bitsPerPixel, compression, imageSize, xPixelPerMeter, yPixelPerMeter);
    }

    private void writeInfoHeader(int headerSize, int width, int height, int bitsPerPixel, int compression, int imageSize, int xPixelPerMeter, int yPixelPerMeter) {
        // Writes the first 40 bytes of the info header, starting at file offset 14. The height is
        // negated so that rows read top-down, planes is 1, and the colours-used and
        // important-colours fields are 0.
        DataReader.writeInt(this.data, 14, headerSize);
        DataReader.writeInt(this.data, 18, width);
        DataReader.writeInt(this.data, 22, -height);
        DataReader.writeShort(this.data, 26, (short) 1);
        DataReader.writeShort(this.data, 28, (short) bitsPerPixel);
        DataReader.writeInt(this.data, 30, compression);
        DataReader.writeInt(this.data, 34, imageSize);
        DataReader.writeInt(this.data, 38, xPixelPerMeter);
        DataReader.writeInt(this.data, 42, yPixelPerMeter);
        DataReader.writeInt(this.data, 46, 0);
        DataReader.writeInt(this.data, 50, 0);
    }

    // Colour masks and colour space type of the extended info header
    private void writeBitmapInfo(int aMask, int rMask, int gMask, int bMask) {
        // The masks are written red, green, blue, then alpha right after the 40-byte header,
        // whatever the order of the parameters, followed by the colour space field.
        DataReader.writeInt(this.data, 54, rMask);
        DataReader.writeInt(this.data, 58, gMask);
        DataReader.writeInt(this.data, 62, bMask);
        DataReader.writeInt(this.data, 66, aMask);
        DataReader.writeInt(this.data, 70, 544106839);
        // Clears the rest of the extended header up to offset 108.
        Arrays.fill(this.data, 74, 108, (byte) 0);
    }

    /**
     * Wraps a DIB in a BMP file header.
     */
    public void loadDib(byte[] dib, int offset, int length, boolean allowAlpha) throws IOException {
        // The DIB at offset is copied unchanged behind a new file header. length must cover at
        // least the 40-byte info header, or the object is left empty.
        this.length = length;
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return;
        }
        // When 14 + length is not a multiple of 4, the buffer grows by one extra 4-byte step
        // beyond rounding; 14 + 41 = 55 gives (13 + 2) * 4 = 60. The file size field below still
        // records 14 + length.
        int size = 14 + this.length;
        if (size % 4 != 0) {
            size = (size / 4 + 2) * 4;
        }
        this.data = new byte[size];
        for (int i = 0; i < this.length; ++i) {
            this.data[14 + i] = dib[offset + i];
        }
        for (int i = this.length + 14; i < size; ++i) {
            this.data[i] = 0;
        }
        this.data[0] = 66;
        this.data[1] = 77;
        DataReader.writeInt(this.data, 2, 14 + this.length);
        DataReader.writeInt(this.data, 6, 0);
        // Header size, bit count and colours-used count are read from the DIB to locate the pixel
        // data.
        int headerSize = DataReader.readInt(dib, offset);
        int bitsPerPixel = DataReader.readShort(dib, offset + 14);
        int paletteSize = DataReader.readInt(dib, offset + 32);
        // A zero count at 8 bits or fewer means a full palette of 1 << bitsPerPixel entries.
        if (paletteSize == 0 && bitsPerPixel <= 8) {
            paletteSize = 1 << bitsPerPixel;
        }
        // No palette is counted above 16 bits, nor above 8 bits when allowAlpha is set.
        if (allowAlpha && bitsPerPixel > 8 || bitsPerPixel > 16) {
            paletteSize = 0;
        }
        // The pixel data offset spans the file header, the DIB header and the palette, with
        // palette entries counted at 2 bytes each when allowAlpha is set and 4 otherwise. A
        // 40-byte header with 256 entries gives 14 + 40 + 1024 = 1078 without allowAlpha.
        DataReader.writeInt(this.data, 10, 14 + headerSize + paletteSize * (allowAlpha ? 2 : 4));
    }

    /**
     * Converts a bitmap with 16-bit aligned rows into a BMP with 32-bit aligned rows.
     */
    public int readDib(byte[] pict, int offset, int pictureLength) throws EmfException {
        // Reads a small bitmap record at offset: a skipped short, the width, the height, another
        // skipped short, a skipped byte and the bit count, 10 bytes in all, followed by rows
        // padded to 2 bytes.
        int start = offset;
        // With fewer than 16 bytes left, the object is cleared and 0 bytes are reported as
        // consumed.
        if (pictureLength - offset < 16) {
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }
        DataReader.readShort(pict, offset);
        offset += 2;
        short width = DataReader.readShort(pict, offset);
        offset += 2;
        short height = DataReader.readShort(pict, offset);
        offset += 2;
        DataReader.readShort(pict, offset);
        offset += 2;
        offset++;
        byte bitsPerPixel = pict[offset++];
        // Source rows are padded to 16 bits and BMP rows to 32 bits. Width 10 at 1 bit gives
        // rasterLength (10 + 15) / 16 * 2 = 2 and rowSize (10 + 31) / 32 * 4 = 4.
        int rasterLength = (bitsPerPixel * width + 15) / 16 * 2;
        int rowSize = (bitsPerPixel * width + 31) / 32 * 4;
        int colors = 0;
        if (bitsPerPixel < 16) {
            colors = 1 << bitsPerPixel;
        }
        // 14 + 40 header bytes, plus room for 4 bytes per palette entry at depths below 16.
        int dataOffset = 54 + colors * 4;
        int dataLength = rowSize * height;
        this.data = new byte[dataOffset + dataLength];
        this.length = this.data.length - 14;
        writeFileHeader(dataOffset);
        writeInfoHeader(40, width, height, bitsPerPixel, 0, dataLength, 0, 0);
        // Each source row is copied to the start of its wider BMP row, and the extra bytes stay
        // zero. The negative height in the header marks these rows as top-down, the order in which
        // they are read.
        for (int y = 0; y < height; ++y) {
            System.arraycopy(pict, offset + rasterLength * y, this.data, dataOffset + rowSize * y, rasterLength);
        }
        offset += rasterLength * height;
        // Returns the number of bytes consumed: the 10 header bytes plus all the rows.
        return offset - start;
    }

    static BufferedImage decode(byte[] bitmap) {
        // Decodes without reporting the compression code.
        return decode(bitmap, null);
    }

    static BufferedImage decode(byte[] bitmap, int[] formatOut) {
        // Reads the file and info headers, checks that the pixel area fits, then picks a decoder
        // by compression. Plain and bitfield pixels are rebuilt here, embedded JPEG and PNG are
        // passed to ImageIO, and any other code yields null. When formatOut is non-null, it
        // receives the compression code.
        BufferedImage image = null;
        ColorModel colorModel = null;
        int dataOffset = DataReader.readInt(bitmap, 10);
        int headerOffset = 14;
        int headerLength = DataReader.readInt(bitmap, headerOffset);
        int compression;
        int aMask = 0;
        int rMask = 0;
        int gMask = 0;
        int bMask = 0;
        int width;
        int height;
        int bitsPerPixel;
        // A 12-byte core header holds a 16-bit width and height, has the bit count at +10, and has
        // no compression field.
        if (headerLength == 12) {
            width = DataReader.readShort(bitmap, headerOffset + 4);
            height = DataReader.readShort(bitmap, headerOffset + 6);
            bitsPerPixel = DataReader.readShort(bitmap, headerOffset + 10);
            compression = 0;
        } else {
            width = DataReader.readInt(bitmap, headerOffset + 4);
            height = DataReader.readInt(bitmap, headerOffset + 8);
            bitsPerPixel = DataReader.readShort(bitmap, headerOffset + 14);
            compression = DataReader.readInt(bitmap, headerOffset + 16);
            DataReader.readInt(bitmap, headerOffset + 32);
            // Masks follow the 40-byte header when the header is larger or bitfield compression is
            // set; the alpha mask is read only when the header extends past 52 bytes.
            if (headerLength > 40 || compression == 3) {
                rMask = DataReader.readInt(bitmap, headerOffset + 40);
                gMask = DataReader.readInt(bitmap, headerOffset + 44);
                bMask = DataReader.readInt(bitmap, headerOffset + 48);
                if (headerLength > 52) {
                    aMask = DataReader.readInt(bitmap, headerOffset + 52);
                }
            }
        }
        if (formatOut != null) {
            formatOut[0] = compression;
        }
        // Long arithmetic keeps a large width or height from overflowing. The check rejects a
        // non-positive width or bit count, a zero height, and a pixel area longer than the bytes
        // after dataOffset. At 24 bits, width 100 and height -50 need (2400 + 31) / 32 * 4 = 300
        // bytes per row, 15000 in all.
        if (compression == 0 || compression == 3) {
            long rowBytes = ((long) width * bitsPerPixel + 31) / 32 * 4;
            long available = (long) bitmap.length - dataOffset;
            if (width <= 0 || height == 0 || bitsPerPixel <= 0 || dataOffset < 0 || available < 0
                    || rowBytes * Math.abs((long) height) > available) {
                return null;
            }
        }
        switch (compression) {
            case 0: {
                // Stored row length, padded to 4 bytes and used to step from one row to the next.
                int rowLength = (width * bitsPerPixel + 31) / 32 * 4;
                if (bitsPerPixel == 1) {
                    // Palette bytes are read as blue, green, red and stored as red, green, blue;
                    // only the first 2 entries go into the model.
                    int nColors = 2;
                    byte[] palette = new byte[3 * nColors + 3];
                    int pos = 0;
                    for (int i = 0; i < 3; ++i) {
                        int palPos = headerOffset + headerLength + i * 4;
                        palette[pos++] = bitmap[palPos + 2];
                        palette[pos++] = bitmap[palPos + 1];
                        palette[pos++] = bitmap[palPos];
                    }
                    colorModel = new IndexColorModel(bitsPerPixel, nColors, palette, 0, false);
                    image = buildIndexedImage(colorModel, width, height, bitmap, dataOffset, bitsPerPixel, rowLength);
                } else if (bitsPerPixel <= 8) {
                    // The entry count comes from the gap between the info header and the pixel
                    // data, at 4 bytes per entry; pixel data at 1078 after a 40-byte header gives
                    // (1078 - 14 - 40) / 4 = 256.
                    int nColors = (dataOffset - headerOffset - headerLength) / 4;
                    byte[] palette = new byte[3 * nColors + 3];
                    int pos = 0;
                    for (int i = 0; i < nColors; ++i) {
                        int palPos = headerOffset + headerLength + i * 4;
                        palette[pos++] = bitmap[palPos + 2];
                        palette[pos++] = bitmap[palPos + 1];
                        palette[pos++] = bitmap[palPos];
                    }
                    colorModel = new IndexColorModel(bitsPerPixel, nColors, palette, 0, false);
                    image = buildIndexedImage(colorModel, width, height, bitmap, dataOffset, bitsPerPixel, rowLength);
                } else if (bitsPerPixel == 16) {
                    // 16-bit pixels without bitfield compression use fixed colour masks; aMask is
                    // passed on as read from the header.
                    return normalizeImage(buildDirectImage(width, height, bitmap, dataOffset, bitsPerPixel, 31744, 992, 31, aMask, rowLength));
                } else if (bitsPerPixel == 24) {
                    // 24-bit pixels go through buildIndexedImage, which turns each blue, green,
                    // red triple into red, green, blue bytes for this component model.
                    colorModel = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
                    image = buildIndexedImage(colorModel, width, height, bitmap, dataOffset, bitsPerPixel, rowLength);
                } else {
                    // The remaining depths, such as 32 bits, use fixed masks with no alpha.
                    return normalizeImage(buildDirectImage(width, height, bitmap, dataOffset, bitsPerPixel, 16711680, 65280, 255, 0, rowLength));
                }
                break;
            }
            case 3: {
                int divider = 32;
                // Bitfield pixels use the masks read from the header, with rows padded to 4 bytes.
                return normalizeImage(buildDirectImage(width, height, bitmap, dataOffset, bitsPerPixel, rMask, gMask, bMask, aMask, (width * bitsPerPixel + 31) / divider * 4));
            }
            case 4:
            case 5: {
                try {
                    // JPEG and PNG payloads start at dataOffset and run to the end of the array; a
                    // read error returns null.
                    image = ImageIO.read(new ByteArrayInputStream(bitmap, dataOffset, bitmap.length - dataOffset));
                } catch (IOException ignored) {
                }
                return image;
            }
            default:
                break;
        }
        // Only the indexed results are normalised here. The direct-pixel cases have already
        // returned after normalising, and the 24-bit image is returned as built.
        if (colorModel != null && colorModel instanceof IndexColorModel) {
            image = normalizeImage(image);
        }
        return image;
    }

    // Re-reads the image through a PNG round trip
    private static BufferedImage normalizeImage(final BufferedImage image) {
        // Encodes image as PNG, appends four zero bytes and decodes the result, so callers get the
        // image in the form ImageIO reads it back. If either step throws IOException or
        // IndexOutOfBoundsException, the original image is returned unchanged.
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        BufferedImage imageNew = image;

        try {
            ImageIO.write(image, "png", byteStream);
            byteStream.write(0);
            byteStream.write(0);
            byteStream.write(0);
            byteStream.write(0);
            imageNew = ImageIO.read(new ByteArrayInputStream(byteStream.toByteArray()));
        } catch (IOException | IndexOutOfBoundsException ignored) {
        }

        return imageNew;
    }

    private static BufferedImage buildIndexedImage(ColorModel colorModel, int width, int height, byte[] bitmap, int bitmapOffset, int bitsPerPixel, int rowLength) {
        // Copies the pixel rows into a tightly packed, top-down byte array and wraps that array in
        // a raster for colorModel.
        final int h = Math.abs(height);
        // Size of all rows at 2-byte alignment, which is at least the packed row length times h.
        final int dataLength = h * ((width * bitsPerPixel + 15) / 16) * 2;
        final byte[] array = new byte[(dataLength * 4 + 3) / 4];
        int offset = bitmapOffset;
        int increment = rowLength;
        // A positive height means the rows are stored bottom-up
        if (height > 0) {
            // Starts at the last stored row and steps backwards, so the output begins with the top
            // row.
            offset = bitmapOffset + (h - 1) * rowLength;
            increment = -rowLength;
        }
        int pos = 0;
        if (bitsPerPixel <= 8) {
            // Packed rows keep only whole bytes of pixel bits and drop the BMP padding; at width
            // 10 and 4 bits, 5 of the 8 stored bytes are read.
            final int rowLen = (width * bitsPerPixel + 7) / 8;
            for (int i = 0; i < h; ++i) {
                for (int pos3 = offset, k = 0; k < rowLen; ++k) {
                    array[pos++] = bitmap[pos3++];
                }
                offset += increment;
            }
        } else if (bitsPerPixel == 16) {
            for (int j = 0; j < h; ++j) {
                for (int pos4 = offset, l = 0; l < width; ++l) {
                    // Each byte pair is swapped as it is copied.
                    array[pos++] = bitmap[pos4 + 1];
                    array[pos++] = bitmap[pos4];
                    pos4 += 2;
                }
                offset += increment;
            }
        } else if (bitsPerPixel == 24) {
            for (int j = 0; j < h; ++j) {
                for (int pos4 = offset, l = 0; l < width; ++l) {
                    // Blue, green, red become red, green, blue.
                    array[pos++] = bitmap[pos4 + 2];
                    array[pos++] = bitmap[pos4 + 1];
                    array[pos++] = bitmap[pos4];
                    pos4 += 3;
                }
                offset += increment;
            }
        } else if (bitsPerPixel == 32) {
            for (int j = 0; j < h; ++j) {
                for (int pos4 = offset, l = 0; l < width; ++l) {
                    // The four bytes of each pixel are copied in reverse order.
                    array[pos++] = bitmap[pos4 + 3];
                    array[pos++] = bitmap[pos4 + 2];
                    array[pos++] = bitmap[pos4 + 1];
                    array[pos++] = bitmap[pos4];
                    pos4 += 4;
                }
                offset += increment;
            }
        }
        final DataBufferByte dataBuffer = new DataBufferByte(array, array.length);
        final WritableRaster writableRaster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, h), dataBuffer, null);
        final BufferedImage bufferedImage = new BufferedImage(colorModel, writableRaster, false, null);
        return bufferedImage;
    }

    private static BufferedImage buildDirectImage(int width, int height, byte[] bitmap, int bitmapOffset, int bitsPerPixel, int rMask, int gMask, int bMask, int aMask, int rowLength) {
        // Builds a packed-pixel image from the masks, with one array element per pixel and the top
        // row first.
        final boolean useAlpha = aMask != 0;
        final int h = Math.abs(height);
        int offset = bitmapOffset;
        int increment = rowLength;
        // A positive height means the rows are stored bottom-up
        if (height > 0) {
            offset = bitmapOffset + (h - 1) * rowLength;
            increment = -rowLength;
        }
        ColorModel colorModel;
        // With an alpha mask the model carries alpha; without one, pixels are opaque.
        if (useAlpha) {
            colorModel = new DirectColorModel(bitsPerPixel, rMask, gMask, bMask, aMask);
        } else {
            colorModel = new DirectColorModel(bitsPerPixel, rMask, gMask, bMask);
        }
        // Bytes per pixel, used as the step within a row.
        final int byteCount = bitsPerPixel / 8;
        DataBuffer dataBuffer = null;
        int pos = 0;
        if (bitsPerPixel <= 8) {
            // One byte per pixel, read at the start of each pixel.
            final byte[] data = new byte[width * h];
            for (int i = 0; i < h; ++i) {
                int pos2 = offset;
                for (int j = 0; j < width; ++j) {
                    data[pos++] = bitmap[pos2];
                    pos2 += byteCount;
                }
                offset += increment;
            }
            dataBuffer = new DataBufferByte(data, data.length);
        } else if (bitsPerPixel == 16) {
            final short[] data2 = new short[width * h];
            for (int k = 0; k < h; ++k) {
                int pos3 = offset;
                for (int l = 0; l < width; ++l) {
                    // Each 16-bit pixel is read through DataReader.readShort.
                    data2[pos++] = DataReader.readShort(bitmap, pos3);
                    pos3 += byteCount;
                }
                offset += increment;
            }
            dataBuffer = new DataBufferUShort(data2, data2.length);
        } else if (bitsPerPixel == 24) {
            final int[] data3 = new int[width * h];
            for (int j = 0; j < h; ++j) {
                int pos4 = offset;
                for (int i2 = 0; i2 < width; ++i2) {
                    // Assembles the 3 stored bytes, with the third byte as the highest.
                    data3[pos++] = (bitmap[pos4 + 2] << 16) + (bitmap[pos4 + 1] << 8) + bitmap[pos4];
                    pos4 += byteCount;
                }
                offset += increment;
            }
            dataBuffer = new DataBufferInt(data3, data3.length);
        } else {
            // Only 32 bits is handled past this point; any other depth gives null.
            if (bitsPerPixel != 32) {
                return null;
            }
            final int[] data3 = new int[width * h];
            for (int j = 0; j < h; ++j) {
                int pos4 = offset;
                for (int i2 = 0; i2 < width; ++i2) {
                    // Each 32-bit pixel is read through DataReader.readInt.
                    data3[pos++] = DataReader.readInt(bitmap, pos4);
                    pos4 += byteCount;
                }
                offset += increment;
            }
            dataBuffer = new DataBufferInt(data3, data3.length);
        }
        // The sample model matches the colour model for width by h pixels.
        final WritableRaster ras = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, h), dataBuffer, null);
        return new BufferedImage(colorModel, ras, false, null);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their lengths match and the loop finds no differing byte
        // among those it compares.
        if (obj == null || !(obj instanceof BmpImage)) {
            return false;
        }
        BmpImage ev = (BmpImage) obj;
        if (this.length != ev.length) {
            return false;
        }
        for (int i = 0; i < this.length; ++i) {
            if (this.data[i] != ev.data[i] || this.data[i + 14] != ev.data[i + 14]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the first length bytes of data as result = 31 * result + byte. The value is
        // cached, so a result of 0 is recomputed on each call.
        if (this.hash == 0) {
            int result = 0;
            for (int i = 0; i < this.length; ++i) {
                result = 31 * result + this.data[i];
            }
            this.hash = result;
        }
        return this.hash;
    }

    public BufferedImage getImage() {
        // Decodes data on first use, first with ImageIO and then with this class's own decode if
        // that throws or returns null. Exceptions are swallowed, so the result can still be null.
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            } catch (Exception ex) {
            }
            if (this.image == null) {
                try {
                    this.image = decode(this.data);
                } catch (Exception ex2) {
                }
            }
        }
        return this.image;
    }

    public void setImage(BufferedImage image) {
        // Replaces only the cached image; data is not re-encoded.
        this.image = image;
    }
}
