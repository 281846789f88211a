/*
 * Builds and holds an in-memory BMP file: a 14-byte file header followed by a bitmap made of an
 * info header, an optional palette or masks, and pixel rows. The file is kept in data, and length
 * counts the bytes after the file header. The bitmap can come from three sources: a BufferedImage
 * (palettized, 32-bit bitfields, 24-bit, or an embedded PNG or JPEG stream); a bitmap already laid
 * out in a byte array (read, readData); or a compact raw record with 2-byte aligned rows
 * (readRawHeader). copyTo and copyToBuffer emit the bitmap without its file header, and
 * writeRawHeader emits the raw record. getImage turns data back into a BufferedImage lazily,
 * through ImageIO first and then decode; getBufferSize and writeRawHeader read the cached image,
 * so it must be set first.
 */
package com.belvovio.viewer.internal.bitmap2;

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

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class BmpImage
{
    /**
     * Size of the BMP file header (signature, file size, reserved fields, pixel offset); data
     * always begins with it and copyTo skips it.
     */
    private static final int FILE_HDR_LENGTH = 14;
    /**
     * Minimum number of bytes readRawHeader needs between index and maxLength before it parses its
     * 10-byte raw header.
     */
    private static final int FILE_HDR_LENGTH_PADDED = 16;
    /**
     * Size of the basic info header; read and readData reject anything shorter, and decode looks
     * for masks right after it.
     */
    private static final int MIN_INFO_HDR_LENGTH = 40;
    private BufferedImage image;
    /**
     * Complete BMP file bytes; can be longer than FILE_HDR_LENGTH + length because read and
     * readData round the allocation up.
     */
    byte[] data;
    /**
     * Byte count from the info header to the end of the bitmap, which is what copyTo emits; set to
     * 0 when read or readData reject their input.
     */
    int length;
    /**
     * Cached hashCode value, where 0 means not yet computed.
     */
    private int hash;
    
    public BmpImage() {
        this.hash = 0;
    }
    
    /**
     * Picks a layout by color model. Images with alpha become palettized with per-entry alpha, or
     * 32-bit bitfields. Opaque images become an embedded PNG or JPEG when writable is true and a
     * writer exists, otherwise palettized or 24-bit. When format is non-null, format[0] receives
     * the chosen compression code.
     */
    public BmpImage(final BufferedImage image, final boolean writable, final int[] format) throws GraphicsException {
        this.hash = 0;
        this.image = image;
        final ColorModel colorModel = image.getColorModel();
        int compression = 0;
        int alphaMask = 0;
        int headerLength = 108;
        if (colorModel.hasAlpha()) {
            // Index data is kept for palettes of up to 8 bits: pixel sizes 1 and 2 stay as they
            // are, 3 to 4 round to 4, and 5 to 8 round to 8.
            if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                final IndexColorModel icm = (IndexColorModel)colorModel;
                int bitsPerPixel = icm.getPixelSize();
                if (bitsPerPixel > 2) {
                    if (bitsPerPixel <= 4) {
                        bitsPerPixel = 4;
                    }
                    else {
                        bitsPerPixel = 8;
                    }
                }
                final int paletteSize = 1 << bitsPerPixel;
                // Rows are padded to a multiple of 4 bytes; e.g. width 10 at 4 bits gives (40 +
                // 31) / 32 * 4 = 8 bytes.
                final int lineLen = (image.getWidth() * bitsPerPixel + 31) / 32 * 4;
                final int dataLength = lineLen * image.getHeight();
                // 14-byte file header plus 40-byte info header plus 4 bytes per entry, and the
                // palette always gets 2^bitsPerPixel entries.
                headerLength = 54 + paletteSize * 4;
                this.data = new byte[headerLength + dataLength];
                // writeFileHeader reads data.length, so data must be allocated at its final size
                // first.
                this.writeFileHeader(headerLength);
                // writeInfoHeader stores the height negated, so the rows below are written top row
                // first.
                this.writeInfoHeader(40, bitsPerPixel, compression, dataLength, 0, 0);
                int n = 54;
                // Entries are stored blue, green, red, with the entry's alpha in the fourth byte.
                for (int i = 0; i < paletteSize; ++i) {
                    this.data[n++] = (byte)icm.getBlue(i);
                    this.data[n++] = (byte)icm.getGreen(i);
                    this.data[n++] = (byte)icm.getRed(i);
                    this.data[n++] = (byte)icm.getAlpha(i);
                }
                final Raster ras = image.getRaster();
                final int mask = 8 / bitsPerPixel;
                final int w = image.getWidth();
                final int h = image.getHeight();
                int pos = 54 + paletteSize * 4;
                // Packs pixels most significant bits first and flushes a full byte when the next
                // pixel arrives; at 4 bits the first pixel is shifted by 4 into the high nibble
                // and the second by 0 into the low one.
                for (int j = 0; j < h; ++j) {
                    int k = 0;
                    int dataPos = pos + lineLen * j;
                    byte b = 0;
                    for (int l = 0; l < w; ++l) {
                        final int p = ras.getSample(l, j, 0);
                        if (k >= 8) {
                            this.data[dataPos++] = b;
                            b = 0;
                            k = 0;
                        }
                        b |= (byte)(p << (8 - bitsPerPixel - k));
                        k += bitsPerPixel;
                    }
                    // Writes the last, possibly partial byte of the row; the padding after it
                    // stays zero from allocation.
                    if (k > 0) {
                        this.data[dataPos] = b;
                    }
                }
            }
            else {
                // 32-bit bitfield layout with a 108-byte header, so 14 + 108 = 122 bytes precede
                // the pixels; rows of width × 4 bytes need no padding.
                compression = 3;
                headerLength = 122;
                final int dataLength2 = image.getWidth() * image.getHeight() * 4;
                this.data = new byte[headerLength + dataLength2];
                this.writeFileHeader(headerLength);
                this.writeInfoHeader(108, 32, 3, dataLength2, 0, 0);
                // writeMasks takes the alpha mask first; the fields get red 0xFF0000, green
                // 0xFF00, blue 0xFF and alpha 0xFF000000.
                this.writeMasks(-16777216, 16711680, 65280, 255);
                int dataPos2 = headerLength;
                for (int k = 0; k < image.getHeight(); ++k) {
                    for (int l = 0; l < image.getWidth(); ++l) {
                        // getRGB returns packed ARGB, written with the same ByteUtils.writeInt
                        // used for the masks, so stored pixel bytes line up with those masks.
                        ByteUtils.writeInt(this.data, dataPos2, image.getRGB(l, k));
                        dataPos2 += 4;
                    }
                }
            }
        }
        else {
            boolean useJpeg = false;
            boolean usePng = false;
            // Encoders are only probed when writable is true; otherwise one of the raw layouts
            // below is used.
            if (writable) {
                useJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                usePng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            byte[] src = null;
            if (useJpeg || usePng) {
                try {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images and whenever no JPEG writer exists;
                    // compression 5 marks PNG and 4 marks JPEG in the info header.
                    if (usePng && (colorModel instanceof IndexColorModel || !useJpeg)) {
                        compression = 5;
                        ImageIO.write(image, "PNG", baos);
                    }
                    else {
                        compression = 4;
                        ImageIO.write(image, "JPEG", baos);
                    }
                    src = baos.toByteArray();
                }
                catch (IOException ex) {}
            }
            if (src != null) {
                // The embedded stream follows a plain 40-byte header with bit count 0 and the
                // stream length as image size.
                headerLength = 54;
                this.data = new byte[headerLength + src.length];
                this.writeFileHeader(headerLength);
                this.writeInfoHeader(40, 0, compression, src.length, 0, 0);
                for (int k = 0, dataPos2 = headerLength; k < src.length; ++k, ++dataPos2) {
                    this.data[dataPos2] = src[k];
                }
            }
            else if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                final IndexColorModel icm = (IndexColorModel)colorModel;
                int bitsPerPixel = icm.getPixelSize();
                if (bitsPerPixel > 2) {
                    if (bitsPerPixel <= 4) {
                        bitsPerPixel = 4;
                    }
                    else {
                        bitsPerPixel = 8;
                    }
                }
                final int paletteSize = 1 << bitsPerPixel;
                final int lineLen = (image.getWidth() * bitsPerPixel + 31) / 32 * 4;
                final int dataLength = lineLen * image.getHeight();
                headerLength = 54 + paletteSize * 4;
                this.data = new byte[headerLength + dataLength];
                this.writeFileHeader(headerLength);
                this.writeInfoHeader(40, bitsPerPixel, compression, dataLength, 0, 0);
                int n = 54;
                for (int i = 0; i < paletteSize; ++i) {
                    this.data[n++] = (byte)icm.getBlue(i);
                    this.data[n++] = (byte)icm.getGreen(i);
                    this.data[n++] = (byte)icm.getRed(i);
                    this.data[n++] = 0;
                }
                final Raster ras = image.getRaster();
                final int mask = 8 / bitsPerPixel;
                final int w = image.getWidth();
                final int h = image.getHeight();
                int pos = 54 + paletteSize * 4;
                for (int j = 0; j < h; ++j) {
                    int k = 0;
                    int dataPos = pos + lineLen * j;
                    byte b = 0;
                    for (int l = 0; l < w; ++l) {
                        final int p = ras.getSample(l, j, 0);
                        if (k >= 8) {
                            this.data[dataPos++] = b;
                            b = 0;
                            k = 0;
                        }
                        b |= (byte)(p << (8 - bitsPerPixel - k));
                        k += bitsPerPixel;
                    }
                    if (k > 0) {
                        this.data[dataPos] = b;
                    }
                }
            }
            else {
                // Handles all other opaque images as 24 bits per pixel stored blue, green, red,
                // with rows padded to 4 bytes; width 5 gives 15 pixel bytes in a 16-byte row.
                final int bitCount = 24;
                headerLength = 54;
                final int lineLen = (image.getWidth() * bitCount + 31) / 32 * 4;
                final int dataLength = lineLen * image.getHeight();
                this.data = new byte[headerLength + dataLength];
                this.writeFileHeader(headerLength);
                compression = 0;
                this.writeInfoHeader(40, bitCount, compression, dataLength, 0, 0);
                for (int k = 0; k < image.getHeight(); ++k) {
                    int dataPos2 = headerLength + k * lineLen;
                    for (int part = 0; part < image.getWidth(); ++part) {
                        final int rgb = image.getRGB(part, k);
                        this.data[dataPos2++] = (byte)rgb;
                        this.data[dataPos2++] = (byte)(rgb >> 8);
                        this.data[dataPos2++] = (byte)(rgb >> 16);
                    }
                }
            }
        }
        if (format != null) {
            format[0] = compression;
        }
        // The file header is not counted, so copyTo emits only the info header onward.
        this.length = this.data.length - FILE_HDR_LENGTH;
    }
    
    /**
     * Rebuilds a BMP file from an info header at index and a pixel chunk at dataPosition in the
     * same array, where the gap between them holds the palette or masks. maxLength is how many
     * bytes from index may hold header and palette. Returns index + length, or index unchanged
     * when the input is rejected.
     */
    public int read(final byte[] input, final int index, final int maxLength, final int dataPosition, final int dataChunkLength) throws IOException {
        // Length spans header, gap and chunk; e.g. index 0, dataPosition 1064 and chunk 4000 give
        // 5064.
        this.length = dataPosition + dataChunkLength - index;
        // Rejects spans shorter than a 40-byte header, negative or reversed positions, and chunks
        // running past the array; the long cast keeps the end check from overflowing.
        if (this.length < MIN_INFO_HDR_LENGTH || index < 0 || dataPosition < index || dataChunkLength < 0 || (long)dataPosition + dataChunkLength > input.length) {
            this.image = null;
            this.length = 0;
            return index;
        }
        // Offsets follow the info header layout: size at 0, bit count at 14, compression at 16,
        // colors used at 32.
        final int bitCount = ByteUtils.readUnsignedShort(input, index + 14);
        final int headerLength = ByteUtils.readInt(input, index);
        final int compression = ByteUtils.readInt(input, index + 16);
        if (headerLength < MIN_INFO_HDR_LENGTH || headerLength > dataPosition - index) {
            this.image = null;
            this.length = 0;
            return index;
        }
        int paletteSize = 0;
        // Below 15 bits the palette size comes from colors used, clamped to 2^bitCount when
        // missing or too large; 8 bits with 0 gives 256 × 4 = 1024 bytes. A 40-byte header with
        // compression 3 is instead followed by three 4-byte masks.
        if (bitCount < 15) {
            int colors = ByteUtils.readInt(input, index + 32);
            if (colors <= 0 || colors > 1 << bitCount) {
                colors = 1 << bitCount;
            }
            paletteSize = 4 * colors;
        }
        else if (headerLength == MIN_INFO_HDR_LENGTH && compression == 3) {
            paletteSize = 12;
        }
        // If the gap before the pixel chunk is smaller than the palette, length grows so the full
        // palette fits between header and pixels.
        if (this.length - headerLength - dataChunkLength < paletteSize) {
            this.length = headerLength + dataChunkLength + paletteSize;
        }
        // Rounds the file up to a multiple of 4; e.g. 14 + 5063 = 5077 becomes 5080.
        int dataSize = FILE_HDR_LENGTH + this.length;
        if (dataSize % 4 != 0) {
            dataSize = (dataSize / 4 + 1) * 4;
        }
        this.data = new byte[dataSize];
        for (int i = 0; i < headerLength; ++i) {
            this.data[FILE_HDR_LENGTH + i] = input[index + i];
        }
        // Colors used is rewritten to the entry count so it matches the palette size computed
        // above.
        if (compression != 3) {
            ByteUtils.writeInt(this.data, FILE_HDR_LENGTH + 32, paletteSize / 4);
        }
        int dataPos = FILE_HDR_LENGTH + headerLength;
        int size = maxLength - headerLength;
        // size is the number of palette bytes that lie within maxLength.
        if (size < paletteSize) {
            // not enough palette data available: fill with a gray ramp
            for (int j = 0; j < paletteSize; j += 4) {
                // Evenly spaced gray levels from 0 to 255; with 8 palette bytes the two entries
                // get 0 and 255. Entries start at the maxLength boundary, and any that would fall
                // outside data are skipped.
                final byte value = (byte)(255 * j / Math.max(paletteSize - 4, 1));
                final int pos = FILE_HDR_LENGTH + maxLength + j;
                if (pos < 0 || pos + 3 >= this.data.length) {
                    continue;
                }
                this.data[pos] = value;
                this.data[pos + 1] = value;
                this.data[pos + 2] = value;
                this.data[pos + 3] = 0;
            }
        }
        else {
            size = paletteSize;
        }
        final int srcPos = index + headerLength;
        // Copies only palette bytes still present in input; a negative size becomes 0.
        size = Math.max(0, Math.min(size, input.length - srcPos));
        for (int j = 0; j < size; ++j) {
            this.data[dataPos + j] = input[srcPos + j];
        }
        // Pixels always start right after the full palette, whether or not all of it was copied.
        dataPos += paletteSize;
        for (int j = 0; j < dataChunkLength; ++j) {
            this.data[dataPos + j] = input[dataPosition + j];
        }
        for (int j = this.length + FILE_HDR_LENGTH; j < dataSize; ++j) {
            this.data[j] = 0;
        }
        // Writes the "BM" signature, the total file size, zeroed reserved fields, and the pixel
        // offset computed above.
        this.data[0] = 66;
        this.data[1] = 77;
        ByteUtils.writeInt(this.data, 2, this.data.length);
        ByteUtils.writeInt(this.data, 6, 0);
        ByteUtils.writeInt(this.data, 10, dataPos);
        return index + this.length;
    }
    
    /**
     * The file size field is data.length, so this must run after data has its final size;
     * headerLength becomes the pixel data offset.
     */
    private void writeFileHeader(final int headerLength) {
        this.data[0] = 66;
        this.data[1] = 77;
        ByteUtils.writeInt(this.data, 2, this.data.length);
        ByteUtils.writeInt(this.data, 6, 0);
        ByteUtils.writeInt(this.data, 10, headerLength);
    }
    
    /**
     * Takes width and height from image, so image must be set.
     */
    private void writeInfoHeader(final int hdrLength, final int bpp, final int compression, final int imageSize, final int xPpm, final int yPpm) {
        this.writeInfoHeader(hdrLength, this.image.getWidth(), this.image.getHeight(), bpp, compression, imageSize, xPpm, yPpm);
    }
    
    /**
     * Writes the 40 standard info header bytes at offset 14, with colors used and colors important
     * left 0. The height is stored negated, marking the rows as top-down, which matches how the
     * constructor and readRawHeader write them.
     */
    private void writeInfoHeader(final int hdrLength, final int width, final int height, final int bpp, final int compression, final int imageSize, final int xPpm, final int yPpm) {
        int pos = FILE_HDR_LENGTH;
        ByteUtils.writeInt(this.data, pos, hdrLength);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, width);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, -height);
        pos += 4;
        ByteUtils.writeShort(this.data, pos, (short)1);
        pos += 2;
        ByteUtils.writeShort(this.data, pos, (short)bpp);
        pos += 2;
        ByteUtils.writeInt(this.data, pos, compression);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, imageSize);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, xPpm);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, yPpm);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, 0);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, 0);
    }
    
    /**
     * Fills the mask block that follows a 40-byte header: red, green, blue, then the first
     * argument as alpha, then the color space type and zero bytes.
     */
    private void writeMasks(final int rgba, final int r, final int g, final int b) {
        int pos = FILE_HDR_LENGTH + 40;
        ByteUtils.writeInt(this.data, pos, r);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, g);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, b);
        pos += 4;
        ByteUtils.writeInt(this.data, pos, rgba);
        pos += 4;
        // color space type "Win "
        ByteUtils.writeInt(this.data, pos, 544106839);
        pos += 4;
        Arrays.fill(this.data, pos, pos + 34, (byte)0);
    }
    
    /**
     * Wraps an info header, palette and pixels already contiguous at index by copying length bytes
     * behind a new file header. Unlike read, the file size field is FILE_HDR_LENGTH + length
     * rather than the array size. When is16BitPalette is true, each palette entry counts as 2
     * bytes instead of 4.
     */
    public void readData(final byte[] input, final int index, final int length, final boolean is16BitPalette) throws IOException {
        this.length = length;
        if (this.length < MIN_INFO_HDR_LENGTH || index < 0 || (long)index + this.length > input.length) {
            this.image = null;
            this.length = 0;
            return;
        }
        // Rounds up and adds 4 more bytes: 14 + 41 = 55 becomes 60, while 14 + 42 = 56 stays 56.
        int dataSize = FILE_HDR_LENGTH + this.length;
        if (dataSize % 4 != 0) {
            dataSize = (dataSize / 4 + 2) * 4;
        }
        this.data = new byte[dataSize];
        for (int i = 0; i < this.length; ++i) {
            this.data[FILE_HDR_LENGTH + i] = input[index + i];
        }
        for (int i = this.length + FILE_HDR_LENGTH; i < dataSize; ++i) {
            this.data[i] = 0;
        }
        this.data[0] = 66;
        this.data[1] = 77;
        ByteUtils.writeInt(this.data, 2, FILE_HDR_LENGTH + this.length);
        ByteUtils.writeInt(this.data, 6, 0);
        final int hdrLength = ByteUtils.readInt(input, index);
        final short bpp = ByteUtils.readShort(input, index + 14);
        int paletteSize = ByteUtils.readInt(input, index + 32);
        // A colors-used value of 0 means a full palette at 8 bits or fewer.
        if (paletteSize == 0 && bpp <= 8) {
            paletteSize = 1 << bpp;
        }
        // No palette is counted above 8 bits with 2-byte entries, or above 16 bits; an 8-bit
        // bitmap with 256 four-byte entries gets offset 14 + 40 + 1024 = 1078.
        if ((is16BitPalette && bpp > 8) || bpp > 16) {
            paletteSize = 0;
        }
        ByteUtils.writeInt(this.data, 10, FILE_HDR_LENGTH + hdrLength + paletteSize * (is16BitPalette ? 2 : 4));
    }
    
    /**
     * Parses a raw record: 10 header bytes (header length, width, height and pitch as shorts, one
     * skipped byte, then the bit count), followed by rows padded to 2 bytes. Builds a top-down BMP
     * with 4-byte rows and returns the bytes consumed, or 0 with data cleared on rejection.
     */
    public int readRawHeader(final byte[] input, int index, final int maxLength) throws GraphicsException {
        final int start = index;
        if (maxLength - index < FILE_HDR_LENGTH_PADDED) {
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }
        final int hdrLength = ByteUtils.readShort(input, index);
        index += 2;
        final int width = ByteUtils.readShort(input, index);
        index += 2;
        final int height = ByteUtils.readShort(input, index);
        index += 2;
        final int pitch = ByteUtils.readShort(input, index);
        index += 2;
        ++index;
        // A byte above 127 reads as negative and is rejected below.
        final byte bpp = input[index++];
        // Source rows are padded to 2 bytes and BMP rows to 4; e.g. width 10 at 1 bit gives 2 and
        // 4 bytes.
        final int pitch2 = (bpp * width + 15) / 16 * 2;
        final int pitch3 = (bpp * width + 31) / 32 * 4;
        if (width <= 0 || height <= 0 || bpp <= 0 || (long)index + (long)pitch2 * height > input.length) {
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }
        // Below 16 bits a palette of 2^bpp entries is reserved, and its bytes stay zero.
        int paletteSize = 0;
        if (bpp < 16) {
            paletteSize = 1 << bpp;
        }
        final int dataPos = FILE_HDR_LENGTH + MIN_INFO_HDR_LENGTH + paletteSize * 4;
        final int dataLength = pitch3 * height;
        this.data = new byte[dataPos + dataLength];
        this.length = this.data.length - FILE_HDR_LENGTH;
        this.writeFileHeader(dataPos);
        this.writeInfoHeader(MIN_INFO_HDR_LENGTH, width, height, bpp, 0, dataLength, 0, 0);
        // Each row copies pitch2 bytes, and the rest of each 4-byte row stays zero.
        for (int i = 0; i < height; ++i) {
            System.arraycopy(input, index + pitch2 * i, this.data, dataPos + pitch3 * i, pitch2);
        }
        index += pitch2 * height;
        // Bytes consumed are 10 + pitch2 × height.
        return index - start;
    }
    
    static BufferedImage decode(final byte[] data) {
        return decode(data, null);
    }
    
    /**
     * Parses a full BMP file, with the pixel offset at byte 10 and the info header at 14.
     * Uncompressed and bitfield pixels are built into rasters, embedded JPEG or PNG goes to
     * ImageIO, and any other compression code gives null. When format is non-null, format[0]
     * receives the compression code.
     */
    static BufferedImage decode(final byte[] data, final int[] format) {
        BufferedImage image = null;
        ColorModel cm = null;
        final int offset = ByteUtils.readInt(data, 10);
        int index = 14;
        int hSize = ByteUtils.readInt(data, index);
        int width = 0;
        int height = 0;
        int bitsPerPixel = 0;
        int compression = 0;
        int blueMask = 0;
        int redMask = 0;
        int greenMask = 0;
        int alphaMask = 0;
        // The 12-byte core header has 16-bit width and height, the bit count at offset 10, and no
        // compression field.
        if (hSize == 12) {
            width = ByteUtils.readShort(data, index + 4);
            height = ByteUtils.readShort(data, index + 6);
            bitsPerPixel = ByteUtils.readShort(data, index + 10);
            compression = 0;
        }
        else {
            width = ByteUtils.readInt(data, index + 4);
            height = ByteUtils.readInt(data, index + 8);
            bitsPerPixel = ByteUtils.readShort(data, index + 14);
            compression = ByteUtils.readInt(data, index + 16);
            final int colors = ByteUtils.readInt(data, index + 32);
            // Masks start after the first 40 bytes, either inside a larger header or as the three
            // words following a 40-byte header with compression 3; alpha is read only when the
            // header extends past 52 bytes.
            if (hSize > MIN_INFO_HDR_LENGTH || compression == 3) {
                redMask = ByteUtils.readInt(data, index + 40);
                greenMask = ByteUtils.readInt(data, index + 44);
                blueMask = ByteUtils.readInt(data, index + 48);
                if (hSize > 52) {
                    alphaMask = ByteUtils.readInt(data, index + 52);
                }
            }
        }
        // A positive height means rows are stored bottom-up; the builders flip them using the
        // sign.
        final int absHeight = Math.abs(height);
        if (format != null) {
            format[0] = compression;
        }
        switch (compression) {
            case 0: {
                int lineLen = (width * bitsPerPixel + 31) / 32 * 4;
                if (!fitsPixelData(data, offset, width, absHeight, bitsPerPixel, lineLen)) {
                    return null;
                }
                // 1-bit images get two entries, each converted from stored blue, green, red to the
                // red, green, blue order IndexColorModel expects.
                if (bitsPerPixel == 1) {
                    final int cnt = 2;
                    final byte[] palette = new byte[cnt * 3 + 3];
                    int p = 0;
                    for (int i = 0; i < 3; ++i) {
                        final int pi = index + hSize + i * 4;
                        palette[p++] = data[pi + 2];
                        palette[p++] = data[pi + 1];
                        palette[p++] = data[pi];
                    }
                    cm = new IndexColorModel(bitsPerPixel, cnt, palette, 0, false);
                    image = buildPaletteImage(cm, width, height, data, offset, bitsPerPixel, lineLen);
                    break;
                }
                if (bitsPerPixel <= 8) {
                    // The entry count comes from the gap between header and pixels; offset 1078
                    // with a 40-byte header gives (1078 - 14 - 40) / 4 = 256.
                    int cnt = (offset - index - hSize) / 4;
                    final byte[] palette = new byte[cnt * 3 + 3];
                    int p = 0;
                    for (int i = 0; i < cnt; ++i) {
                        final int pi = index + hSize + i * 4;
                        palette[p++] = data[pi + 2];
                        palette[p++] = data[pi + 1];
                        palette[p++] = data[pi];
                    }
                    cm = new IndexColorModel(bitsPerPixel, cnt, palette, 0, false);
                    image = buildPaletteImage(cm, width, height, data, offset, bitsPerPixel, lineLen);
                    break;
                }
                if (bitsPerPixel == 16) {
                    // Uncompressed 16-bit pixels use 5-5-5 masks; alpha is non-zero only if a
                    // larger header supplied one.
                    final BufferedImage im = buildDirectImage(width, height, data, offset, bitsPerPixel, 31744, 992, 31, alphaMask, lineLen);
                    return reencode(im);
                }
                if (bitsPerPixel == 24) {
                    // 1000 is ColorSpace.CS_sRGB, giving three byte bands in red, green, blue
                    // order; buildPaletteImage produces that order by swapping each stored triple.
                    cm = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
                    image = buildPaletteImage(cm, width, height, data, offset, bitsPerPixel, lineLen);
                    break;
                }
                // 32-bit pixels are read as 8-8-8 direct color, ignoring the fourth byte.
                final BufferedImage im = buildDirectImage(width, height, data, offset, bitsPerPixel, 16711680, 65280, 255, 0, lineLen);
                return reencode(im);
            }
            case 3: {
                final int pitch = (width * bitsPerPixel + 31) / 32 * 4;
                if (!fitsPixelData(data, offset, width, absHeight, bitsPerPixel, pitch)) {
                    return null;
                }
                // Bitfield images use the masks read from the header.
                return reencode(buildDirectImage(width, height, data, offset, bitsPerPixel, redMask, greenMask, blueMask, alphaMask, pitch));
            }
            case 4:
            case 5: {
                try {
                    // The embedded stream runs from the pixel offset to the end of data; a read
                    // failure returns null.
                    image = ImageIO.read(new ByteArrayInputStream(data, offset, data.length - offset));
                }
                catch (IOException ex) {}
                return image;
            }
            default: {
                break;
            }
        }
        // Indexed results are round-tripped through PNG, while the 24-bit result is returned as
        // built.
        if (cm != null && cm instanceof IndexColorModel) {
            image = reencode(image);
        }
        return image;
    }
    
    /**
     * Checks that offset and every row fit in data; the last row needs only its pixel bytes, not
     * its padding. For width 10 at 24 bits, height 2 and pitch 32, 32 + 30 = 62 bytes must follow
     * offset; the arithmetic is done in long.
     */
    private static boolean fitsPixelData(final byte[] data, final int offset, final int width, final int height, final int bitsPerPixel, final int pitch) {
        if (width <= 0 || height <= 0 || bitsPerPixel <= 0 || pitch <= 0 || offset < 0 || offset > data.length) {
            return false;
        }
        final long rowBytes = ((long)width * bitsPerPixel + 7) / 8;
        return (long)(height - 1) * pitch + rowBytes <= data.length - offset;
    }
    
    /**
     * Writes the image as PNG to memory, appends four zero bytes and reads it back, so the result
     * has the type ImageIO gives decoded PNGs. On an I/O or index error the input image is
     * returned; a null read result returns null.
     */
    private static BufferedImage reencode(BufferedImage image) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", baos);
            baos.write(0);
            baos.write(0);
            baos.write(0);
            baos.write(0);
            image = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
        }
        catch (IOException ex) {}
        catch (IndexOutOfBoundsException ex2) {}
        return image;
    }
    
    /**
     * Copies pixels into one byte buffer in top-down order for a color model whose compatible
     * sample model stores bytes. At 8 bits or fewer, rows are copied unchanged, ceil(width × bits
     * / 8) bytes each (4 bits at width 5 gives 3). For 16, 24 and 32 bits, each pixel's byte order
     * is reversed.
     */
    private static BufferedImage buildPaletteImage(final ColorModel cm, final int scanWidth, final int scanHeight, final byte[] data, int offset, final int bitsPerPixel, final int pitch) {
        final int height = Math.abs(scanHeight);
        // The buffer holds height rows of the 2-byte aligned row size, which covers what every
        // branch writes.
        final byte[] pixels = new byte[(height * ((scanWidth * bitsPerPixel + 15) / 16 * 2) * 4 + 3) / 4];
        int lineStride;
        int p;
        // Bottom-up storage starts at the last stored row and steps back by pitch, so output row 0
        // is the top of the picture.
        if (scanHeight > 0) {
            lineStride = -pitch;
            p = offset + (height - 1) * pitch;
        }
        else {
            lineStride = pitch;
            p = offset;
        }
        int dataPos = 0;
        if (bitsPerPixel <= 8) {
            final int incr = (scanWidth * bitsPerPixel + 7) / 8;
            for (int i = 0; i < height; ++i) {
                int pos = p;
                for (int j = 0; j < incr; ++j, ++dataPos) {
                    pixels[dataPos] = data[pos++];
                }
                p += lineStride;
            }
        }
        else if (bitsPerPixel == 16) {
            dataPos = 0;
            for (int i = 0; i < height; ++i) {
                for (int pos = p, j = 0; j < scanWidth; ++j) {
                    pixels[dataPos++] = data[pos + 1];
                    pixels[dataPos++] = data[pos];
                    pos += 2;
                }
                p += lineStride;
            }
        }
        else if (bitsPerPixel == 24) {
            dataPos = 0;
            for (int i = 0; i < height; ++i) {
                for (int pos = p, j = 0; j < scanWidth; ++j) {
                    pixels[dataPos++] = data[pos + 2];
                    pixels[dataPos++] = data[pos + 1];
                    pixels[dataPos++] = data[pos];
                    pos += 3;
                }
                p += lineStride;
            }
        }
        else if (bitsPerPixel == 32) {
            dataPos = 0;
            for (int i = 0; i < height; ++i) {
                for (int pos = p, j = 0; j < scanWidth; ++j) {
                    pixels[dataPos++] = data[pos + 3];
                    pixels[dataPos++] = data[pos + 2];
                    pixels[dataPos++] = data[pos + 1];
                    pixels[dataPos++] = data[pos];
                    pos += 4;
                }
                p += lineStride;
            }
        }
        final DataBufferByte buffer = new DataBufferByte(pixels, pixels.length);
        final WritableRaster raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(scanWidth, height), buffer, null);
        return new BufferedImage(cm, raster, false, null);
    }
    
    /**
     * Builds a DirectColorModel image from masks; its compatible sample model picks byte, ushort
     * or int storage by bit count, matching the buffer each branch fills. Rows are flipped as in
     * buildPaletteImage, and bit counts above 8 other than 16, 24 and 32 return null.
     */
    private static BufferedImage buildDirectImage(final int scanWidth, final int scanHeight, final byte[] data, int offset, final int bitsPerPixel, final int redMask, final int greenMask, final int blueMask, final int alphaMask, final int pitch) {
        final boolean containsAlpha = alphaMask != 0;
        final int width = scanWidth;
        final int height = Math.abs(scanHeight);
        BufferedImage image = null;
        int lineStride;
        int p;
        if (scanHeight > 0) {
            lineStride = -pitch;
            p = offset + (height - 1) * pitch;
        }
        else {
            lineStride = pitch;
            p = offset;
        }
        final ColorModel cm = containsAlpha ? new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask, alphaMask) : new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask);
        DataBuffer db = null;
        final int incr = bitsPerPixel / 8;
        int dataPos = 0;
        if (bitsPerPixel <= 8) {
            final byte[] dataBytes = new byte[width * height];
            for (int i = 0; i < height; ++i) {
                int pos = p;
                for (int j = 0; j < width; ++j, pos += incr) {
                    dataBytes[dataPos++] = data[pos];
                }
                p += lineStride;
            }
            db = new DataBufferByte(dataBytes, dataBytes.length);
        }
        else if (bitsPerPixel == 16) {
            final short[] dataShorts = new short[width * height];
            for (int i = 0; i < height; ++i) {
                int pos = p;
                for (int j = 0; j < width; ++j, pos += incr) {
                    dataShorts[dataPos++] = ByteUtils.readShort(data, pos);
                }
                p += lineStride;
            }
            db = new DataBufferUShort(dataShorts, dataShorts.length);
        }
        else if (bitsPerPixel == 24) {
            dataPos = 0;
            final int[] dataInts = new int[width * height];
            for (int i = 0; i < height; ++i) {
                int pos = p;
                for (int j = 0; j < width; ++j, pos += incr) {
                    // The first stored byte becomes the lowest, so a stored blue, green, red
                    // triple becomes 0x00RRGGBB for the 8-8-8 masks.
                    dataInts[dataPos++] = ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 1] & 0xFF) << 8) + (data[pos] & 0xFF);
                }
                p += lineStride;
            }
            db = new DataBufferInt(dataInts, dataInts.length);
        }
        else {
            if (bitsPerPixel != 32) {
                return null;
            }
            dataPos = 0;
            final int[] dataInts = new int[width * height];
            for (int i = 0; i < height; ++i) {
                int pos = p;
                for (int j = 0; j < width; ++j, pos += incr) {
                    dataInts[dataPos++] = ByteUtils.readInt(data, pos);
                }
                p += lineStride;
            }
            db = new DataBufferInt(dataInts, dataInts.length);
        }
        final WritableRaster raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(width, height), db, null);
        image = new BufferedImage(cm, raster, false, null);
        return image;
    }
    
    /**
     * Bitmap length without the file header, or 0 when there is no data.
     */
    public int getLength() {
        if (this.data == null) {
            return 0;
        }
        return this.length;
    }
    
    /**
     * Returns the same value as getLength.
     */
    public int getDataLength() {
        if (this.data == null) {
            return 0;
        }
        return this.length;
    }
    
    /**
     * Size needed by writeRawHeader: the 10-byte raw header plus height rows padded to 2 bytes,
     * with the bit count read at offset 28 of data; image must be set. A 16 × 4 image at 1 bit
     * gives 10 + 2 × 4 = 18.
     */
    public int getBufferSize() {
        if (this.data == null) {
            return 0;
        }
        final int rawHdrSize = 10;
        final int pitch = (ByteUtils.readShort(this.data, 28) * this.image.getWidth() + 15) / 16 * 2;
        return rawHdrSize + pitch * this.image.getHeight();
    }
    
    /**
     * Pixel offset minus the file header, i.e. info header plus palette or masks; e.g. 1078 - 14 =
     * 1064.
     */
    public int getInfoHeaderSize() {
        if (this.data == null) {
            return 0;
        }
        return ByteUtils.readInt(this.data, 10) - FILE_HDR_LENGTH;
    }
    
    /**
     * Bytes from the pixel offset to the end of the bitmap; length 5064 with offset 1078 gives
     * 5064 - 1064 = 4000.
     */
    public int getPixelDataSize() {
        if (this.data == null) {
            return 0;
        }
        final int pos = ByteUtils.readInt(this.data, 10);
        return this.length - pos + FILE_HDR_LENGTH;
    }
    
    /**
     * Copies the bitmap without its file header to outputData at dataPos, which needs length free
     * bytes, and returns the position just past it; with no data nothing is copied.
     */
    public int copyTo(final byte[] outputData, final int dataPos) {
        if (this.data == null) {
            return dataPos;
        }
        System.arraycopy(this.data, FILE_HDR_LENGTH, outputData, dataPos, this.length);
        return dataPos + this.length;
    }
    
    /**
     * Performs the same copy as copyTo.
     */
    public int copyToBuffer(final byte[] dataBuffer, final int pos) {
        if (this.data == null) {
            return pos;
        }
        System.arraycopy(this.data, FILE_HDR_LENGTH, dataBuffer, pos, this.length);
        return pos + this.length;
    }
    
    /**
     * Writes the record readRawHeader parses: header length 0, width, height, 2-byte pitch, one
     * untouched byte and the bit count, then each stored row trimmed from 4-byte to 2-byte
     * padding. The returned position is just after the 10 header bytes and excludes the pitch2 ×
     * height row bytes. image must be set.
     */
    public int writeRawHeader(final byte[] data, int dataPos) {
        ByteUtils.writeShort(data, dataPos, (short)0);
        dataPos += 2;
        ByteUtils.writeShort(data, dataPos, (short)this.image.getWidth());
        dataPos += 2;
        final int height = this.image.getHeight();
        ByteUtils.writeShort(data, dataPos, (short)height);
        dataPos += 2;
        final short bpp = ByteUtils.readShort(this.data, 28);
        final int pitch2 = (bpp * this.image.getWidth() + 15) / 16 * 2;
        ByteUtils.writeShort(data, dataPos, (short)pitch2);
        dataPos += 2;
        ++dataPos;
        data[dataPos++] = (byte)bpp;
        final int pitch3 = (bpp * this.image.getWidth() + 31) / 32 * 4;
        // Pixel rows start at the offset held in the file header.
        final int length = this.getInfoHeaderSize() + FILE_HDR_LENGTH;
        for (int i = 0; i < height; ++i) {
            System.arraycopy(this.data, length + pitch3 * i, data, dataPos + pitch2 * i, pitch2);
        }
        return dataPos;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof BmpImage)) {
            return false;
        }
        final BmpImage compare = (BmpImage)o;
        if (this.length != compare.length) {
            return false;
        }
        // The two comparisons together cover bytes 0 through length + 13, the whole file header
        // and bitmap; the image is not compared.
        for (int i = 0; i < this.length; ++i) {
            if (this.data[i] != compare.data[i] || this.data[i + 14] != compare.data[i + 14]) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Only the first length bytes of data are hashed; a computed code of 0 is not cached, so
        // such data is rehashed on every call.
        if (this.hash == 0) {
            int code = 0;
            for (int i = 0; i < this.length; ++i) {
                code = 31 * code + this.data[i];
            }
            this.hash = code;
        }
        return this.hash;
    }
    
    /**
     * Decodes lazily, with ImageIO on the whole file first and decode second; exceptions are
     * swallowed, so the result may be null.
     */
    public BufferedImage getImage() {
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            }
            catch (Exception ex) {}
            if (this.image == null) {
                try {
                    this.image = decode(this.data);
                }
                catch (Exception ex2) {}
            }
        }
        return this.image;
    }
    
    /**
     * Replaces the cached image without touching data, so the two can differ afterwards.
     */
    public void setImage(final BufferedImage image) {
        this.image = image;
    }
}
