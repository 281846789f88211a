/*
 * Converts between java.awt images and complete in-memory BMP byte arrays made of a 14-byte file
 * header, an info header, an optional palette or mask block, and pixel or embedded JPEG/PNG data.
 * The encoding constructor writes such an array from a BufferedImage. readBlock, setRawData and
 * readCoreBlock build one from header and pixel bytes in a caller's buffer by adding a file
 * header. getImage decodes the array lazily, first with ImageIO and then with decodeImage, which
 * parses the headers and builds a raster itself. The shared state is data, its length count, the
 * cached image and a cached hash.
 */
package com.belvovio.viewer.internal.bitmap;

import java.awt.Transparency;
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

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

/**
 * Represents a BMP image object.
 */
public final class BmpImage {
    /**
     * Decoded form of data; getImage fills it on first use, and a null here makes the next
     * getImage call decode again.
     */
    private BufferedImage image;
    /**
     * Complete BMP bytes starting with the 'BM' signature; package-private so decodeImage and
     * equals can read it directly.
     */
    byte[] data;
    /**
     * Byte count after the 14-byte file header. The constructor and readCoreBlock set it to
     * data.length - 14, readBlock and setRawData derive it from their input, and equals and
     * hashCode iterate over it.
     */
    int length;
    /**
     * Cached hashCode result; zero means not yet computed, so data whose hash is really zero is
     * rehashed on every call.
     */
    private int hash = 0;

    public BmpImage() {
    }

