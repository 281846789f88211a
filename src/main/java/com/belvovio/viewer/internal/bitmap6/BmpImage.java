/*
 * Converts between BMP-style device-independent bitmaps and java.awt images. It keeps a byte array
 * that, on most paths, is a complete BMP file (a 14-byte file header followed by the DIB),
 * together with an optional decoded BufferedImage. The constructors and the read and set methods
 * fill that array from an encoded file, from a BufferedImage, from a DIB header and bits found at
 * separate positions, or from a compact ten-byte-header pixel block, writing a fresh file header
 * so that ImageIO or decodeImage can decode it later. decodeImage parses the header itself, builds
 * indexed, component or packed-pixel rasters, and sends indexed and packed results through a PNG
 * round trip. dataLength counts the bytes after the file header, and the size getters, copyTo and
 * writeTo use it to hand out just the DIB part.
 */
package com.belvovio.viewer.internal.bitmap6;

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
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.viewer.internal.drawing.core.ps.internal.exceptions.MetafileException;
import com.belvovio.viewer.internal.drawing.core.ps.internal.util.ByteConverter2;

public final class BmpImage
{
    static final boolean debugEnabled = false;
    /**
     * Size of the file header that precedes the DIB in data; the methods below write the literal
     * 14 wherever this size is meant.
     */
    static final int FILE_HEADER_SIZE = 14;
    /**
     * Written by writeEmbeddedHeader as the colour space type of the BITMAPV4HEADER.
     */
    static final int COLOR_PROFILE_TAG = 0x206E6957;
    static final int PROFILE_TYPE = 0x42475273;
    /**
     * Values of the BMP compression field; decodeImage handles RGB, BITFIELDS, JPEG and PNG, while
     * the two RLE values fall through to a null result.
     */
    static final int COMPRESSION_RGB = 0;
    static final int COMPRESSION_RLE8 = 1;
    static final int COMPRESSION_RLE4 = 2;
    static final int COMPRESSION_BITFIELDS = 3;
    static final int COMPRESSION_JPEG = 4;
    static final int COMPRESSION_PNG = 5;
    /**
     * Decoded picture, possibly null until getImage decodes data; writeInfoHeader,
     * getEstimatedSize and writeCoreHeader read its width and height, so they need it set.
     */
    private BufferedImage image;
    /**
     * Usually a whole BMP file: the file header at index 0, then the info header, then the palette
     * or masks, then pixels or an embedded JPEG/PNG stream; readBitmapPixels instead stores the
     * raw bytes it consumed.
     */
    byte[] data;
    /**
     * Number of bytes in data after the 14-byte file header, which is the DIB size that copyTo and
     * writeTo hand out; readBitmapPixels sets it to its full raw length instead.
     */
    int dataLength;
    /**
     * Cached hashCode; zero means not yet computed, so a content hash of zero is recomputed on
     * every call.
     */
    private int hash = 0;
    
    public BmpImage() {
        super();
    }
    
    /**
     * Holds the given array without parsing it; dataLength stays 0, so getLength, copyTo and
     * writeTo report no bytes until another method sets it.
     */
    public BmpImage(byte[] data) {
        super();
        this.data = data;
    }
    
