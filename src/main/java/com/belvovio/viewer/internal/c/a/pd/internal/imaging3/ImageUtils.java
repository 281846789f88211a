/*
 * Recognises image formats from their leading bytes, reads basic size and resolution data from
 * them, and builds or rewrites bitmap and metafile byte streams. detectFormat runs signature
 * checks in a fixed order and returns an integer type code. getImageInfoForType, toFormatName and
 * isVectorType all key off that code, and formatFromExtension derives it from a file name instead.
 * Each reader wraps the input array in its own MemoryStream2 and disposes it in a finally block,
 * so nothing is shared between calls except the constant fields. normalizeResolution chains
 * getImageInfo and renderToDpi to produce a PNG re-rendered at a bounded pixel count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.common.BigEndianBinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class ImageUtils {

    /**
     * Fallback resolution: normalizeResolution uses it when both axes read as 0, and
     * getImageInfoForType uses it for unparsed types.
     */
    public static final float defaultDpi = 96;
    /**
     * Starting resolution in renderToDpi, halved until the output fits the isTooLarge limit.
     */
    public static final int maxDpi = 300;

    /**
     * Divisor and multiplier for the per-metre versus per-inch conversions in pixelsToInches and
     * inchesToPixels.
     */
    private static final double inchesPerMeter = 39.37007874015748;

    /**
     * Indices into this list are hard-coded: 0 to 10 in formatFromExtension and 11 to 13 (chunk
     * types) in parsePngInfo. Inserting or reordering entries shifts those indices and breaks both
     * switches.
     */
    private static final NameIndex formatTokens = new NameIndex(new String[]{
            "bmp",
            "emf",
            "jpg", "jpeg",
            "png",
            "wmf",
            "pict", "pct",
            "gif",
            "tif", "tiff",

            "IHDR",
            "pHYs",
            "IEND"
    });

    // Type codes: 0 unknown, 1 emf, 2 wmf, 3 pict, 4 jpeg, 5 png, 6 bmp, 7 gif, 8 tiff.
    public static int detectFormat(byte[] imageData) {
        // Null or empty input is reported as unknown before any stream is built.
        if (imageData == null || imageData.length == 0) {
            return 0;
        }
        // The first check that passes decides the code, so the order matters for data that
        // satisfies more than one check. isPict and isWmfPlaceable both give 2, and isWmf gives 3.
        // Any RuntimeException thrown by a check is turned into 0.
        try {
            if (isPict(imageData)) {
                return 2;
            } else if (isWmfPlaceable(imageData)) {
                return 2;
            } else if (isEmf(imageData)) {
                return 1;
            } else if (isJpeg(imageData)) {
                return 4;
            } else if (isPng(imageData)) {
                return 5;
            } else if (isBmp(imageData)) {
                return 6;
            } else if (isWmf(imageData)) {
                return 3;
            } else if (isGif(imageData)) {
                return 7;
            } else if (isTiff(imageData)) {
                return 8;
            } else {
                return 0;
            }
        } catch (RuntimeException ignore) {
            // Simply eat exceptions, reporting that
            // the type was not recognized.
            return 0;
        }
    }

    /**
     * Inverse of the type codes. 0 and any code outside 1 to 8 throw rather than returning a name.
     */
    public static String toFormatName(int type) {
        switch (type) {
            case 6:
                return "bmp";
            case 1:
                return "emf";
            case 4:
                return "jpeg";
            case 5:
                return "png";
            case 2:
                return "wmf";
            case 3:
                return "pict";
            case 7:
                return "gif";
            case 8:
                return "tif";
            default:
                throw new InvalidOperationException2("Cannot convert image type to string.");
        }
    }

    // Gets the type id from the extension of the file name 'image', or 0 when
    // the extension is missing or not a known image type.
    public static int formatFromExtension(String image) {
        // When the extension is null or empty the method falls through to return 0.
        String extension = PathUtils2.getExtension(image);
        if (Utils.isNotNullOrEmpty(extension)) {
            // Drops the first character of the extension, then lower-cases it, so ".JPG" becomes
            // "jpg" and matches index 2, giving type 4.
            String parameter = StringHelper.toLowerInvariant(StringHelper.substring(extension, 1));
            switch (formatTokens.indexOf(parameter)) {
                case 0: // bmp
                    return 6;
                case 1: // emf
                    return 1;
                case 2: // jpg
                case 3: //jpeg
                    return 4;
                case 4: // png
                    return 5;
                case 5: // wmf
                    return 2;
                case 6: // pict
                case 7: // pct
                    return 3;
                case 8: // gif
                    return 7;
                case 9: // tif
                case 10: // tiff
                    return 8;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Gets the basic dimensions and resolution of the image, for certain types.
     */
    public static ImageRegion getImageInfo(byte[] imageData) {
        return getImageInfoForType(imageData, detectFormat(imageData));
    }

    /**
     * Codes without a parser here fall to the default branch: 0, 1, 2 and anything unknown. Code 3
     * is parsed with parseWmfPlaceable.
     */
    public static ImageRegion getImageInfoForType(byte[] imageData, int type) {
        switch (type) {
            case 6:
                return parseBmpInfo(imageData);
            case 7:
                return parseGifInfo(imageData);
            case 5:
                return parsePngInfo(imageData);
            case 4:
                return parseJpegInfo(imageData);
            case 8:
                return parseTiffInfo(imageData);
            case 3:
                return parseWmfPlaceable(imageData);
            default:
                // Fixed placeholder of 100 by 100 pixels at defaultDpi on both axes.
                return ImageRegion.ofSize(100, 100, defaultDpi, defaultDpi);
        }
    }

    public static boolean isTiff(byte[] imageData) {
        return TiffImageInfo.isTiff(imageData);
    }

    /**
     * Only the first two bytes are compared. The little-endian read reverses their order, so the
     * constant is written byte-swapped.
     */
    public static boolean isJpeg(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readShort() & 0xFFFF & 0xFFFFFFFFL) != 0xD8FF) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    /**
     * Compares the first eight bytes as two little-endian 32-bit words. Both must match.
     */
    public static boolean isPng(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readUInt() & 0xFFFFFFFFL) != 0x474E5089) {
                return false;
            }
            if ((reader.readUInt() & 0xFFFFFFFFL) != 0x0A1A0A0D) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    /**
     * Validates the start of a file header followed by a DIB header, field by field, and returns
     * false at the first mismatch.
     */
    public static boolean isBmp(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readShort() & 0xFFFF & 0xFFFFFFFFL) != 0x4d42) {
                return false;
            }
            // Read the file length.
            long fileLength = reader.readUInt();
            reader.readUInt(); // Skip reserved info.
            long expectedOffset = reader.readUInt();

            // A file length of 0 skips this check. Otherwise the pixel data offset may not point
            // past the stated file length.
            if ((fileLength & 0xFFFFFFFFL) != 0 && (expectedOffset & 0xFFFFFFFFL) > (fileLength & 0xFFFFFFFFL)) {
                return false;
            }

            // A DIB size of exactly 12 selects the short header form. Any other value below 16
            // rejects the data, and values of 16 or more use the long form.
            long DibSizeNew = 16;
            long DibSizeOld = 12;
            // Read the DIB size and determine if the structure
            // is an old or newer one.
            long dibSize = reader.readUInt();
            boolean oldHeader = false;
            if (dibSize == DibSizeOld) {
                oldHeader = true;
            } else if ((dibSize & 0xFFFFFFFFL) < DibSizeNew) {
                return false;
            }

            // The short form keeps width and height in one 32-bit read. The long form needs two
            // 32-bit reads, so the planes field lands at a different offset in each case.
            if (oldHeader) {
                // 16-bit width and height.
                reader.readUInt();
            } else {
                // 32-bit width and height.
                reader.readInt32();
                reader.readInt32();
            }
            // The plane count must be exactly 1.
            long planes = reader.readShort() & 0xFFFF;
            if ((planes & 0xFFFFFFFFL) != 1) {
                return false;
            }

            // Check last bit per pixel.
            long bpp = reader.readShort() & 0xFFFF;
            // Only bit depths 1, 4, 8, 16, 24 and 32 are accepted. For example, a depth of 2
            // returns false.
            if ((bpp & 0xFFFFFFFFL) != 1 &&
                    (bpp & 0xFFFFFFFFL) != 4 &&
                    (bpp & 0xFFFFFFFFL) != 8 &&
                    (bpp & 0xFFFFFFFFL) != 16 &&
                    (bpp & 0xFFFFFFFFL) != 24 &&
                    (bpp & 0xFFFFFFFFL) != 32) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    /**
     * Reads four bytes but masks to the low 24 bits, so only the first three bytes of the file are
     * compared.
     */
    public static boolean isGif(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            int fileSig = reader.readInt32();
            return (fileSig & 0xFFFFFF) == 0x464947;
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Skips five 16-bit fields (10 bytes), then compares the next 16-bit value read big-endian by
     * swapping bytes.
     */
    public static boolean isWmf(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            // Skip the picture size and the frame rectangle.
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();

            // 0x1101 is accepted on its own. 0x0011 is accepted only when the following swapped
            // word equals 0x02FF.
            int type = BitUtils.swapBytes(reader.readShort()) & 0xFFFF;

            if (type == 0x1101) {
                return true;
            } else if (type == 0x0011) {
                if ((BitUtils.swapBytes(reader.readShort()) & 0xFFFF) == 0x02FF) {
                    return true;
                }
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return false;
    }

    /**
     * Compares only the first 16 bits against 40, the DIB header size also assumed by
     * readBmpFromStream.
     */
    public static boolean isDibHeader(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readShort() & 0xFFFF & 0xFFFFFFFFL) != 40) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    /**
     * Requires a first field of 0 or 1 and a second field of 9. It then skips 12 bytes of fields
     * and needs a zero word at byte offset 16.
     */
    public static boolean isPict(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            short version = reader.readInt16();
            // The first field should either be 0 or 1.
            if (version != 0 && version != 1) {
                return false;
            }
            // The next field should be 9.
            if (reader.readInt16() != 9) {
                return false;
            }
            // Skip the following header fields.
            reader.readInt16();
            reader.readInt32();
            reader.readInt16();
            reader.readInt32();
            // The checks read 18 bytes in total.
            if (reader.readInt16() != 0) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
        return true;
    }

    /**
     * A placeable header is recognised by its 32-bit little-endian key plus a zero handle word
     * that follows it.
     */
    public static boolean isWmfPlaceable(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readUInt() & 0xFFFFFFFFL) != 0x9AC6CDD7L) {
                return false;
            }
            // The handle must be 0.
            if (reader.readInt16() != 0) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    public static boolean isWmfOrPict(byte[] imageData) {
        return isPict(imageData) || isWmfPlaceable(imageData);
    }

    /**
     * Needs a first 32-bit word of 1 and a 32-bit signature at absolute byte offset 40. The bytes
     * between them are not examined.
     */
    public static boolean isEmf(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            if ((reader.readUInt() & 0xFFFFFFFFL) != 0x00000001) {
                return false;
            }
            reader.getBaseStream().setPosition(40);

            if ((reader.readUInt() & 0xFFFFFFFFL) != 0x464D4520) {
                return false;
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return true;
    }

    /**
     * Only codes 1 and 2 count as vector types.
     */
    public static boolean isVectorType(int formatType) {
        return formatType == 2 || formatType == 1;
    }

    public static boolean isVectorImage(byte[] imageData) {
        return isVectorType(detectFormat(imageData));
    }

    /**
     * Turns a headerless DIB at the reader's current position into a complete bitmap by prepending
     * a 14-byte file header.
     */
    public static byte[] wrapDibAsBmp(BinaryReader reader, int dibLength) {
        // The DIB header is parsed only to learn the palette size. The position is saved so the
        // whole DIB, header included, can be copied afterwards.
        int expectedPosition = (int) reader.getBaseStream().getPosition();
        ColorBlend dibHeader = new ColorBlend();
        dibHeader.read(reader);
        // Rewinding here is what makes the copied bytes start with the DIB header instead of the
        // pixel data.
        reader.getBaseStream().setPosition(expectedPosition);

        // The output is exactly the file header plus the DIB, so fileSize is 14 + dibLength.
        byte[] bmpData = new byte[14 + dibLength];
        MemoryStream2 buffer = new MemoryStream2(bmpData);
        try {
            BinaryWriter writer = new BinaryWriter(buffer);
            Blend bmpHeader = new Blend();
            bmpHeader.fileSize = (14 + dibLength) & 0xFFFFFFFFL;
            // 54 counts the 14-byte file header and a 40-byte DIB header. For example, a 1024-byte
            // palette puts the pixels at offset 1078.
            bmpHeader.pixelDataOffset = (54 + dibHeader.getPaletteSize()) & 0xFFFFFFFFL;
            bmpHeader.write(writer);
            writer.flush();

            // Fills everything after the written file header directly in the output array, which
            // the writer's stream also wraps.
            reader.read(bmpData, 14, dibLength);
            return bmpData;
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Builds a bitmap from a DIB header and palette at the current position plus pixel bytes found
     * startOffset bytes after that position.
     */
    public static byte[] readBmpFromStream(BinaryReader reader, int startOffset, int length) {
        int expectedPosition = (int) reader.getBaseStream().getPosition();
        ColorBlend dibHeader = new ColorBlend();
        dibHeader.read(reader);
        // The header size counts a 40-byte DIB header plus the palette. For example, a two-colour
        // palette of 8 bytes gives 48.
        int headerSize = 40 + dibHeader.getPaletteSize();
        byte[] header = reader.readBytes(dibHeader.getPaletteSize()); // reads the color palette
        // startOffset is measured from the start of the DIB header, not from the position after
        // the palette.
        reader.getBaseStream().setPosition(expectedPosition + startOffset);

        // Layout of the result: file header, the re-written DIB header, the palette, then length
        // bytes of pixels.
        byte[] bmpData = new byte[14 + headerSize + length];
        MemoryStream2 buffer = new MemoryStream2(bmpData);
        try {
            BinaryWriter writer = new BinaryWriter(buffer);

            Blend bmpHeader = new Blend();
            bmpHeader.fileSize = (14 + headerSize + length) & 0xFFFFFFFFL;
            // With an 8-byte palette this is 14 + 48 = 62.
            bmpHeader.pixelDataOffset = (14 + headerSize) & 0xFFFFFFFFL;
            bmpHeader.write(writer);

            dibHeader.write(writer);
            writer.write(header);
            writer.flush();

            // Pixel bytes are read straight into the output array, right after the header and
            // palette written above.
            reader.read(bmpData, 14 + headerSize, length);
            return bmpData;
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Writes a bottom-up 1-bit bitmap with a black-and-white palette from top-down rows of stride
     * bytes each. Any plane count or bit depth other than 1 throws before anything is written.
     */
    public static byte[] encodeMonochromeBmp(
            int width, int height,
            int xPixelsPerMeter,
            int yPixelsPerMeter,
            int planes,
            int bitsPerPixel,
            int stride,
            byte[] pixels) {
        if (planes != 1) {
            throw new InvalidOperationException2("Expected 1 plane only here.");
        }
        if (bitsPerPixel != 1) {
            throw new InvalidOperationException2("Expected 1 bit per pixel only here.");
        }

        // 14-byte file header, 40-byte DIB header and two 4-byte palette entries, which gives 62.
        int headerSize = 14 + 40 + (2 * 4);
        // Each row is padded to a multiple of 4 bytes. For example, stride 5 and height 2 give 62
        // + 2 * 8 = 78 bytes.
        byte[] bmpData = new byte[headerSize + (height * Utils.alignUp(stride, 4))];
        MemoryStream2 buffer = new MemoryStream2(bmpData);
        try {
            BinaryWriter writer = new BinaryWriter(buffer);
            Blend bmpHeader = new Blend();
            bmpHeader.fileSize = bmpData.length & 0xFFFFFFFFL;
            bmpHeader.pixelDataOffset = headerSize & 0xFFFFFFFFL;
            bmpHeader.write(writer);

            ColorBlend dibHeader = new ColorBlend();
            dibHeader.width = width;
            dibHeader.height = height;
            dibHeader.planes = planes & 0xFFFF; // always '1'
            dibHeader.bitCount = bitsPerPixel & 0xFFFF;
            dibHeader.xPixelsPerMeter = xPixelsPerMeter;
            dibHeader.yPixelsPerMeter = yPixelsPerMeter;
            dibHeader.write(writer);

            // Write the color palette.
            writer.writeInt32(0x00000000);
            writer.writeInt32(0x00FFFFFF);
            writer.flush();

            int rowAlignment = 4;
            // With stride 5 this is 8 - 5 = 3 zero bytes after each row.
            int stridePadding = Utils.alignUp(stride, rowAlignment) - stride;
            int pixelsStart = (int) bmpHeader.pixelDataOffset;
            // Source row height-1 is written first, so the last input row becomes the first stored
            // row. Each row is followed by its padding.
            int pixelsDstIndex = pixelsStart;
            // Must reverse the scan lines.
            for (int i = height - 1; i >= 0; i--) {
                for (int j = 0; j < stride; j++) {
                    bmpData[pixelsDstIndex++] = pixels[i * stride + j];
                }
                for (int j = 0; j < stridePadding; j++) {
                    bmpData[pixelsDstIndex++] = 0;
                }
            }
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }

        return bmpData;
    }

    /**
     * Reads only the DIB header and ignores the file header. The ppm values pass through
     * pixelsToInches, so 3780 becomes about 96.01.
     */
    public static ImageRegion parseBmpInfo(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            // 14 skips the file header so the DIB header is read from its start.
            buffer.setPosition(14);
            BinaryReader reader = new BinaryReader(buffer);
            ColorBlend dibHeader = new ColorBlend();
            dibHeader.read(reader);
            // A negative DIB height is made positive so the region size is always non-negative.
            return ImageRegion.ofSize(
                    dibHeader.width,
                    MathHelper.abs(dibHeader.height),
                    pixelsToInches(dibHeader.xPixelsPerMeter),
                    pixelsToInches(dibHeader.yPixelsPerMeter));
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Takes width and height from the two little-endian 16-bit values at offset 6. Resolution is
     * returned as 0 on both axes, which normalizeResolution later replaces.
     */
    public static ImageRegion parseGifInfo(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            // Offset 6 skips the signature and version bytes.
            buffer.setPosition(6);
            BinaryReader reader = new BinaryReader(buffer);
            // Java evaluates arguments left to right, so the first read is the width and the
            // second is the height.
            return ImageRegion.ofSize(
                    reader.readShort() & 0xFFFF,
                    reader.readShort() & 0xFFFF,
                    0,
                    0);
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Walks PNG chunks in big-endian order, collecting the size from IHDR and the resolution from
     * pHYs. It stops at pHYs, at IEND, or at the end of the buffer.
     */
    public static ImageRegion parsePngInfo(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(buffer);

            // Offset 8 skips the signature that isPng checks.
            buffer.setPosition(8);
            boolean processing = true;
            // Resolution
            double dpiX = 0;
            double dpiY = 0;
            // Image dimensions
            int width = 0;
            int height = 0;
            // Width and height stay 0 unless IHDR is met before pHYs or IEND. dpi stays 0 unless
            // pHYs uses unit 1.
            while (processing && (buffer.getPosition() < buffer.getLength())) {
                long len = reader.readLong();
                String type = StringHelper.fromBytes(reader.readByteChars(4));

                // Chunk types that are not in formatTokens, or that fall at indices 0 to 10, only
                // take the common skip below.
                switch (formatTokens.indexOf(type)) {
                    // Image header
                    case 11: // IHDR
                        width = reader.readInt();
                        height = reader.readInt();
                        buffer.seek(-0x08, 1); // Rewind so the whole chunk is skipped below.
                        break;

                    // Physical dimension
                    case 12: // pHYs
                        int ppux = (int) reader.readLong();
                        int ppuy = (int) reader.readLong();
                        short unit = (short) (reader.readByte() & 0xFF);
                        // Only unit 1 is converted, dividing the per-metre counts by
                        // inchesPerMeter. Any other unit leaves the resolution at 0.
                        if (unit == 1) {
                            dpiX = pixelsToInches(ppux);
                            dpiY = pixelsToInches(ppuy);
                        }
                        // The pHYs data has been partly consumed, but the common skip still runs
                        // before the loop condition ends the walk.
                        processing = false;
                        break;

                    // End of the stream.
                    case 13: // IEND
                        processing = false;
                        break;
                }

                // Skip across chunk, relative to the current position.
                buffer.seek((0x04 + (len & 0xFFFFFFFFL)) & 0xFFFFFFFFL, 1);
            }

            // Whatever was collected is returned, so a buffer without IHDR yields a 0 by 0 region.
            return ImageRegion.ofSize(width, height, dpiX, dpiY);
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Walks JPEG markers until a frame header appears, gathering resolution from JFIF or Exif
     * segments on the way, then reads the frame's height and width.
     */
    public static ImageRegion parseJpegInfo(byte[] imageData) {
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(buffer);

            // Resolution stays empty when neither a JFIF nor an Exif segment supplies one.
            PointF2 resolution = PointF2.EMPTY.copy();

            // Read the preliminary header data.
            reader.readUInt();
            // The first read skips the leading marker, so this is the first segment marker.
            int tag = reader.readUInt();
            // Loops while the marker is outside 0xFFC0 to 0xFFCF, and also for 0xFFC4 and 0xFFCC,
            // which share that range but are not frame headers.
            while (
                    ((tag & 0xFFFF & 0xFFF0) != 0xFFC0) || ((tag & 0xFFFF) == 0xFFC4) || ((tag & 0xFFFF) == 0xFFCC)) {
                // A one-element array lets readJpegSegment replace the resolution. The result is
                // copied back into the local value after the call.
                PointF2[] current = {resolution};
                boolean handled = readJpegSegment(tag, reader, current);
                current[0].copyTo(resolution);
                if (!handled) {
                    int length = reader.readUInt() & 0xFFFF;
                    // Length includes the len itself, so subtract.
                    buffer.seek(length - 2, 1);
                }

                // Read the next tag slice.
                tag = reader.readUInt();
            }

            // Skip the segment length and the sample precision.
            buffer.seek(3L, 1);
            // Frame headers store height before width, hence this read order.
            int height = reader.readUInt() & 0xFFFF;
            int width = reader.readUInt() & 0xFFFF;
            return ImageRegion.ofSize(width, height, resolution.getX(), resolution.getY());
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Reports true only for markers whose segment it fully consumed itself (0xFFE0 and 0xFFE1).
     * For any other marker the caller skips the segment using its length.
     */
    private static boolean readJpegSegment(
            int id,
            BigEndianBinaryReader reader,
            PointF2[] previous) {
        if ((id & 0xFFFF) == 0xFFE0) {
            // JFIF
            readJfifSegment(reader, previous);
            return true;
        } else if ((id & 0xFFFF) == 0xFFE1) {
            // Exif info
            readExifSegment(reader, previous);
            return true;
        }
        return false;
    }

    /**
     * Reads a JFIF segment and sets previous[0] to dots per inch when the unit byte is 1 or 2. Any
     * other unit leaves previous unchanged.
     */
    private static void readJfifSegment(BigEndianBinaryReader reader, PointF2[] previous) {
        // Read the length.
        int length = reader.readUInt();
        // Skip the identifier (5 bytes) and the version (2 bytes).
        long skip = 5 + 2;
        // Centimetres per inch, used to scale the unit-2 values. For example, 38 per cm becomes
        // 96.52.
        double cm = 2.54;
        reader.getBaseStream().seek(skip, 1);

        // Read the units.
        short units = (short) (reader.readByte() & 0xFF);
        int dpiX = reader.readUInt();
        int dpiY = reader.readUInt();
        // The stored values are masked to unsigned 16-bit before conversion.
        switch (units) {
            case 1: // dpi
                previous[0] = new PointF2(dpiX & 0xFFFF, dpiY & 0xFFFF);
                break;

            case 2: // dpcm
                previous[0] = new PointF2((float) ((dpiX & 0xFFFF) * cm), (float) ((dpiY & 0xFFFF) * cm));
                break;

            default:
                // No-op
                break;
        }

        // Skip the rest of the segment; its length counts the 14 bytes read so far.
        reader.getBaseStream().seek((length & 0xFFFF) - 14, 1);
    }

    /**
     * Delegates the block after the identifier to TiffImageInfo and takes its resolution only when
     * both axes are positive.
     */
    private static void readExifSegment(BigEndianBinaryReader reader, PointF2[] previous) {
        // The position is captured before the length, because the segment length counts its own
        // two bytes.
        long start = reader.getBaseStream().getPosition();
        int len = reader.readUInt();
        // Start reading EXIF stream.
        if (StringHelper.areEqual(StringHelper.fromBytes(reader.readByteChars(6)), "Exif")) {
            // This is a TIFF structure in its own file format, it starts at the current position.
            TiffImageInfo info = new TiffImageInfo(reader);
            // A zero or negative value on either axis keeps the earlier resolution.
            if (info.getDpiX() > 0 && info.getDpiY() > 0) {
                previous[0] = new PointF2((float) info.getDpiX(), (float) info.getDpiY());
            }
        }
        // Now seek to the end of the packet.
        reader.getBaseStream().setPosition(start + (len & 0xFFFF));
    }

    /**
     * All four values come straight from TiffImageInfo built over the whole array.
     */
    public static ImageRegion parseTiffInfo(byte[] imageData) {
        TiffImageInfo info = new TiffImageInfo(imageData);
        return ImageRegion.ofSize(info.getWidth(), info.getHeight(), info.getDpiX(), info.getDpiY());
    }

    /**
     * Gets the frame rectangle and size of the picture.
     */
    public static ImageRegion parseWmfPlaceable(byte[] imageData) {
        // Skips the first 16-bit field, then reads four coordinates big-endian via byte swapping.
        MemoryStream2 buffer = new MemoryStream2(imageData);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            reader.readShort();

            int top = BitUtils.swapBytes(reader.readShort()) & 0xFFFF;
            int left = BitUtils.swapBytes(reader.readShort()) & 0xFFFF;
            int bottom = BitUtils.swapBytes(reader.readShort()) & 0xFFFF;
            int right = BitUtils.swapBytes(reader.readShort()) & 0xFFFF;

            // The EMU sizes come from the coordinate differences, for example right 200 and left
            // 50 give pointsToEmu(150).
            return ImageRegion.ofCorners(
                    left, top, right, bottom,
                    UnitConverter.pointsToEmu(right - left),
                    UnitConverter.pointsToEmu(bottom - top));
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Prepends a header to data and returns header plus data in a new array. The checksum is the
     * XOR of every value written before it.
     */
    public static byte[] writePlaceableWmf(byte[] data, ImageRegion metaData) {
        MemoryStream2 buffer = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(buffer, Encoding2.getDefault());
            // Each value is XORed in right after it is written, so changing any header field must
            // keep the matching XOR step.
            int checksum = 0;
            writer.write(0xCDD7);
            checksum = checksum ^ 0xCDD7;
            writer.write(0x9AC6);
            checksum = checksum ^ 0x9AC6;
            writer.write((short) 0);
            checksum = checksum ^ 0;
            writer.write((short) metaData.getX());
            checksum = checksum ^ metaData.getX();
            writer.write((short) metaData.getY());
            checksum = checksum ^ metaData.getY();
            writer.write((short) metaData.getRight());
            checksum = checksum ^ metaData.getRight();
            writer.write((short) metaData.getBottom());
            checksum = checksum ^ metaData.getBottom();
            // This field comes from metaData's horizontal resolution. The vertical resolution is
            // not written.
            writer.write(TypeHelper.toUInt16(Double.valueOf(metaData.getDpiX()), 14));
            checksum = checksum ^ TypeHelper.toInt32(metaData.getDpiX(), 14);
            writer.write((short) 0);
            checksum = checksum ^ 0;
            writer.write((short) 0);
            checksum = checksum ^ 0;
            // Only the low 16 bits of the accumulated XOR are written.
            writer.write(checksum & 0xFFFF);
            // The data bytes follow the header unchanged.
            writer.write(data);
            return buffer.toArray();
        }
        finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * Removes the fixed 22-byte header only when isWmfPlaceable matches. For example, 122 bytes
     * become 100. Any other input is returned as the same array.
     */
    public static byte[] stripWmfPlaceable(byte[] imageData) {
        if (isWmfPlaceable(imageData)) {
            // Allocated from the input length, so the copy covers everything after the header.
            byte[] vectorData = new byte[imageData.length - 22];
            ArrayUtil.copy(ArrayUtil.wrap(imageData), 22, ArrayUtil.wrap(vectorData), 0, vectorData.length);
            return vectorData;
        }
        return imageData;
    }

    /**
     * Wraps a bitmap file in a small metafile that sets up a coordinate space and draws the bitmap
     * with one stretch record.
     */
    public static byte[] wrapInContainer(byte[] metaFileData) {
        MemoryStream2 memBuffer = new MemoryStream2(metaFileData);
        BinaryReader reader;
        reader = new BinaryReader(memBuffer);
        Blend header = new Blend();
        header.read(reader);
        ColorBlend diblData = new ColorBlend();

        // The DIB header is parsed only to get width and height for the records below.
        diblData.read(reader);

        // Rewind by the size of the structure to gather the data.
        memBuffer.seek(-40L, 1);

        // Everything past the file header is kept.
        byte[] diblMetafileData = new byte[metaFileData.length - 14];
        // Because of the rewind, the copy starts at the DIB header and runs to the end of the
        // input.
        memBuffer.read(diblMetafileData, 0, diblMetafileData.length);

        // Counts 16-bit words, with +1 rounding odd byte counts up. For example, 1000 bytes give
        // (1000 + 26 + 1) / 2 = 513.
        int dataValue = (diblMetafileData.length + 26 + 1) / 2; // lengths expressed in words.

        MemoryStream2 buffer = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(buffer);

        // Write the header
        writer.write(0x0001); // Type
        writer.write(0x0009); // Header Size
        writer.write(0x0300); // Version Number
        // Total size in words: 30 for the header and setup records, the bitmap record, then 4 and
        // 3 for the two closing records. With 513 this is 550.
        writer.write(30 + dataValue + 4 + 3 & 0xFFFFFFFFL); // Size of metafile in words.
        writer.write(0);  // Number of objects
        writer.write(dataValue & 0xFFFFFFFFL); // Largest record in words.
        writer.write(0);  // Number of parameters

        // Write the Set Map Mode Record (0x103)
        writer.write(4L); // Size
        writer.write(0x0103);
        writer.write(8);

        // Write the Set Window Origin Record (0x20b)
        writer.write(5L); // Size
        writer.write(0x020b);
        writer.write(0);
        writer.write(0);

        // Write the Set Window Extent Record (0x20c)
        writer.write(5L); // Size
        writer.write(0x020c); // Record name
        // The extent is one larger than the bitmap in each direction, written height first.
        writer.write((diblData.height + 1) & 0xFFFF);
        writer.write((diblData.width + 1) & 0xFFFF);

        // Write the Save DC Record (0x1e)
        writer.write(3L); // Size
        writer.write(0x001e);

        // Write the Set Stretch Blt Mode Record (0x107)
        writer.write(4L); // Size
        writer.write(0x0107);
        writer.write(4);

        // Write the DIB Stretch Blt Record (0xb41)
        writer.write(dataValue & 0xFFFFFFFFL); // Size
        writer.write(0x0b41);
        // Source and destination both span the full bitmap from 0, so the bitmap is drawn at its
        // own size.
        writer.write(0xCC0020L); // Raster operation
        // Tag the source (h,w,y,x)
        writer.write(diblData.height & 0xFFFF);
        writer.write(diblData.width & 0xFFFF);
        writer.write(0);
        writer.write(0);
        // Tag the destination (h,w,y,x)
        writer.write(diblData.height & 0xFFFF);
        writer.write(diblData.width & 0xFFFF);
        writer.write(0);
        writer.write(0);

        // add the bitmap data, padded to a WORD boundary.
        writer.write(diblMetafileData);
        // A padding byte keeps the following records on a 16-bit boundary, matching the round-up
        // in dataValue.
        if (Utils.isOdd(diblMetafileData.length)) {
            writer.write((byte) 0);
        }

        // Write the Restore DC Record (0x127)
        writer.write(4L); // size
        writer.write(0x0127);
        writer.write(0xffff);
        // End of metafile Record
        writer.write(3L); // size
        writer.write(0x0000); // END

        // Closing the writer ends writing before the bytes are taken from buffer.
        writer.close();

        return buffer.toArray();
    }

    /**
     * Writes a metafile holding only the header, the three setup records and the end record, so it
     * draws nothing.
     */
    public static byte[] createBlankImage(int height, int width) {
        MemoryStream2 buffer = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(buffer);
        writer.write(0x0001); // Type
        writer.write(0x0009); // Header Size
        writer.write(0x0300); // Version Number
        // Fixed total size in words for this record set.
        writer.write(0x0000001aL); // Size of metafile in words.
        writer.write(0); // Number of objects
        writer.write(0x00000005L); // Largest record in words.
        writer.write(0); // Number of parameters

        // Write the Set Map Mode Record (0x103)
        writer.write(4L); // Size
        writer.write(0x0103);
        writer.write(8);

        // Write the Set Window Origin Record (0x20b)
        writer.write(5L); // Size
        writer.write(0x020b);
        writer.write(0);
        writer.write(0);

        // Write the Set Window Extent Record (0x20c)
        writer.write(5L); // Size
        writer.write(0x020c); // Record name
        // Same extent rule as wrapInContainer: one larger than the requested size, with height
        // written first.
        writer.write((height + 1) & 0xFFFF);
        writer.write((width + 1) & 0xFFFF);

        // End of metafile Record
        writer.write(3L); // Size
        writer.write(0x0000); // END
        writer.close();
        return buffer.toArray();
    }

    /**
     * Reads the stored resolution and fills any zero axis from the other one. For example, 72 and
     * 0 become 72 and 72, and 0 and 0 become defaultDpi on both. It then re-renders as PNG.
     */
    public static byte[] normalizeResolution(byte[] imageData) {
        ImageRegion metaData = getImageInfo(imageData);
        SizeF2 resolution = new SizeF2((float) metaData.getDpiX(), (float) metaData.getDpiY());

        // This fills any zero axis, so the divisions in renderToDpi get nonzero values.
        if (resolution.getHeight() == 0 && resolution.getWidth() != 0) {
            resolution = new SizeF2(resolution.getWidth(), resolution.getWidth());
        } else if (resolution.getHeight() != 0 && resolution.getWidth() == 0) {
            resolution = new SizeF2(resolution.getHeight(), resolution.getHeight());
        } else if (resolution.getHeight() == 0 && resolution.getWidth() == 0) {
            resolution = new SizeF2(defaultDpi, defaultDpi);
        }

        return renderToDpi(imageData, resolution.copy());
    }

    /**
     * Renders the image into a new bitmap, scaled from the given resolution to the largest dpi in
     * the halving series from maxDpi that keeps the pixel count within isTooLarge. The result is
     * returned as PNG bytes.
     */
    public static byte[] renderToDpi(byte[] imageData, SizeF2 resolution) {
        ImageReader2 reader = ImageReader2.fromStream(new MemoryStream2(imageData));
        try {
            // For example, a 2000 by 1500 image at 96 dpi scales by 3.125 to about 6250 by 4687,
            // roughly 29.3 million pixels, which is too large. At 150 dpi it becomes about 3125 by
            // 2343 and fits.
            int dpi = maxDpi;
            int width;
            int height;
            // Each pass recomputes the size from the reader's original dimensions using
            // integer-halved dpi values: 300, 150, 75 and so on.
            while (true) {
                float ratioY = (dpi / resolution.getHeight());
                float ratioX = (dpi / resolution.getWidth());
                width = TypeHelper.toInt32((reader.getSize().getWidth() * ratioX), 13);
                height = TypeHelper.toInt32((reader.getSize().getHeight() * ratioY), 13);
                if (isTooLarge(width, height)) {
                    dpi = dpi / 2;
                } else {
                    break;
                }
            }

            // The new bitmap is tagged with the chosen dpi, so its physical size stays the same as
            // the source's at the given resolution.
            BitmapImage2 image = new BitmapImage2(width, height);
            try {
                // The image is drawn at 0,0, and drawing uses the dpi set here to size the source
                // inside the larger or smaller bitmap.
                image.setResolution(dpi, dpi);
                Canvas2 canvas = createRenderContext(image);
                try {
                    canvas.setInterpolationMode(7);
                    canvas.drawImage(reader, 0, 0);
                }
                finally {
                    if (canvas != null)
                        canvas.dispose();
                }

                // Disposal runs innermost first: canvas, then stream, then bitmap, then reader.
                MemoryStream2 memBuffer = new MemoryStream2();
                try {
                    image.save(memBuffer, ImageFormat2.png());
                    return Utils.toByteArray(memBuffer);
                }
                finally {
                    if (memBuffer != null)
                        memBuffer.dispose();
                }
            }
            finally {
                if (image != null)
                    image.dispose();
            }
        }
        finally {
            if (reader != null)
                reader.dispose();
        }
    }

    public static Canvas2 createRenderContext(ImageReader2 reader) {
        return Canvas2.createBuffered(reader);
    }

    /**
     * The limit is 20 * 1024 * 1024 = 20,971,520 pixels. The long product avoids int overflow for
     * large sides such as 50000 by 50000.
     */
    public static boolean isTooLarge(int width, int height) {
        int maxPixels = 20 * 1024 * 1024;
        return (long) width * height > maxPixels;
    }


    /**
     * Divides a per-metre count by inchesPerMeter. For example, 3780 gives about 96.01.
     */
    public static double pixelsToInches(int pixels) {
        return pixels / inchesPerMeter;
    }

    /**
     * Multiplies by inchesPerMeter before TypeHelper.toInt32 converts the result. For example, 96
     * gives 3779.53 before conversion.
     */
    public static int inchesToPixels(double inches) {
        return TypeHelper.toInt32((inches * inchesPerMeter), 14);
    }
}