    /**
     * Encodes image into data, choosing the layout from the color model. Images with alpha become
     * an indexed image with alpha in the palette or a 32-bit bit-field image. Opaque images become
     * embedded JPEG or PNG when tryEncoders is set and a writer is registered, and otherwise an
     * indexed or 24-bit uncompressed image. If formatCode is non-null, its first slot receives the
     * compression code written (0, 3, 4 or 5).
     */
    public BmpImage(BufferedImage image, boolean tryEncoders, int[] formatCode) throws StreamException {
        this.image = image;
        ColorModel colorModel = image.getColorModel();
        int bfOffset = 0;
        int compression = 0;
        int importantColors = 0;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        // Images with alpha never use the JPEG or PNG writers, so tryEncoders has no effect on
        // them.
        if (colorModel.hasAlpha()) {
            if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                IndexColorModel indexColorModel = (IndexColorModel)colorModel;
                int pixelSize = indexColorModel.getPixelSize();
                // Bit depths of 1 and 2 are kept; 3 or 4 becomes 4 and 5 to 8 becomes 8. For
                // example, a 3-bit model is stored as 4-bit with a 16-entry palette.
                if (pixelSize > 2) {
                    pixelSize = pixelSize <= 4 ? 4 : 8;
                }
                int colorsUsed = 1 << pixelSize;

                // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits is 40 bits, so (40
                // + 31) / 32 * 4 = 8 bytes per row.
                int stride = (image.getWidth() * pixelSize + 31) / 32 * 4;
                int biSizeImage = stride * image.getHeight();
                // Pixel data follows the 14-byte file header, the 40-byte info header and 4 bytes
                // per palette entry; 16 colors give 14 + 40 + 64 = 118.
                bfOffset = 14 + 40 + colorsUsed * 4;

                data = new byte[bfOffset + biSizeImage];
                this.writeFileHeader(bfOffset);
                // importantColors is zero here, so both resolution fields are written as zero.
                this.writeInfoHeader(40, pixelSize, compression, biSizeImage, importantColors, importantColors);

                int offset = 14 + 40;
                // Each palette entry is stored as blue, green, red and then the entry's alpha in
                // the fourth byte.
                for (int i = 0; i < colorsUsed; i++) {
                    data[offset++] = (byte)indexColorModel.getBlue(i);
                    data[offset++] = (byte)indexColorModel.getGreen(i);
                    data[offset++] = (byte)indexColorModel.getRed(i);
                    data[offset++] = (byte)indexColorModel.getAlpha(i);
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / pixelSize;
                int w = image.getWidth();
                int h = image.getHeight();
                int dataOffset = 14 + 40 + colorsUsed * 4;
                // Rows are written in source order because writeInfoHeader stores a negative
                // height, which marks the bitmap as top-down.
                for (int i = 0; i < h; i++) {
                    int bufferOffset = 0;
                    int index = dataOffset + stride * i;
                    int buffer = 0;
                    for (int k = 0; k < w; k++) {
                        int pixel = raster.getSample(k, i, 0);
                        // The byte is flushed only when the next pixel arrives and 8 bits are
                        // already filled, so the leftmost pixel lands in the high bits. At 4 bits,
                        // pixel 0 shifts left by 4, pixel 1 by 0, and pixel 2 flushes the byte
                        // first.
                        if (bufferOffset >= 8) {
                            data[index++] = (byte)buffer;
                            buffer = 0;
                            bufferOffset = 0;
                        }
                        buffer |= pixel << (8 - pixelSize - bufferOffset);
                        bufferOffset += pixelSize;
                    }
                    // The last partial byte of a row is stored here; the stride padding after it
                    // stays zero from the array allocation.
                    if (bufferOffset > 0) {
                        data[index] = (byte)buffer;
                    }
                }
            } else {
                // These masks match the ARGB layout of the ints returned by getRGB, so each pixel
                // can be stored unchanged.
                redMask = 0xff0000;
                greenMask = 0xff00;
                blueMask = 0xff;
                int alphaMask = 0xff000000;
                compression = 3;
                // Uses a 108-byte info header so the mask block, including the alpha mask, fits;
                // no palette follows.
                bfOffset = 14 + 108;
                // Four bytes per pixel keeps every row a multiple of 4 bytes, so no padding is
                // needed.
                int biImageSize = 4 * image.getWidth() * image.getHeight();

                data = new byte[bfOffset + biImageSize];
                this.writeFileHeader(bfOffset);
                this.writeInfoHeader(108, 32, compression, biImageSize, 0, 0);
                // Fills bytes 54 to 107 with the masks and the rest of the 108-byte header after
                // the 40-byte part.
                this.writeOs2Header(alphaMask, redMask, greenMask, blueMask);
                int offset = bfOffset;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int pixel = image.getRGB(x, y);
                        ByteReader.writeInt(data, offset, pixel);
                        offset += 4;
                    }
                }
            }
        } else {
            // isWriterExists records whether a JPEG writer is registered and isStorePng whether a
            // PNG writer is; both stay false unless tryEncoders is set.
            boolean isWriterExists = false;
            boolean isStorePng = false;
            if (tryEncoders) {
                isWriterExists = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                isStorePng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            byte[] compressedBytes = null;
            if (isWriterExists || isStorePng) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images or when no JPEG writer exists, and JPEG
                    // otherwise. With both writers present, an IndexColorModel image gets code 5
                    // and an RGB image gets code 4.
                    if (isStorePng && (colorModel instanceof IndexColorModel || !isWriterExists)) {
                        compression = 5;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        compression = 4;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    // An IOException leaves compressedBytes null, and one of the uncompressed
                    // layouts below is written instead.
                    compressedBytes = stream.toByteArray();
                } catch (IOException e) {
                }
            }
            if (compressedBytes != null) {
                // The encoded stream follows the 40-byte info header directly, with no palette,
                // and the header's bit count is written as zero.
                bfOffset = 14 + 40;
                data = new byte[bfOffset + compressedBytes.length];
                this.writeFileHeader(bfOffset);
                this.writeInfoHeader(40, 0, compression, compressedBytes.length, 0, 0);

                for (int i = 0, offset = bfOffset; i < compressedBytes.length; i++, offset++) {
                    data[offset] = compressedBytes[i];
                }
            } else if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                // Opaque indexed images use the same packing as the alpha branch above, with the
                // same rounding and row stride.
                IndexColorModel indexColorModel = (IndexColorModel)colorModel;
                int pixelSize = indexColorModel.getPixelSize();
                if (pixelSize > 2) {
                    pixelSize = pixelSize <= 4 ? 4 : 8;
                }
                int colorsUsed = 1 << pixelSize;

                int stride = (image.getWidth() * pixelSize + 31) / 32 * 4;
                int biSizeImage = stride * image.getHeight();
                bfOffset = 14 + 40 + colorsUsed * 4;
                data = new byte[bfOffset + biSizeImage];
                this.writeFileHeader(bfOffset);
                this.writeInfoHeader(40, pixelSize, compression, biSizeImage, importantColors, importantColors);
                int offset = 14 + 40;
                for (int i = 0; i < colorsUsed; i++) {
                    data[offset++] = (byte)indexColorModel.getBlue(i);
                    data[offset++] = (byte)indexColorModel.getGreen(i);
                    data[offset++] = (byte)indexColorModel.getRed(i);
                    // The fourth palette byte is written as zero because the image has no alpha.
                    data[offset++] = 0;
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / pixelSize;
                int w = image.getWidth();
                int h = image.getHeight();
                int dataOffset = 14 + 40 + colorsUsed * 4;
                for (int i = 0; i < h; i++) {
                    int bufferOffset = 0;
                    int index = dataOffset + stride * i;
                    int buffer = 0;
                    for (int k = 0; k < w; k++) {
                        int pixel = raster.getSample(k, i, 0);
                        if (bufferOffset >= 8) {
                            data[index++] = (byte)buffer;
                            buffer = 0;
                            bufferOffset = 0;
                        }
                        buffer |= pixel << (8 - pixelSize - bufferOffset);
                        bufferOffset += pixelSize;
                    }
                    if (bufferOffset > 0) {
                        data[index] = (byte)buffer;
                    }
                }
            } else {
                // Every remaining opaque image, including indexed models above 8 bits, is stored
                // as 24-bit BGR.
                int bitsPerPixel = 24;
                bfOffset = 14 + 40;
                // For example, width 5 gives 120 bits, so (120 + 31) / 32 * 4 = 16 bytes per row
                // with one padding byte.
                int stride = (image.getWidth() * bitsPerPixel + 31) / 32 * 4;
                int biImageSize = stride * image.getHeight();

                data = new byte[bfOffset + biImageSize];
                this.writeFileHeader(bfOffset);
                compression = 0;
                this.writeInfoHeader(40, bitsPerPixel, compression, biImageSize, importantColors, importantColors);

                for (int i = 0; i < image.getHeight(); i++) {
                    int offset = bfOffset + i * stride;
                    for (int k = 0; k < image.getWidth(); k++) {
                        // Only the low three bytes of the ARGB value are stored, in blue, green,
                        // red order; alpha is dropped.
                        int pixel = image.getRGB(k, i);
                        data[offset++] = (byte)pixel;
                        data[offset++] = (byte)(pixel >> 8);
                        data[offset++] = (byte)(pixel >> 16);
                    }
                }
            }
        }
        if (formatCode != null) {
            formatCode[0] = compression;
        }
        // length excludes the 14-byte file header.
        length = data.length - 14;
    }

    /**
     * Builds a BMP from an info header at buffer[offset] and size pixel bytes at
     * buffer[dataOffset]. The span from offset to the end of the pixels must be at least 40 bytes;
     * shorter spans clear the image and length and return offset unchanged. Otherwise the method
     * returns offset plus the computed length.
     */
    public int readBlock(byte[] buffer, int offset, int length, int dataOffset, int size) throws IOException {
        int bmpSize = dataOffset + size - offset;
        this.length = bmpSize;
        if (bmpSize < 40) {
            image = null;
            this.length = 0;
            return offset;
        }
        // The fields are read relative to the info header start: header size at 0, bit count at
        // 14, compression at 16 and colors used at 32.
        int bpp = ByteReader.readUnsignedShort(buffer, offset + 14);
        int biSize = ByteReader.readInt(buffer, offset);
        int colorAreaSize = 0;
        int biCompression = ByteReader.readInt(buffer, offset + 16);
        // Below 15 bits per pixel, a colors-used count of zero or more than 1 << bpp is replaced
        // by 1 << bpp. For example, bpp 4 with colorsUsed 0 gives 16 entries and 64 palette bytes.
        // A 40-byte header with bit fields reserves 12 bytes for three masks.
        if (bpp < 15) {
            int colorsUsed = ByteReader.readInt(buffer, offset + 32);
            if (colorsUsed == 0 || colorsUsed > 1 << bpp) {
                colorsUsed = 1 << bpp;
            }
            colorAreaSize = colorsUsed * 4;
        } else {
            if (biSize == 40 && biCompression == 3) {
                colorAreaSize = 12;
            }
        }
        // Grows length so the header, palette area and pixels all fit. With biSize 40, size 100, a
        // 64-byte palette and a 150-byte span, 150 - 40 - 100 = 10 is below 64, so length becomes
        // 204.
        if (this.length - biSize - size < colorAreaSize) {
            this.length = biSize + size + colorAreaSize;
        }
        // Rounds the array size up to a multiple of 4; 14 + 204 = 218 becomes 220.
        int totalSize = 14 + this.length;
        if (totalSize % 4 != 0) {
            totalSize = (totalSize / 4 + 1) * 4;
        }
        this.data = new byte[totalSize];
        for (int i = 0; i < biSize; i++) {
            data[14 + i] = buffer[offset + i];
        }
        // Unless bit fields are used, the colors-used field at data offset 46 (14 + 32) is
        // rewritten to the number of palette entries reserved.
        if (biCompression != 3) {
            ByteReader.writeInt(data, 46, colorAreaSize / 4);
        }
        // Here length is the parameter, not the field. When fewer palette bytes are available than
        // the palette area needs, the palette is generated instead of being copied in full.
        int toCopy = length - biSize;
        int toGenerate = 0;
        if (toCopy < colorAreaSize) {
            toGenerate = colorAreaSize;
        } else {
            toCopy = colorAreaSize;
        }
        for (int i = 0; i < toGenerate; i += 4) {
            // Builds an evenly spaced grey ramp from 0 to 255 across the entries; a 2-entry,
            // 8-byte palette gets 0 and 255.
            byte v = (byte)(255 * i / (colorAreaSize - 4));
            int pos = 14 + length + i;
            data[pos] = v;
            data[pos + 1] = v;
            data[pos + 2] = v;
            data[pos + 3] = 0;
        }
        int src = offset + biSize;
        int dest = 14 + biSize;
        for (int i = 0; i < toCopy; i++) {
            data[dest + i] = buffer[src + i];
        }
        // The pixel data goes after the header and palette area, and this same dest value is
        // stored as the pixel data offset below.
        dest = 14 + biSize + colorAreaSize;
        src = dataOffset;
        for (int i = 0; i < size; i++) {
            data[dest + i] = buffer[src + i];
        }
        int fillFrom = this.length + 14;
        for (int i = fillFrom; i < totalSize; i++) {
            data[i] = 0;
        }
        data[0] = 'B';
        data[1] = 'M';
        // The file size field uses the padded array length.
        ByteReader.writeInt(data, 2, data.length);
        ByteReader.writeInt(data, 6, 0);
        ByteReader.writeInt(data, 10, dest);
        return offset + this.length;
    }

    /**
     * Writes the 14-byte file header: the 'BM' signature, total size taken from data.length, four
     * zero reserved bytes, and the offset of the pixel data. data must already be allocated at its
     * final size.
     */
    private void writeFileHeader(int bfOffset) {
        this.data[0] = 'B';
        this.data[1] = 'M';
        ByteReader.writeInt(data, 2, data.length);
        ByteReader.writeInt(data, 6, 0);
        ByteReader.writeInt(data, 10, bfOffset);
    }

    /**
     * Takes the dimensions from image, so it can only be used once image is set, as it is in the
     * encoding constructor.
     */
    private void writeInfoHeader(int biSize, int bitPerPixel, int compression, int biImageSize, int xPixelsPerMeter, int yPixelsPerMeter) {
        writeInfoHeader(biSize, image.getWidth(), image.getHeight(), bitPerPixel, compression, biImageSize, xPixelsPerMeter, yPixelsPerMeter);
    }

    /**
     * Writes the 40-byte info header at data offsets 14 to 53, with one plane and zero colors-used
     * and important-colors fields. The height is stored negated, so every bitmap written here is
     * top-down.
     */
    private void writeInfoHeader(int biSize, int width, int height, int bitPerPixel, int compression, int biImageSize, int xPixelsPerMeter, int yPixelsPerMeter) {
        ByteReader.writeInt(data, 14, biSize);
        ByteReader.writeInt(data, 18, width);
        ByteReader.writeInt(data, 22, -height);
        ByteReader.writeShort(data, 26, (short)1);
        ByteReader.writeShort(data, 28, (short)bitPerPixel);
        ByteReader.writeInt(data, 30, compression);
        ByteReader.writeInt(data, 34, biImageSize);
        ByteReader.writeInt(data, 38, xPixelsPerMeter);
        ByteReader.writeInt(data, 42, yPixelsPerMeter);
        ByteReader.writeInt(data, 46, 0);
        ByteReader.writeInt(data, 50, 0);
    }

    /**
     * Writes the extended header area after the 40-byte part: red, green, blue and alpha masks at
     * 54, 58, 62 and 66, a fixed value at 70, and zeros from 74 up to 108.
     */
    private void writeOs2Header(int alphaMask, int redMask, int greenMask, int blueMask) {
        ByteReader.writeInt(data, 54, redMask);
        ByteReader.writeInt(data, 58, greenMask);
        ByteReader.writeInt(data, 62, blueMask);
        ByteReader.writeInt(data, 66, alphaMask);
        ByteReader.writeInt(data, 70, 0x206E6957);
        for (int i = 74; i < 108; i++) {
            data[i] = 0;
        }
    }

    /**
     * Wraps length bytes from buffer[offset] (an info header, an optional palette and pixels) with
     * a file header. Inputs shorter than 40 bytes clear the image and length and leave data
     * untouched.
     */
    public void setRawData(byte[] buffer, int offset, int length, boolean isWindows) throws IOException {
        this.length = length;
        if (this.length < 40) {
            image = null;
            this.length = 0;
            return;
        }
        int totalSize = 14 + this.length;
        if (totalSize % 4 != 0) {
            totalSize = (totalSize / 4 + 2) * 4;
        }
        data = new byte[totalSize];
        for (int i = 0; i < this.length; i++) {
            data[14 + i] = buffer[offset + i];
        }
        int fillFrom = this.length + 14;
        for (int i = fillFrom; i < totalSize; i++) {
            data[i] = 0;
        }
        data[0] = 'B';
        data[1] = 'M';
        // The size field is 14 + length, not the padded array length.
        ByteReader.writeInt(data, 2, 14 + this.length);
        ByteReader.writeInt(data, 6, 0);
        // The pixel data offset is derived from the copied header. colorsUsed defaults to 1 << bpp
        // for 8 bits or less, and is zeroed when bpp > 16, or when isWindows and bpp > 8. With
        // biSize 40, bpp 8 and colorsUsed 0, this gives 14 + 40 + 1024 = 1078, or 14 + 40 + 512 =
        // 566 with 2-byte entries when isWindows.
        int biSize = ByteReader.readInt(buffer, offset);
        short bpp = ByteReader.readShort(buffer, offset + 14);
        int colorsUsed = ByteReader.readInt(buffer, offset + 32);
        if (colorsUsed == 0 && bpp <= 8) {
            colorsUsed = 1 << bpp;
        }
        if (isWindows && bpp > 8 || bpp > 16) {
            colorsUsed = 0;
        }
        ByteReader.writeInt(data, 10, 14 + biSize + colorsUsed * (isWindows ? 2 : 4));
    }

    /**
     * Reads a compact 10-byte header (a skipped short, 16-bit width and height, another skipped
     * short, a skipped byte and a bit-count byte), then rows padded to 2 bytes, and rebuilds them
     * as a BMP with 4-byte rows. Fewer than 16 bytes before maxOffset clear all state and return
     * 0; otherwise it returns the number of bytes consumed from the starting offset.
     */
    public int readCoreBlock(byte[] buffer, int offset, int maxOffset) throws StreamException {
        int position = offset;
        if (maxOffset - offset < 16) {
            image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }

        ByteReader.readShort(buffer, offset);
        offset += 2;
        int width = ByteReader.readShort(buffer, offset);
        offset += 2;
        int height = ByteReader.readShort(buffer, offset);
        offset += 2;
        ByteReader.readShort(buffer, offset);
        offset += 2;
        ++offset;
        int bpp = buffer[offset++];
        // For example, 40 pixels at 1 bit take (40 + 15) / 16 * 2 = 6 bytes in the source but (40
        // + 31) / 32 * 4 = 8 bytes per output row.
        int widthInBytes = (bpp * width + 15) / 16 * 2;
        int stride = (bpp * width + 31) / 32 * 4;
        int paletteSize = 0;
        // A palette area of 1 << bpp entries is reserved below 16 bits, but it is left
        // zero-filled.
        if (bpp < 16) {
            paletteSize = 1 << bpp;
        }
        int imageOffset = 14 + 40 + paletteSize * 4;
        int imageSize = stride * height;
        this.data = new byte[imageOffset + imageSize];
        this.length = data.length - 14;

        this.writeFileHeader(imageOffset);
        // The negated height from writeInfoHeader makes the output top-down, so source row i maps
        // to output row i.
        this.writeInfoHeader(40, width, height, bpp, 0, imageSize, 0, 0);

        for (int i = 0; i < height; i++) {
            // Only widthInBytes bytes are copied per row; the rest of each stride stays zero.
            System.arraycopy(buffer, offset + widthInBytes * i, this.data, imageOffset + stride * i, widthInBytes);
        }

        return (offset + widthInBytes * height) - position;
    }

    static BufferedImage decodeImage(byte[] data) {
        return decodeImage(data, null);
    }

    /**
     * Parses the BMP headers in data and builds an image for uncompressed, bit-field, JPEG and PNG
     * data. Any other compression code returns null. If outputCodec is non-null, its first slot
     * receives the compression code read.
     */
    static BufferedImage decodeImage(byte[] data, int[] outputCodec) {
        BufferedImage image = null;
        ColorModel colorModel = null;
        int dataOffset = ByteReader.readInt(data, 10);
        int headerOffset = 14;
        int headerSize = ByteReader.readInt(data, headerOffset);
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;
        int compression = 0;
        int width;
        int height;
        short bpp;
        // A 12-byte header stores width, height and bit count as 16-bit fields and has no
        // compression field.
        if (headerSize == 12) {
            // OS2 v.1
            width = ByteReader.readShort(data, headerOffset + 4);
            height = ByteReader.readShort(data, headerOffset + 6);
            bpp = ByteReader.readShort(data, headerOffset + 10);
        } else {
            width = ByteReader.readInt(data, headerOffset + 4);
            height = ByteReader.readInt(data, headerOffset + 8);
            bpp = ByteReader.readShort(data, headerOffset + 14);
            compression = ByteReader.readInt(data, headerOffset + 16);
            ByteReader.readInt(data, headerOffset + 32);

            // Masks follow the 40-byte header part, or the header itself in bit-field files with a
            // 40-byte header; the alpha mask is read only when the header is longer than 52 bytes.
            if (headerSize > 40 || compression == 0x03) {
                redMask = ByteReader.readInt(data, headerOffset + 40);
                greenMask = ByteReader.readInt(data, headerOffset + 44);
                blueMask = ByteReader.readInt(data, headerOffset + 48);
                if (headerSize > 52) {
                    // Header with alpha mask
                    alphaMask = ByteReader.readInt(data, headerOffset + 52);
                }
            }
        }
        // A positive height means bottom-up rows and a negative one top-down; the builders below
        // use the sign of height to pick the row direction.
        int absoluteHeight = Math.abs(height);
        if (outputCodec != null) {
            outputCodec[0] = compression;
        }

        switch (compression) {
            case 0x03: { // Bit fields
                // Rejects dimensions or offsets whose rows would run past the end of data before
                // any pixel is read; the stride is computed in long here so large widths cannot
                // overflow.
                if (!isPixelDataInBounds(data, dataOffset, width, absoluteHeight, bpp, ((long)width * bpp + 31) / 32 * 4)) {
                    return null;
                }
                int stride = ((width * bpp) + 31) / 32 * 4;
                return reencodePng(buildDirectImage(width, height, data, dataOffset, bpp, redMask, greenMask, blueMask, alphaMask, stride));
            }
            case 0x04: // JPEG
            case 0x05: // PNG
                try {
                    // The embedded stream runs from dataOffset to the end of data; an IOException
                    // leaves the result null.
                    image = ImageIO.read(new ByteArrayInputStream(data, dataOffset, data.length - dataOffset));
                } catch (IOException e) {
                }
                return image;
            case 0x00: { // None
                if (!isPixelDataInBounds(data, dataOffset, width, absoluteHeight, bpp, ((long)width * bpp + 31) / 32 * 4)) {
                    return null;
                }
                int stride = ((width * bpp) + 31) / 32 * 4;
                // Palette bytes are stored as blue, green, red, reserved and are reordered into
                // red, green, blue triples for IndexColorModel.
                if (bpp == 1) {
                    int paletteEntries = 2;
                    byte[] palette1bpp = new byte[paletteEntries * 3 + 3];
                    int offset1bpp = 0;
                    for (int i = 0; i < 3; i++) {
                        int idx = 14 + headerSize + i * 4;
                        palette1bpp[offset1bpp++] = (byte)data[idx + 2];
                        palette1bpp[offset1bpp++] = (byte)data[idx + 1];
                        palette1bpp[offset1bpp++] = (byte)data[idx];
                    }
                    colorModel = new IndexColorModel(bpp, paletteEntries, palette1bpp, 0, false);
                    image = buildIndexedImage(colorModel, width, height, data, dataOffset, bpp, stride);
                } else if (bpp <= 8) {
                    // The palette size comes from the gap between the header end and the pixel
                    // data: headerSize 40 and dataOffset 1078 give (1078 - 54) / 4 = 256 entries.
                    int paletteEntries = (dataOffset - 14 - headerSize) / 4;
                    byte[] palette = new byte[paletteEntries * 3 + 3];
                    int offset = 0;
                    for (int i = 0; i < paletteEntries; i++) {
                        int idx = 14 + headerSize + i * 4;
                        palette[offset++] = (byte)data[idx + 2];
                        palette[offset++] = (byte)data[idx + 1];
                        palette[offset++] = (byte)data[idx];
                    }
                    colorModel = new IndexColorModel(bpp, paletteEntries, palette, 0, false);
                    image = buildIndexedImage(colorModel, width, height, data, dataOffset, bpp, stride);
                } else if (bpp == 16) {
                    // Uncompressed 16-bit data uses fixed 5-5-5 masks for red, green and blue.
                    return reencodePng(buildDirectImage(width, height, data, dataOffset, bpp, 0x7c00, 0x3e0, 0x1f, alphaMask, stride));
                } else if (bpp == 24) {
                    colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    // 24-bit pixels go through buildIndexedImage, which reorders each BGR triple
                    // into the RGB order the component model expects.
                    image = buildIndexedImage(colorModel, width, height, data, dataOffset, bpp, stride);
                } else {
                    // Uncompressed depths other than 1 to 8, 16 and 24 are read as 0xRRGGBB with
                    // no alpha mask.
                    return reencodePng(buildDirectImage(width, height, data, dataOffset, bpp, 0xff0000, 0xff00, 0xff, 0, stride));
                }
                break;
            }
            default:
                break;
        }
        // Only palette-based results are passed through reencodePng here; 24-bit images are
        // returned as built.
        if (colorModel != null && colorModel instanceof IndexColorModel) {
            image = reencodePng(image);
        }
        return image;
    }

    /**
     * Checks that every row fits in data. The first row needs rowBytes bytes, and the last starts
     * (height - 1) strides later; the division avoids overflow. With 100 available bytes, width
     * 10, bpp 8 and stride 12, height 8 passes because 90 / 7 = 12, while height 9 fails because
     * 90 / 8 = 11.
     */
    private static boolean isPixelDataInBounds(byte[] data, int dataOffset, int width, int height, int bpp, long stride) {
        if (width <= 0 || height <= 0 || bpp <= 0 || stride < 0 || dataOffset < 0 || dataOffset > data.length) {
            return false;
        }
        long available = (long)data.length - dataOffset;
        long rowBytes = ((long)width * bpp + 7) / 8;
        if (rowBytes > available) {
            return false;
        }
        return height == 1 || stride <= (available - rowBytes) / (height - 1);
    }

    /**
     * Writes the image as PNG, appends four zero bytes, and reads it back through ImageIO so
     * callers receive an image of a type that ImageIO produces. On an IOException or
     * IndexOutOfBoundsException, the input image is returned.
     */
    private static BufferedImage reencodePng(BufferedImage image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", stream);
            // Append four zero bytes after the PNG data
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            // Reload image from stream
            image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        } catch (IOException|IndexOutOfBoundsException e) {
        }
        return image;
    }

    /**
     * Copies rows into a tightly packed top-down buffer for a sample model from model. A positive
     * height starts at the last stored row and walks backwards. Multi-byte pixels are
     * byte-reordered: 24-bit BGR becomes RGB, 16-bit samples swap bytes, and 32-bit samples are
     * reversed.
     */
    private static BufferedImage buildIndexedImage(ColorModel model, int width, int height, byte[] data, int offset, int bpp, int stride) {
        int h = Math.abs(height);
        int byteWidth = (width * bpp + 15) / 16 * 2;
        // The expression evaluates to h * byteWidth.
        byte[] rawData = new byte[(h * byteWidth * 4 + 3) / 4];

        int delta;
        if (height > 0) {
            offset += (h - 1) * stride;
            delta = -stride;
        } else {
            delta = stride;
        }

        int index;
        if (bpp <= 8) {
            index = 0;
            // At 8 bits or less, each row copies only the bytes that hold pixels, (width * bpp +
            // 7) / 8, so stride padding is dropped and rows are packed back to back.
            final int byteCount = (width * bpp + 7) / 8;
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int i = 0; i < byteCount; i++) {
                    rawData[index++] = data[temp];
                    temp++;
                }
            }
        } else if (bpp == 16) {
            index = 0;
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = data[temp + 1];
                    rawData[index++] = data[temp];
                    temp += 2;
                }
            }
        } else if (bpp == 24) {
            index = 0;
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = data[temp + 2];
                    rawData[index++] = data[temp + 1];
                    rawData[index++] = data[temp];
                    temp += 3;
                }
            }
        } else if (bpp == 32) {
            index = 0;
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = data[temp + 3];
                    rawData[index++] = data[temp + 2];
                    rawData[index++] = data[temp + 1];
                    rawData[index++] = data[temp];
                    temp += 4;
                }
            }
        }

        DataBufferByte rasterData = new DataBufferByte(rawData, rawData.length);
        WritableRaster raster = WritableRaster.createWritableRaster(model.createCompatibleSampleModel(width, h), rasterData, null);
        return new BufferedImage(model, raster, false, null);
    }

    /**
     * Packs each pixel into one element of a byte, short or int buffer and wraps it with a
     * DirectColorModel built from the given masks, adding alpha only when alphaMask is non-zero. A
     * positive height is read from the last stored row upwards, and unsupported bit depths return
     * null.
     */
    private static BufferedImage buildDirectImage(int width, int height, byte[] data, int offset, int bpp, int redMask, int greenMask, int blueMask, int alphaMask, int stride) {
        boolean mask = alphaMask != 0;
        int h = Math.abs(height);
        int delta;
        ColorModel model;
        DataBuffer rasterData = null;

        if (height > 0) {
            offset += (h - 1) * stride;
            delta = -stride;
        } else {
            delta = stride;
        }

        if (mask) {
            model = new DirectColorModel(bpp, redMask, greenMask, blueMask, alphaMask);
        } else {
            model = new DirectColorModel(bpp, redMask, greenMask, blueMask);
        }

        int index;
        // byteWidth is the step between pixels in a row: 2 for 16-bit, 3 for 24-bit and 4 for
        // 32-bit.
        int byteWidth = (bpp / 8);
        if (bpp <= 8) {
            index = 0;
            byte[] rawData = new byte[width * h];
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = data[temp];
                    temp += byteWidth;
                }
            }
            rasterData = new DataBufferByte(rawData, rawData.length);
        } else if (bpp == 16) {
            index = 0;
            short[] rawData = new short[width * h];
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = ByteReader.readShort(data, temp);
                    temp += byteWidth;
                }
            }
            rasterData = new DataBufferUShort(rawData, rawData.length);
        } else if (bpp == 24) {
            index = 0;
            int[] rawData = new int[width * h];
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    // Combines the three stored bytes into one 0xRRGGBB-style int for the masks
                    // passed in.
                    rawData[index++] = (data[temp + 2] << 16) + (data[temp + 1] << 8) + data[temp];
                    temp += byteWidth;
                }
            }
            rasterData = new DataBufferInt(rawData, rawData.length);
        } else if (bpp == 32) {
            index = 0;
            int[] rawData = new int[width * h];
            for (int y = 0; y < h; y++, offset += delta) {
                int temp = offset;
                for (int x = 0; x < width; x++) {
                    rawData[index++] = ByteReader.readInt(data, temp);
                    temp += byteWidth;
                }
            }
            rasterData = new DataBufferInt(rawData, rawData.length);
        } else {
            return null;
        }

        WritableRaster raster = WritableRaster.createWritableRaster(model.createCompatibleSampleModel(width, h), rasterData, null);
        return new BufferedImage(model, raster, false, null);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their length fields match and the compared data bytes
        // agree; the cached image is not compared.
        if (obj != null && obj instanceof BmpImage) {
            BmpImage image = (BmpImage)obj;
            if (length != image.length)
                return false;

            for (int i = 0; i < length; i++) {
                if (data[i] != image.data[i] || data[i + 14] != image.data[i + 14])
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes a base-31 polynomial over the first length bytes of data once, then reuses the
        // cached value.
        if (hash == 0) {
            int h = 0;
            for (int i = 0; i < length; i++) {
                h = 31 * h + data[i];
            }
            hash = h;
        }
        return hash;
    }

    /**
     * Returns the cached image, or decodes data with ImageIO and then with decodeImage if ImageIO
     * yields nothing. Exceptions from both are swallowed, so the result can be null, and a
     * successful decode is cached for later calls.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (Exception e) {
                // Decoding using default decoders failed - fall back to internal codec
            }

            if (image == null) {
                try {
                    image = decodeImage(data);
                } catch (Exception e) {
                    // Decoding failed
                }
            }
        }
        return image;
    }

    /**
     * Replaces the cached image without touching data, so getImage returns this value while
     * equals, hashCode and the stored bytes still reflect the old data.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