    /**
     * Decodes source with the first ImageIO reader that recognises it. BMP bytes are kept as they
     * are; PNG or JPEG bytes are wrapped behind a new BITMAPINFOHEADER with compression 5 or 4,
     * which is also stored in compression[0] when the array is given; bytes no reader recognises
     * go through decodeImage and are kept as they are. For any other format a reader accepts, only
     * image is set and data stays null, so the size getters return 0.
     */
    public BmpImage(final byte[] source, final int[] compression) throws MetafileException {
        super();
            
        try {
            final ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(source));
            final Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (readers.hasNext()) {
                final ImageReader imageReader = readers.next();
                final String formatName = imageReader.getFormatName();
                imageReader.setInput(stream);
                this.image = imageReader.read(0);
                if (formatName.equalsIgnoreCase("BMP")) {
                    this.data = source;
                    // dataLength counts everything after the first 14 bytes, which this path takes
                    // to be the file header.
                    this.dataLength = this.data.length - 14;
                }
                else if (formatName.equalsIgnoreCase("PNG") || formatName.equalsIgnoreCase("JPEG") || formatName.equalsIgnoreCase("JPG")) {
                    int type;
                    if (!formatName.equalsIgnoreCase("JPEG") && !formatName.equalsIgnoreCase("JPG")) {
                        type = 5;
                    }
                    else {
                        type = 4;
                    }
                    if (compression != null) {
                        compression[0] = type;
                    }
                    // The encoded stream is embedded as-is behind a BITMAPINFOHEADER
                    final int headerSize = 14 + 40;
                    // The layout is the file header, a 40-byte info header, then the stream copied
                    // byte for byte; for example, a 1000-byte PNG gives a 1054-byte array and a
                    // dataLength of 1040.
                    this.data = new byte[headerSize + source.length];
                    this.writeFileHeader(headerSize);
                    this.writeInfoHeader(40, 0, type, source.length, 0, 0);
                    int i = 0;
                    int pos = headerSize;
                    while (i < source.length) {
                        this.data[pos] = source[i];
                        ++i;
                        ++pos;
                    }
                    this.dataLength = this.data.length - 14;
                }
            }
            else {
                // No reader matched, so decodeImage parses the header; its compression result is
                // not passed to the caller's array, and image may come back null.
                final int[] decodedCompression = new int[1];
                this.image = decodeImage(source, decodedCompression);
                this.data = source;
                this.dataLength = this.data.length - 14;
            }
        }
        catch (IOException ex) {
            throw new MetafileException("Can't read image");
        }
    }
    
    /**
     * Encodes image into data, choosing the layout from its colour model. Images with alpha become
     * either a palette with per-entry alpha (indexed, up to 8 bits) or 32-bit BITFIELDS pixels.
     * Opaque images become an embedded PNG or JPEG when allowCompressed is set and a writer
     * exists; otherwise they become a palette or 24-bit pixels. The chosen compression value goes
     * to compression[0] when that array is non-null.
     */
    public BmpImage(final BufferedImage image, final boolean allowCompressed, final int[] compression) throws MetafileException {
        this.image = image;
        final ColorModel colorModel = image.getColorModel();
        int compressionType = 0;
        if (colorModel.hasAlpha()) {
            if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                final IndexColorModel indexColorModel = (IndexColorModel)colorModel;
                // Depths 1 and 2 stay as they are, 3 and 4 become 4, and 5 to 8 become 8.
                int bitCount = indexColorModel.getPixelSize();
                if (bitCount > 2) {
                    if (bitCount <= 4) {
                        bitCount = 4;
                    }
                    else {
                        bitCount = 8;
                    }
                }
                // The palette holds 2^bitCount entries of four bytes each; at 4 bits that is 16
                // entries in 64 bytes.
                final int paletteSize = 1 << bitCount;
                // Rows are padded to a multiple of four bytes: width 5 at 4 bits gives (20 + 31) /
                // 32 * 4 = 4 bytes.
                final int rowSize = (image.getWidth() * bitCount + 31) / 32 * 4;
                final int imageSize = rowSize * image.getHeight();
                // Pixel data starts after the file header, the 40-byte info header and the
                // palette; the palette itself starts at 54.
                final int headerSize = 14 + 40 + paletteSize * 4;
                this.data = new byte[headerSize + imageSize];
                this.writeFileHeader(headerSize);
                this.writeInfoHeader(40, bitCount, compressionType, imageSize, 0, 0);
                int pos = 54;
                for (int i = 0; i < paletteSize; ++i) {
                    this.data[pos++] = (byte)indexColorModel.getBlue(i);
                    this.data[pos++] = (byte)indexColorModel.getGreen(i);
                    this.data[pos++] = (byte)indexColorModel.getRed(i);
                    // In this branch the fourth byte of each palette entry carries that entry's
                    // alpha.
                    this.data[pos++] = (byte)indexColorModel.getAlpha(i);
                }
                final Raster raster = image.getRaster();
                final int width = image.getWidth();
                final int height = image.getHeight();
                final int pixelStart = 14 + 40 + paletteSize * 4;
                // Rows are written top-down, matching the negative height that writeInfoHeader
                // stores.
                for (int y = 0; y < height; ++y) {
                    int bitPos = 0;
                    int rowPos = pixelStart + rowSize * y;
                    byte packed = 0;
                    for (int x = 0; x < width; ++x) {
                        final int sample = raster.getSample(x, y, 0);
                        if (bitPos >= 8) {
                            this.data[rowPos++] = packed;
                            packed = 0;
                            bitPos = 0;
                        }
                        // Samples are packed from the high bits down. At 4 bits the first sample
                        // shifts by 4 and the second by 0, and the third finds bitPos at 8, so the
                        // full byte is flushed first.
                        packed |= sample << (8 - bitCount - bitPos);
                        bitPos += bitCount;
                    }
                    // Stores the row's last, possibly partial, byte; its unused low bits and the
                    // row padding keep their zero value.
                    if (bitPos > 0) {
                        this.data[rowPos] = packed;
                    }
                }
            }
            else {
                // 32-bit ARGB pixels behind a BITMAPV4HEADER
                final int bitCount = 32;
                // 122 is the file header plus a 108-byte BITMAPV4HEADER; 32-bit rows need no
                // padding, so the image size is width * height * 4.
                final int headerSize = 122;
                final int imageSize = image.getWidth() * image.getHeight() * 4;
                this.data = new byte[headerSize + imageSize];
                this.writeFileHeader(headerSize);
                compressionType = 3;
                this.writeInfoHeader(108, bitCount, compressionType, imageSize, 0, 0);
                // The masks pick the alpha, red, green and blue bytes out of the ARGB int that
                // getRGB returns for each pixel.
                this.writeEmbeddedHeader(255 << 24, 255 << 16, 255 << 8, 255 << 0);
                int pos = headerSize;
                for (int y = 0; y < image.getHeight(); ++y) {
                    for (int x = 0; x < image.getWidth(); ++x) {
                        // Each pixel is written as its default-sRGB ARGB int, four bytes per
                        // pixel.
                        ByteConverter2.writeInt(this.data, pos, image.getRGB(x, y));
                        pos += 4;
                    }
                }
            }
        }
        else {
            boolean jpegAvailable = false;
            boolean pngAvailable = false;
            // Writers are looked up only when compression is allowed; otherwise both flags stay
            // false and the raw layouts below are used.
            if (allowCompressed) {
                jpegAvailable = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                pngAvailable = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }
            byte[] byteArray = null;
            if (jpegAvailable || pngAvailable) {
                try {
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is used for indexed images or when no JPEG writer exists; otherwise JPEG
                    // is used.
                    if (pngAvailable && (colorModel instanceof IndexColorModel || !jpegAvailable)) {
                        compressionType = 5;
                        ImageIO.write(image, "PNG", stream);
                    }
                    else {
                        compressionType = 4;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    byteArray = stream.toByteArray();
                }
                catch (IOException ex) {}
            }
            // A failed write leaves byteArray null, so the code falls through to the uncompressed
            // layouts.
            if (byteArray != null) {
                final int headerSize = 14 + 40;
                this.data = new byte[headerSize + byteArray.length];
                this.writeFileHeader(headerSize);
                // Bit count 0 with compression 4 or 5 marks the pixel area as one embedded stream,
                // whose length goes into the image size field.
                this.writeInfoHeader(40, 0, compressionType, byteArray.length, 0, 0);
                int i = 0;
                int pos = headerSize;
                while (i < byteArray.length) {
                    this.data[pos] = byteArray[i];
                    ++i;
                    ++pos;
                }
            }
            else if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
                final IndexColorModel indexColorModel2 = (IndexColorModel)colorModel;
                int bitCount = indexColorModel2.getPixelSize();
                if (bitCount > 2) {
                    if (bitCount <= 4) {
                        bitCount = 4;
                    }
                    else {
                        bitCount = 8;
                    }
                }
                final int paletteSize = 1 << bitCount;
                final int rowSize = (image.getWidth() * bitCount + 31) / 32 * 4;
                final int imageSize = rowSize * image.getHeight();
                final int headerSize = 14 + 40 + paletteSize * 4;
                this.data = new byte[headerSize + imageSize];
                this.writeFileHeader(headerSize);
                this.writeInfoHeader(40, bitCount, compressionType, imageSize, 0, 0);
                int pos = 54;
                for (int j = 0; j < paletteSize; ++j) {
                    this.data[pos++] = (byte)indexColorModel2.getBlue(j);
                    this.data[pos++] = (byte)indexColorModel2.getGreen(j);
                    this.data[pos++] = (byte)indexColorModel2.getRed(j);
                    // Without alpha, the reserved byte of each palette entry is written as zero.
                    this.data[pos++] = 0;
                }
                final Raster raster2 = image.getRaster();
                final int width2 = image.getWidth();
                final int height2 = image.getHeight();
                final int pixelStart = 14 + 40 + paletteSize * 4;
                for (int y = 0; y < height2; ++y) {
                    int bitPos = 0;
                    int rowPos = pixelStart + rowSize * y;
                    byte packed = 0;
                    for (int x = 0; x < width2; ++x) {
                        final int sample = raster2.getSample(x, y, 0);
                        if (bitPos >= 8) {
                            this.data[rowPos++] = packed;
                            packed = 0;
                            bitPos = 0;
                        }
                        packed |= sample << (8 - bitCount - bitPos);
                        bitPos += bitCount;
                    }
                    if (bitPos > 0) {
                        this.data[rowPos] = packed;
                    }
                }
            }
            else {
                // Covers every other opaque image: 24-bit rows padded to four bytes; width 3, for
                // example, needs 9 bytes plus 3 padding for a 12-byte row.
                final int bitCount = 24;
                final int headerSize = 14 + 40;
                final int rowSize = (image.getWidth() * bitCount + 31) / 32 * 4;
                final int imageSize = rowSize * image.getHeight();
                this.data = new byte[headerSize + imageSize];
                this.writeFileHeader(headerSize);
                compressionType = 0;
                this.writeInfoHeader(40, bitCount, compressionType, imageSize, 0, 0);
                for (int y = 0; y < image.getHeight(); ++y) {
                    int pos = headerSize + y * rowSize;
                    for (int x = 0; x < image.getWidth(); ++x) {
                        final int rgb = image.getRGB(x, y);
                        // getRGB returns ARGB, so the low byte is blue; the bytes go out as blue,
                        // green, red, and the alpha byte is dropped.
                        this.data[pos++] = (byte)rgb;
                        this.data[pos++] = (byte)(rgb >> 8);
                        this.data[pos++] = (byte)(rgb >> 16);
                    }
                }
            }
        }
        if (compression != null) {
            compression[0] = compressionType;
        }
        // Every path in this constructor puts the file header at the start of data, so dataLength
        // is the DIB size.
        this.dataLength = this.data.length - 14;
    }
    
    /**
     * Rebuilds a BMP file from a DIB whose header sits at headerOffset in source and whose pixel
     * bits lie at bitsPosition for bitsLength bytes. bitsOffset is measured from the header start,
     * so bitsOffset - headerSize is the number of palette bytes the source provides. Missing
     * palette bytes are filled in, and the array is padded to a multiple of four. Returns
     * headerOffset plus the final dataLength; a span under 40 bytes clears the state and returns
     * headerOffset.
     */
    public int readDibData(final byte[] source, final int headerOffset, final int bitsOffset, final int bitsPosition, final int bitsLength) throws IOException {
        // The span from the header to the end of the bits is taken as the DIB size; it can grow
        // below when the palette needs more room.
        this.dataLength = bitsPosition + bitsLength - headerOffset;
        if (this.dataLength < 40) {
            this.image = null;
            this.dataLength = 0;
            return headerOffset;
        }
        // Bounds are checked before any field is read, so short or negative positions raise
        // IOException rather than index errors.
        if (!fitsIn(source, headerOffset, 40) || !fitsIn(source, bitsPosition, bitsLength)) {
            throw new IOException("Invalid bitmap data");
        }
        // Fields are read relative to the header start: size at +0, bit count at +14, compression
        // at +16 and colours used at +32.
        final int bitCount = ByteConverter2.readUnsignedShort(source, headerOffset + 14);
        final int headerSize = ByteConverter2.readInt(source, headerOffset);
        if (!fitsIn(source, headerOffset, headerSize)) {
            throw new IOException("Invalid bitmap data");
        }
        int paletteSize = 0;
        final int compression = ByteConverter2.readInt(source, headerOffset + 16);
        // Depths below 15 use a palette. A colours-used value of 0 or less, or above 2^bitCount,
        // means the full 2^bitCount entries, e.g. 256 entries (1024 bytes) at 8 bits.
        if (bitCount < 15) {
            int colorsUsed = ByteConverter2.readInt(source, headerOffset + 32);
            if (colorsUsed <= 0 || colorsUsed > 1 << bitCount) {
                colorsUsed = 1 << bitCount;
            }
            paletteSize = colorsUsed * 4;
        }
        else if (headerSize == 40 && compression == 3) {
            // three DWORD colour masks follow the header
            paletteSize = 12;
        }
        // If the given span leaves fewer than paletteSize bytes beside the header and the bits,
        // dataLength is enlarged to header plus palette plus bits.
        if (this.dataLength - headerSize - bitsLength < paletteSize) {
            this.dataLength = headerSize + bitsLength + paletteSize;
        }
        // The total is rounded up to a multiple of four, e.g. 14 + 1081 = 1095 becomes 1096.
        int totalSize = 14 + this.dataLength;
        if (totalSize % 4 != 0) {
            totalSize = (totalSize / 4 + 1) * 4;
        }
        this.data = new byte[totalSize];
        for (int i = 0; i < headerSize; ++i) {
            this.data[14 + i] = source[headerOffset + i];
        }
        if (compression != 3) {
            // The colours-used field (offset 32 in the header, 46 in data) is set to the number of
            // entries actually reserved; with BITFIELDS the source's value is kept.
            ByteConverter2.writeInt(this.data, 46, paletteSize / 4);
        }
        // Number of palette bytes the source holds between its header and its bits.
        int paletteCopy = bitsOffset - headerSize;
        if (paletteCopy < paletteSize) {
            if (!fitsIn(this.data, 14 + bitsOffset, paletteSize)) {
                throw new IOException("Invalid bitmap data");
            }
            // missing palette entries are filled with a grey ramp
            for (int j = 0; j < paletteSize; j += 4) {
                // Entry j / 4 gets level 255 * j / (paletteSize - 4), so 2 entries give 0 and 255
                // and 16 entries step by 17; a single-entry palette gets 0.
                final byte gray = (byte)(paletteSize > 4 ? 255 * j / (paletteSize - 4) : 0);
                // The ramp is written from 14 + bitsOffset; after it, whatever palette bytes the
                // source holds are copied to the slot right after the header.
                final int pos = 14 + bitsOffset + j;
                this.data[pos] = gray;
                this.data[pos + 1] = gray;
                this.data[pos + 2] = gray;
                this.data[pos + 3] = 0;
            }
        }
        else {
            // The source has enough palette bytes, so exactly paletteSize of them are copied and
            // any extra gap bytes are left out.
            paletteCopy = paletteSize;
        }
        // The source palette follows its header and is copied to the same relative place after the
        // new file header.
        final int paletteSource = headerOffset + headerSize;
        final int paletteTarget = 14 + headerSize;
        if (paletteCopy > 0 && !fitsIn(source, paletteSource, paletteCopy)) {
            throw new IOException("Invalid bitmap data");
        }
        for (int l = 0; l < paletteCopy; ++l) {
            this.data[paletteTarget + l] = source[paletteSource + l];
        }
        // The pixel bits go directly after the reserved palette, and this position is written as
        // the bits offset in the file header.
        final int bitsStart = 14 + headerSize + paletteSize;
        for (int n = 0; n < bitsLength; ++n) {
            this.data[bitsStart + n] = source[bitsPosition + n];
        }
        for (int n = this.dataLength + 14; n < totalSize; ++n) {
            this.data[n] = 0;
        }
        // The file header holds the 'B','M' signature, the padded array length as file size, a
        // zero reserved field, and the bits offset.
        this.data[0] = 66;
        this.data[1] = 77;
        ByteConverter2.writeInt(this.data, 2, this.data.length);
        ByteConverter2.writeInt(this.data, 6, 0);
        ByteConverter2.writeInt(this.data, 10, bitsStart);
        return headerOffset + this.dataLength;
    }
    
    /**
     * Writes the 14-byte file header: signature, the full array length as file size, zero reserved
     * bytes and the given offset of the pixel bits; data must already be allocated at its final
     * size.
     */
    private void writeFileHeader(final int bitsOffset) {
        this.data[0] = 66;
        this.data[1] = 77;
        ByteConverter2.writeInt(this.data, 2, this.data.length);
        ByteConverter2.writeInt(this.data, 6, 0);
        ByteConverter2.writeInt(this.data, 10, bitsOffset);
    }
    
    /**
     * Takes width and height from the stored image, so image must be set before this is called.
     */
    private void writeInfoHeader(final int headerSize, final int bitCount, final int compression, final int imageSize, final int xPelsPerMeter, final int yPelsPerMeter) {
        this.writeInfoHeader(headerSize, this.image.getWidth(), this.image.getHeight(), bitCount, compression, imageSize, xPelsPerMeter, yPelsPerMeter);
    }
    
    /**
     * Fills the 40 bytes of a BITMAPINFOHEADER starting at index 14. The height is stored negated
     * so that rows run top-down, planes is 1, and the colours-used and important-colours fields
     * are zero.
     */
    private void writeInfoHeader(final int headerSize, final int width, final int height, final int bitCount, final int compression, final int imageSize, final int xPelsPerMeter, final int yPelsPerMeter) {
        ByteConverter2.writeInt(this.data, 14, headerSize);
        ByteConverter2.writeInt(this.data, 18, width);
        ByteConverter2.writeInt(this.data, 22, -height);
        ByteConverter2.writeShort(this.data, 26, (short)1);
        ByteConverter2.writeShort(this.data, 28, (short)bitCount);
        ByteConverter2.writeInt(this.data, 30, compression);
        ByteConverter2.writeInt(this.data, 34, imageSize);
        ByteConverter2.writeInt(this.data, 38, xPelsPerMeter);
        ByteConverter2.writeInt(this.data, 42, yPelsPerMeter);
        ByteConverter2.writeInt(this.data, 46, 0);
        ByteConverter2.writeInt(this.data, 50, 0);
    }
    
    // colour masks and colour space type of a BITMAPV4HEADER
    private void writeEmbeddedHeader(final int alphaMask, final int redMask, final int greenMask, final int blueMask) {
        // The masks occupy data offsets 54 to 69, right after the fields from writeInfoHeader, in
        // red, green, blue, alpha order. Bytes 74 to 107 are zeroed, and the rest up to 122 is
        // still zero from allocation.
        ByteConverter2.writeInt(this.data, 54, redMask);
        ByteConverter2.writeInt(this.data, 58, greenMask);
        ByteConverter2.writeInt(this.data, 62, blueMask);
        ByteConverter2.writeInt(this.data, 66, alphaMask);
        ByteConverter2.writeInt(this.data, 70, BmpImage.COLOR_PROFILE_TAG);
        Arrays.fill(this.data, 74, 108, (byte)0);
    }
    
    /**
     * Wraps a packed DIB (header, palette and bits contiguous at offset) by copying dataLength
     * bytes behind a new file header. The bits offset is 14 + header size + palette size, with
     * 2-byte palette entries when paletteIndices is set and 4-byte entries otherwise. For example,
     * a 40-byte header at 8 bits with colours-used 0 gives 1078, or 566 with paletteIndices. Under
     * 40 bytes clears the state.
     */
    public void setData(final byte[] array, final int offset, final int dataLength, final boolean paletteIndices) throws IOException {
        this.dataLength = dataLength;
        if (this.dataLength < 40) {
            this.image = null;
            this.dataLength = 0;
            return;
        }
        if (!fitsIn(array, offset, this.dataLength)) {
            throw new IOException("Invalid bitmap data");
        }
        int totalSize;
        // A total that is not a multiple of four is padded to the next multiple plus four more
        // bytes, e.g. 14 + 41 = 55 becomes 60.
        if ((totalSize = 14 + this.dataLength) % 4 != 0) {
            totalSize = (totalSize / 4 + 2) * 4;
        }
        this.data = new byte[totalSize];
        for (int i = 0; i < this.dataLength; ++i) {
            this.data[14 + i] = array[offset + i];
        }
        for (int i = this.dataLength + 14; i < totalSize; this.data[i] = 0, ++i) {}
        this.data[0] = 66;
        this.data[1] = 77;
        // The file size field is the unpadded 14 + dataLength, not the array length.
        ByteConverter2.writeInt(this.data, 2, 14 + this.dataLength);
        ByteConverter2.writeInt(this.data, 6, 0);
        final int headerSize = ByteConverter2.readInt(array, offset);
        // Header size, bit count and colours used are read from the source at +0, +14 and +32.
        final short bitCount = ByteConverter2.readShort(array, offset + 14);
        int colorsUsed = ByteConverter2.readInt(array, offset + 32);
        if (colorsUsed == 0 && bitCount <= 8) {
            colorsUsed = 1 << bitCount;
        }
        // With paletteIndices, entries are counted only up to 8 bits; in any case no palette is
        // counted above 16 bits.
        if ((paletteIndices && bitCount > 8) || bitCount > 16) {
            colorsUsed = 0;
        }
        ByteConverter2.writeInt(this.data, 10, 14 + headerSize + colorsUsed * (paletteIndices ? 2 : 4));
    }
    
    /**
     * Reads a compact bitmap of four unsigned 16-bit values (width, height, planes, bit count)
     * followed by rows padded to 2-byte multiples, and draws it into an RGB image in which 1, 2, 4
     * and 8 bit samples become grey levels. It stores the header and rows as raw bytes in data,
     * with no BMP file header, and returns their count; it returns 0 when fewer than 16 bytes lie
     * before end.
     */
    public int readBitmapPixels(final byte[] array, int offset, final int end) throws MetafileException {
        int start = offset;
        if (end - offset < 16) {
            this.image = null;
            this.dataLength = 0;
            return 0;
        }
        final int width = ByteConverter2.readUnsignedShort(array, offset);
        offset += 2;
        final int height = ByteConverter2.readUnsignedShort(array, offset);
        offset += 2;
        final int planes = ByteConverter2.readUnsignedShort(array, offset);
        offset += 2;
        final int bitCount = ByteConverter2.readUnsignedShort(array, offset);
        offset += 2;
        if (planes != 1) {
            throw new MetafileException("Error reading bitmap.");
        }
        // Rows are word aligned: width 10 at 1 bit gives (10 + 15) / 16 * 2 = 2 bytes.
        final int rowBytes = (bitCount * width + 15) / 16 * 2;
        long required = (long)rowBytes * height;
        // For 24 and 32 bits, the check also requires a further width * bytesPerPixel * height
        // bytes beyond the row data.
        if (bitCount == 24 || bitCount == 32) {
            required += (long)width * (bitCount / 8) * height;
        }
        if (!fitsIn(array, offset, required)) {
            throw new MetafileException("Error reading bitmap.");
        }
        // Type 5 is BufferedImage.TYPE_3BYTE_BGR, so every depth is turned into opaque RGB through
        // setRGB.
        final BufferedImage bitmap = new BufferedImage(width, height, 5);
        switch (bitCount) {
            case 1:
            case 2:
            case 4: {
                final int pixelsPerByte = 8 / bitCount;
                // Grey levels are spread evenly over 0 to 255 and rounded; 2 bits give 0, 85, 170
                // and 255.
                final int levels = 1 << bitCount;
                final int[] grays = new int[levels];
                for (int j = 0; j < levels; ++j) {
                    final int level = (int)(255.0 * j / (levels - 1) + 0.5);
                    grays[j] = level | level << 8 | level << 16;
                }
                final int shift = 8 - bitCount;
                for (int y = 0; y < height; ++y) {
                    int remaining = 0;
                    int pos = offset;
                    byte packed = 0;
                    for (int x = 0; x < width; ++x) {
                        if (remaining == 0) {
                            remaining = pixelsPerByte;
                            // Each byte is unpacked from the top bits down: its top bitCount bits
                            // choose the grey, then the byte shifts left so the next pixel moves
                            // to the top.
                            packed = array[pos++];
                        }
                        bitmap.setRGB(x, y, grays[(packed & 0xFF) >> shift]);
                        packed <<= bitCount;
                        --remaining;
                    }
                    // Each row starts rowBytes after the previous one, however many bytes its
                    // pixels used.
                    offset += rowBytes;
                }
                break;
            }
            case 8: {
                for (int y = 0; y < height; ++y) {
                    int pos = offset;
                    int x = 0;
                    while (x < width) {
                        // 8-bit samples are used directly as grey levels, with no palette lookup.
                        final int gray = array[pos] & 0xFF;
                        bitmap.setRGB(x, y, gray | gray << 8 | gray << 16);
                        ++x;
                        ++pos;
                    }
                    offset += rowBytes;
                }
                break;
            }
            case 16: {
                for (int y = 0; y < height; ++y) {
                    int pos = offset;
                    int x = 0;
                    while (x < width) {
                        final short pixel = ByteConverter2.readShort(array, pos);
                        // Each 16-bit pixel holds three 5-bit channels, blue lowest, then green,
                        // then red, each scaled from 0..31 to 0..255 with rounding; 16 becomes
                        // 132.
                        final int blue = (int)((pixel & 0x1F) / 31.0 * 255.0 + 0.5);
                        final int rest = pixel >> 5;
                        final int green = (int)((rest & 0x1F) / 31.0 * 255.0 + 0.5);
                        final int red = (int)(((rest >> 5) & 0x1F) / 31.0 * 255.0 + 0.5);
                        bitmap.setRGB(x, y, blue | green << 8 | red << 16);
                        ++x;
                        pos += 2;
                    }
                    offset += rowBytes;
                }
                break;
            }
            case 24:
            case 32: {
                final int bytesPerPixel = bitCount / 8;
                for (int y = 0; y < height; ++y) {
                    int pos = offset;
                    int x = 0;
                    while (x < width) {
                        // Only the low 24 bits of the int read at each pixel position are kept as
                        // the RGB value, stepping 3 or 4 bytes per pixel.
                        bitmap.setRGB(x, y, ByteConverter2.readInt(array, pos) & 0xFFFFFF);
                        ++x;
                        pos += bytesPerPixel;
                    }
                    offset += rowBytes;
                }
                break;
            }
            default: {
                throw new MetafileException("Error reading bitmap: unknown pixel format.");
            }
        }
        this.image = bitmap;
        // dataLength becomes 8 header bytes plus rowBytes * height, and data is a plain copy of
        // those bytes with no file header in front.
        this.dataLength = offset - start;
        this.data = new byte[this.dataLength];
        for (int i = 0; i < this.data.length; ++i) {
            this.data[i] = array[start++];
        }
        return this.dataLength;
    }
    
    /**
     * Converts a compact bitmap with a ten-byte header and word-aligned rows into a BMP file with
     * a top-down 40-byte info header and four-byte-aligned rows. Returns the bytes consumed, 10 +
     * rowBytes * height, or 0 when fewer than 16 bytes remain before end. image is not set here;
     * getImage decodes it later.
     */
    public int readRawPixels(final byte[] array, int offset, final int end) throws MetafileException {
        final int start = offset;
        if (end - offset < 16) {
            this.image = null;
            this.dataLength = 0;
            this.data = null;
            return 0;
        }
        // Width and height are the second and third words; the first and fourth words and the
        // following byte are passed over, and the bit count is the tenth byte.
        ByteConverter2.readShort(array, offset);
        offset += 2;
        final short width = ByteConverter2.readShort(array, offset);
        offset += 2;
        final short height = ByteConverter2.readShort(array, offset);
        offset += 2;
        ByteConverter2.readShort(array, offset);
        offset += 2;
        ++offset;
        final byte bitCount = array[offset++];
        if (width < 0 || height < 0 || bitCount <= 0) {
            throw new MetafileException("Error reading bitmap.");
        }
        // Source rows are padded to 2 bytes and BMP rows to 4: width 5 at 8 bits gives rowBytes 6
        // and stride 8.
        final int rowBytes = (bitCount * width + 15) / 16 * 2;
        final int stride = (bitCount * width + 31) / 32 * 4;
        if (!fitsIn(array, offset, (long)rowBytes * height)) {
            throw new MetafileException("Error reading bitmap.");
        }
        int paletteEntries = 0;
        // Depths under 16 reserve a palette of 2^bitCount four-byte entries; nothing is copied
        // into it, so it stays zero.
        if (bitCount < 16) {
            paletteEntries = 1 << bitCount;
        }
        // The bits offset covers the file header, the info header and the palette: 1078 at 8 bits,
        // 54 at 24 bits.
        final int bitsStart = 14 + 40 + paletteEntries * 4;
        final int imageSize = stride * height;
        this.data = new byte[bitsStart + imageSize];
        this.dataLength = this.data.length - 14;
        this.writeFileHeader(bitsStart);
        this.writeInfoHeader(40, width, height, bitCount, 0, imageSize, 0, 0);
        // Rows keep their order because the info header stores a negative height; each copy moves
        // rowBytes bytes and leaves the rest of the stride at zero.
        for (int i = 0; i < height; ++i) {
            System.arraycopy(array, offset + rowBytes * i, this.data, bitsStart + stride * i, rowBytes);
        }
        return offset + rowBytes * height - start;
    }
    
    /**
     * Decodes without reporting the compression value.
     */
    static BufferedImage decodeImage(final byte[] array) {
        return decodeImage(array, null);
    }
    
    /**
     * Decodes a complete BMP file (file header first) without ImageIO's BMP reader, returning null
     * on any size or bounds problem. It reads the bits offset and either a 12-byte core header or
     * an info header of 40 bytes or more with optional masks, and stores the compression value in
     * compression[0] when the array is given. It then builds an indexed, component or packed-pixel
     * image for RGB and BITFIELDS data, or decodes an embedded JPEG/PNG stream. Any other
     * compression value yields null.
     */
    static BufferedImage decodeImage(final byte[] bytes, final int[] compression) {
        BufferedImage bufferedImage = null;
        ColorModel model = null;
        if (!fitsIn(bytes, 0, 18)) {
            return null;
        }
        // The bits offset sits at byte 10 of the file header, and the DIB header size at byte 14.
        final int bitsOffset = ByteConverter2.readInt(bytes, 10);
        final int headerStart = 14;
        final int headerSize = ByteConverter2.readInt(bytes, headerStart);
        // Headers under 12 bytes are rejected; a core header needs its 12 bytes present, and any
        // other header at least 40.
        if (headerSize < 12 || !fitsIn(bytes, headerStart, headerSize == 12 ? 12 : Math.max(headerSize, 40))) {
            return null;
        }
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;
        int width;
        int height;
        short bitCount;
        int compressionType;
        if (headerSize == 12) {
            // BITMAPCOREHEADER
            width = ByteConverter2.readShort(bytes, headerStart + 4);
            height = ByteConverter2.readShort(bytes, headerStart + 6);
            bitCount = ByteConverter2.readShort(bytes, headerStart + 10);
            compressionType = 0;
        }
        else {
            width = ByteConverter2.readInt(bytes, headerStart + 4);
            height = ByteConverter2.readInt(bytes, headerStart + 8);
            bitCount = ByteConverter2.readShort(bytes, headerStart + 14);
            compressionType = ByteConverter2.readInt(bytes, headerStart + 16);
            ByteConverter2.readInt(bytes, headerStart + 32);
            // Masks are read for any header larger than 40 bytes and for a 40-byte header with
            // BITFIELDS, where they follow the header; the alpha mask is read only when the header
            // exceeds 52 bytes.
            if (headerSize > 40 || compressionType == 3) {
                if (!fitsIn(bytes, headerStart, 52)) {
                    return null;
                }
                redMask = ByteConverter2.readInt(bytes, headerStart + 40);
                greenMask = ByteConverter2.readInt(bytes, headerStart + 44);
                blueMask = ByteConverter2.readInt(bytes, headerStart + 48);
                if (headerSize > 52) {
                    alphaMask = ByteConverter2.readInt(bytes, headerStart + 52);
                }
            }
        }
        // A negative height means top-down rows; only its magnitude sizes the raster.
        final int abs = Math.abs(height);
        if (compression != null) {
            compression[0] = compressionType;
        }
        switch (compressionType) {
            case 0: {
                // Needs positive sizes and the whole padded pixel area inside bytes; the area is
                // computed as a long, so large dimensions fail the check rather than wrap.
                if (width <= 0 || abs <= 0 || bitCount <= 0 || !fitsIn(bytes, bitsOffset, ((long)width * bitCount + 31) / 32 * 4 * abs)) {
                    return null;
                }
                final int stride = (width * bitCount + 31) / 32 * 4;
                if (bitCount == 1) {
                    // Reads the entries after the header, stored blue, green, red, reserved, into
                    // a red-green-blue array for a two-colour model; twelve bytes of entries must
                    // be present.
                    if (!fitsIn(bytes, headerStart + headerSize, 12)) {
                        return null;
                    }
                    final int colors = 2;
                    final byte[] palette = new byte[colors * 3 + 3];
                    int pos = 0;
                    for (int i = 0; i < 3; ++i) {
                        final int entry = headerStart + headerSize + i * 4;
                        palette[pos++] = bytes[entry + 2];
                        palette[pos++] = bytes[entry + 1];
                        palette[pos++] = bytes[entry];
                    }
                    model = new IndexColorModel(bitCount, colors, palette, 0, false);
                    bufferedImage = createIndexedImage(model, width, height, bytes, bitsOffset, bitCount, stride);
                    break;
                }
                if (bitCount <= 8) {
                    // The colour count comes from the gap between header and bits, e.g. bitsOffset
                    // 1078 with a 40-byte header gives (1078 - 14 - 40) / 4 = 256 colours.
                    final int colors = (bitsOffset - headerStart - headerSize) / 4;
                    if (colors < 0) {
                        return null;
                    }
                    final byte[] palette = new byte[colors * 3 + 3];
                    int pos = 0;
                    for (int j = 0; j < colors; ++j) {
                        final int entry = headerStart + headerSize + j * 4;
                        palette[pos++] = bytes[entry + 2];
                        palette[pos++] = bytes[entry + 1];
                        palette[pos++] = bytes[entry];
                    }
                    model = new IndexColorModel(bitCount, colors, palette, 0, false);
                    bufferedImage = createIndexedImage(model, width, height, bytes, bitsOffset, bitCount, stride);
                    break;
                }
                if (bitCount == 16) {
                    // 16-bit pixels use the three 5-bit masks of a 5-5-5 layout and then go
                    // through the PNG round trip.
                    return reencodeAsPng(createDirectImage(width, height, bytes, bitsOffset, bitCount, 31744, 992, 31, alphaMask, stride));
                }
                if (bitCount == 24) {
                    // Colour space 1000 is ColorSpace.CS_sRGB, transfer type 0 is
                    // DataBuffer.TYPE_BYTE and transparency 1 is OPAQUE; createIndexedImage
                    // reorders each pixel's bytes for this three-band raster.
                    model = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
                    bufferedImage = createIndexedImage(model, width, height, bytes, bitsOffset, bitCount, stride);
                    break;
                }
                // Other depths, such as 32, are read with 8-bit red, green and blue masks and no
                // alpha, then go through the PNG round trip.
                return reencodeAsPng(createDirectImage(width, height, bytes, bitsOffset, bitCount, 16711680, 65280, 255, 0, stride));
            }
            case 3: {
                if (width <= 0 || abs <= 0 || bitCount <= 0 || !fitsIn(bytes, bitsOffset, ((long)width * bitCount + 31) / 32 * 4 * abs)) {
                    return null;
                }
                // BITFIELDS data uses the masks read from the header, including alpha when the
                // header carries it.
                return reencodeAsPng(createDirectImage(width, height, bytes, bitsOffset, bitCount, redMask, greenMask, blueMask, alphaMask, (width * bitCount + 31) / 32 * 4));
            }
            case 4:
            case 5: {
                // Only checks that bitsOffset lies within bytes; everything from there to the end
                // goes to ImageIO, and a read failure or unrecognised stream yields null.
                if (!fitsIn(bytes, bitsOffset, 0)) {
                    return null;
                }
                try {
                    bufferedImage = ImageIO.read(new ByteArrayInputStream(bytes, bitsOffset, bytes.length - bitsOffset));
                }
                catch (IOException ex) {}
                return bufferedImage;
            }
            default:
                break;
        }
        // Indexed results go through the PNG round trip; the 24-bit component image is returned as
        // built.
        if (model != null && model instanceof IndexColorModel) {
            bufferedImage = reencodeAsPng(bufferedImage);
        }
        return bufferedImage;
    }
    
    /**
     * True when offset and length are non-negative and offset + length does not pass the array
     * end; length is a long, so callers' products do not wrap.
     */
    private static boolean fitsIn(final byte[] bytes, final int offset, final long length) {
        return offset >= 0 && length >= 0 && offset + length <= bytes.length;
    }
    
    /**
     * Writes the image as PNG, appends four zero bytes and reads the result back with ImageIO; on
     * an IOException or IndexOutOfBoundsException the input image is returned unchanged.
     */
    private static BufferedImage reencodeAsPng(BufferedImage bufferedImage) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, "png", stream);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            bufferedImage = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        }
        catch (IOException | IndexOutOfBoundsException ex) {}
        return bufferedImage;
    }
    
    /**
     * Copies pixel rows from array into a tightly packed top-down byte buffer and wraps it in a
     * raster compatible with colorModel; it serves palette depths and 24-bit data, whose bytes are
     * reordered.
     */
    private static BufferedImage createIndexedImage(final ColorModel colorModel, final int width, final int height, final byte[] array, final int bitsOffset, final int bitCount, final int stride) {
        final int abs = Math.abs(height);
        // The buffer is sized as 2-byte-aligned rows times the row count, which covers every
        // packed row length written below.
        final byte[] pixels = new byte[(abs * ((width * bitCount + 15) / 16 * 2) * 4 + 3) / 4];
        int rowStart;
        int rowStep;
        // positive height means the rows are stored bottom-up
        if (height > 0) {
            rowStart = bitsOffset + (abs - 1) * stride;
            rowStep = -stride;
        }
        else {
            rowStart = bitsOffset;
            rowStep = stride;
        }
        if (bitCount <= 8) {
            int seek = 0;
            // Palette rows keep their packed bytes and drop the source padding; width 10 at 4 bits
            // copies 5 bytes per row.
            final int rowLength = (width * bitCount + 7) / 8;
            for (int j = 0; j < abs; ++j) {
                int pos = rowStart;
                for (int k = 0; k < rowLength; ++k) {
                    pixels[seek++] = array[pos++];
                }
                rowStart += rowStep;
            }
        }
        else if (bitCount == 16) {
            int seek = 0;
            for (int k = 0; k < abs; ++k) {
                int pos = rowStart;
                for (int j = 0; j < width; ++j) {
                    // 16-bit pixels have their two bytes swapped.
                    pixels[seek++] = array[pos + 1];
                    pixels[seek++] = array[pos];
                    pos += 2;
                }
                rowStart += rowStep;
            }
        }
        else if (bitCount == 24) {
            int seek = 0;
            for (int k = 0; k < abs; ++k) {
                int pos = rowStart;
                for (int j = 0; j < width; ++j) {
                    // Bytes stored blue, green, red are written red, green, blue to match the
                    // component model's band order.
                    pixels[seek++] = array[pos + 2];
                    pixels[seek++] = array[pos + 1];
                    pixels[seek++] = array[pos];
                    pos += 3;
                }
                rowStart += rowStep;
            }
        }
        else if (bitCount == 32) {
            int seek = 0;
            for (int k = 0; k < abs; ++k) {
                int pos = rowStart;
                for (int j = 0; j < width; ++j) {
                    // 32-bit pixels have their four bytes reversed.
                    pixels[seek++] = array[pos + 3];
                    pixels[seek++] = array[pos + 2];
                    pixels[seek++] = array[pos + 1];
                    pixels[seek++] = array[pos];
                    pos += 4;
                }
                rowStart += rowStep;
            }
        }
        final DataBufferByte dataBuffer = new DataBufferByte(pixels, pixels.length);
        final WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, abs), dataBuffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }
    
    /**
     * Reads packed pixels into a top-down buffer of one element per pixel (byte, short or int by
     * depth) and wraps it with a DirectColorModel built from the masks. The alpha mask is used
     * only when it is non-zero. Depths other than 8 or below, 16, 24 and 32 return null.
     */
    private static BufferedImage createDirectImage(final int width, final int height, final byte[] array, final int bitsOffset, final int bitCount, final int redMask, final int greenMask, final int blueMask, final int alphaMask, final int stride) {
        final boolean hasAlpha = alphaMask != 0;
        final int abs = Math.abs(height);
        int rowStart;
        int rowStep;
        // positive height means the rows are stored bottom-up
        if (height > 0) {
            rowStart = bitsOffset + (abs - 1) * stride;
            rowStep = -stride;
        }
        else {
            rowStart = bitsOffset;
            rowStep = stride;
        }
        ColorModel colorModel;
        if (hasAlpha) {
            colorModel = new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask);
        }
        else {
            colorModel = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
        }
        final int bytesPerPixel = bitCount / 8;
        DataBuffer dataBuffer;
        if (bitCount <= 8) {
            int seek = 0;
            final byte[] bytePixels = new byte[width * abs];
            for (int j = 0; j < abs; ++j) {
                int pos = rowStart;
                for (int k = 0; k < width; ++k) {
                    bytePixels[seek++] = array[pos];
                    pos += bytesPerPixel;
                }
                rowStart += rowStep;
            }
            dataBuffer = new DataBufferByte(bytePixels, bytePixels.length);
        }
        else if (bitCount == 16) {
            int seek = 0;
            final short[] shortPixels = new short[width * abs];
            for (int j = 0; j < abs; ++j) {
                int pos = rowStart;
                for (int k = 0; k < width; ++k) {
                    shortPixels[seek++] = ByteConverter2.readShort(array, pos);
                    pos += bytesPerPixel;
                }
                rowStart += rowStep;
            }
            dataBuffer = new DataBufferUShort(shortPixels, shortPixels.length);
        }
        else if (bitCount == 24) {
            int seek = 0;
            final int[] intPixels = new int[width * abs];
            for (int j = 0; j < abs; ++j) {
                int pos = rowStart;
                for (int k = 0; k < width; ++k) {
                    // Three stored bytes become one int with the highest-addressed byte in bits 16
                    // to 23, so with 8-bit red, green and blue masks the last stored byte is red.
                    intPixels[seek++] = ((array[pos + 2] & 0xFF) << 16) + ((array[pos + 1] & 0xFF) << 8) + (array[pos] & 0xFF);
                    pos += bytesPerPixel;
                }
                rowStart += rowStep;
            }
            dataBuffer = new DataBufferInt(intPixels, intPixels.length);
        }
        else {
            if (bitCount != 32) {
                return null;
            }
            int seek = 0;
            final int[] intPixels = new int[width * abs];
            for (int j = 0; j < abs; ++j) {
                int pos = rowStart;
                for (int k = 0; k < width; ++k) {
                    // 32-bit pixels are read whole through ByteConverter2.readInt and split by the
                    // masks.
                    intPixels[seek++] = ByteConverter2.readInt(array, pos);
                    pos += bytesPerPixel;
                }
                rowStart += rowStep;
            }
            dataBuffer = new DataBufferInt(intPixels, intPixels.length);
        }
        final WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, abs), dataBuffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }
    
    /**
     * Size of the DIB part of data, or 0 when data is null; getSize returns the same value.
     */
    public int getLength() {
        if (this.data == null) {
            return 0;
        }
        return this.dataLength;
    }
    
    public int getSize() {
        if (this.data == null) {
            return 0;
        }
        return this.dataLength;
    }
    
    /**
     * Estimates the size of the compact form written by writeCoreHeader: ten header bytes plus
     * word-aligned rows, using the bit count at data offset 28 and the image's dimensions. Width
     * 100 at 24 bits gives 10 + 300 * height; image must be set.
     */
    public int getEstimatedSize() {
        if (this.data == null) {
            return 0;
        }
        return 10 + (ByteConverter2.readShort(this.data, 28) * this.image.getWidth() + 15) / 16 * 2 * this.image.getHeight();
    }
    
    /**
     * Bytes between the file header and the pixel bits (the info header plus palette or masks),
     * taken from the bits offset at data offset 10.
     */
    public int getHeaderSize() {
        if (this.data == null) {
            return 0;
        }
        return ByteConverter2.readInt(this.data, 10) - 14;
    }
    
    /**
     * Bytes from the pixel bits to the end of the DIB, so this plus getHeaderSize always equals
     * dataLength. For a 5 by 2 8-bit image from readRawPixels: bits offset 1078, header size 1064,
     * trailing size 16.
     */
    public int getTrailingSize() {
        if (this.data == null) {
            return 0;
        }
        final int bitsOffset = ByteConverter2.readInt(this.data, 10);
        return this.dataLength - bitsOffset + 14;
    }
    
    /**
     * Copies the DIB (data minus its first 14 bytes) into array at offset and returns the offset
     * after it; with no data the offset comes back unchanged. writeTo does the same.
     */
    public int copyTo(final byte[] array, int offset) {
        if (this.data == null) {
            return offset;
        }
        System.arraycopy(this.data, 14, array, offset, this.dataLength);
        offset += this.dataLength;
        return offset;
    }
    
    public int writeTo(final byte[] array, final int offset) {
        if (this.data == null) {
            return offset;
        }
        System.arraycopy(this.data, 14, array, offset, this.dataLength);
        return offset + this.dataLength;
    }
    
    /**
     * Writes the compact form that readRawPixels reads: a zero word, then width, height and row
     * byte count as 16-bit values, one untouched byte, the bit count, then each BMP row trimmed
     * from its four-byte stride to its word-aligned length. Returns the offset just after the ten
     * header bytes, where the rows start; the rows end rowBytes * height further on.
     */
    public int writeCoreHeader(final byte[] array, final int offset) {
        int pos = offset;
        ByteConverter2.writeShort(array, pos, (short)0);
        pos += 2;
        ByteConverter2.writeShort(array, pos, (short)this.image.getWidth());
        pos += 2;
        final int height = this.image.getHeight();
        ByteConverter2.writeShort(array, pos, (short)height);
        pos += 2;
        // The bit count is read from the info header at data offset 28.
        final short bitCount = ByteConverter2.readShort(this.data, 28);
        final int rowBytes = (bitCount * this.image.getWidth() + 15) / 16 * 2;
        ByteConverter2.writeShort(array, pos, (short)rowBytes);
        pos += 2;
        ++pos;
        array[pos++] = (byte)bitCount;
        final int stride = (bitCount * this.image.getWidth() + 31) / 32 * 4;
        // The pixel bits start at the bits offset from the file header, which getHeaderSize
        // reports minus 14.
        int headerSize = this.getHeaderSize();
        headerSize += 14;
        for (int i = 0; i < height; ++i) {
            System.arraycopy(this.data, headerSize + stride * i, array, pos + rowBytes * i, rowBytes);
        }
        return pos;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Instances match only with equal dataLength. The loop then compares data over the first
        // dataLength indexes and, where both arrays reach that far, also the bytes 14 positions
        // further on.
        if (o != null && o instanceof BmpImage) {
            final BmpImage bmpImage = (BmpImage)o;
            if (this.dataLength != bmpImage.dataLength) {
                return false;
            }
            for (int i = 0; i < this.dataLength; ++i) {
                if (this.data[i] != bmpImage.data[i] || i + 14 < Math.min(this.data.length, bmpImage.data.length)
                        && this.data[i + 14] != bmpImage.data[i + 14]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Hashes the first dataLength bytes of data with the 31 multiplier and caches the result
        // in hash.
        if (this.hash == 0) {
            int result = 0;
            for (int i = 0; i < this.dataLength; ++i) {
                result = result * 31 + this.data[i];
            }
            this.hash = result;
        }
        return this.hash;
    }
    
    /**
     * Decodes lazily: ImageIO is tried on the whole data array first, then decodeImage. Any
     * exception is swallowed, so null comes back when neither succeeds, including when data is
     * null.
     */
    public BufferedImage getImage() {
        if (this.image == null) {
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            }
            catch (Exception ex) {}
            if (this.image == null) {
                try {
                    this.image = decodeImage(this.data);
                }
                catch (Exception ex2) {}
            }
        }
        return this.image;
    }
    
    /**
     * Replaces only the cached image; data and the header values in it stay as they were.
     */
    public void setImage(final BufferedImage image) {
        this.image = image;
    }
    
    /**
     * Returns the internal array itself, including the 14-byte file header and any padding beyond
     * dataLength.
     */
    public byte[] getData() {
        return this.data;
    }
}
