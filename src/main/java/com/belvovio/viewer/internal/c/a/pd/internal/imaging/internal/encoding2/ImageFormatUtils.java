/*
 * Detects image formats from leading bytes, reads size and resolution from headers, and builds or
 * rewraps bitmap and metafile byte arrays. detectImageType turns a byte array into an integer type
 * code, and getImageInfo passes that code to readImageInfoByType, which picks a per-format header
 * reader that returns a PixelRegion. Each check and reader wraps the array in its own
 * MemoryStream2 and disposes it, so none of them share a stream or depend on being called in a set
 * order. A second, separate code space comes from detectFormatDetail and getEmfVariant. The DIB
 * and metafile builders write fixed headers with BinaryWriter, and renderWithResolution redraws an
 * image to PNG within a pixel budget.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeepName;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BigEndianBinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafiles.WmfHeaderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafiles.EmfHeaderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3.MetafileHeader;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Image format detection and image information utilities for bitmap and
 * metafile data.
 */
public final class ImageFormatUtils {
    /**
     * Equals 1 / 0.0254, the number of inches in one meter; inchesToMeters divides by it and
     * metersToInches multiplies by it.
     */
    private static final double INCHES_PER_METER = 39.37007874015748;

    public static final float DEFAULT_DPI = 96.0f;

    public static final int DEFAULT_RENDER_DPI = 300;

    /**
     * Entries are matched by position. Indexes 0 to 10 are the extensions that
     * getTypeByExtension's switch maps, and 11 to 13 are the chunk names that readPngInfo's switch
     * handles, so inserting or reordering an entry shifts both switches.
     */
    private static final KeywordTable FORMAT_TOKENS = new KeywordTable(
        "bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff",
        "IHDR", "pHYs", "IEND");

    /**
     * Returns 0 for unknown, 1 emf, 2 wmf, 3 pict, 4 jpeg, 5 png, 6 bmp, 7 gif or 8 tif; these
     * match getExtensionByType. The first check that passes wins, so the metafile checks run
     * before the looser bitmap checks.
     */
    @KeepName
    public static int detectImageType(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }

        // The checks read fixed offsets without testing the array length first. Any Throwable they
        // raise, such as a read past the end of a short array, is reported as unknown (0) rather
        // than passed to the caller.
        try {
            if (isWmf(data)) {
                return 2;
            }
            if (isPlaceableWmf(data)) {
                return 2;
            }
            if (isEmf(data)) {
                return 1;
            }
            if (isJpeg(data)) {
                return 4;
            }
            if (isPng(data)) {
                return 5;
            }
            if (isBmp(data)) {
                return 6;
            }
            if (isPict(data)) {
                return 3;
            }
            if (isGif(data)) {
                return 7;
            }
            return isTiff(data) ? 8 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Inverse of detectImageType's codes. Code 0, or any other unmapped value, throws instead of
     * returning a default.
     */
    public static String getExtensionByType(int type) {
        switch (type) {
            case 1:
                return "emf";
            case 2:
                return "wmf";
            case 3:
                return "pict";
            case 4:
                return "jpeg";
            case 5:
                return "png";
            case 6:
                return "bmp";
            case 7:
                return "gif";
            case 8:
                return "tif";
            default:
                throw new InvalidOperationException("Cannot convert image type to string.");
        }
    }

    public static int getTypeByExtension(String path) {
        String extension = PathUtils.getExtension(path);
        if (!ByteConverter2.isValidExtension(extension)) {
            return 0;
        }

        // Drops the first character of the extension, which is expected to be the dot, and
        // lowercases the rest. For example ".JPG" becomes "jpg", which is index 2 and maps to 4.
        int index = FORMAT_TOKENS.indexOf(StringUtils.toLower(StringUtils.substring(extension, 1)));
        // Indexes 11 to 13 are the PNG chunk names and -1 means not found. Both fall to the
        // default and give 0.
        switch (index) {
            case 0:
                return 6;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 3;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 8;
            default:
                return 0;
        }
    }

    public static PixelRegion getImageInfo(byte[] data) {
        return readImageInfoByType(data, detectImageType(data));
    }

    /**
     * An unknown type (0) does not throw; it gives a 100 by 100 region at DEFAULT_DPI on both
     * axes.
     */
    @KeepName
    public static PixelRegion readImageInfoByType(byte[] data, int type) {
        switch (type) {
            case 1:
                return readEmfInfo(data);
            case 2:
                return readMetafileInfo(data);
            case 3:
                return readPictInfo(data);
            case 4:
                return readJpegInfo(data);
            case 5:
                return readPngInfo(data);
            case 6:
                return readBmpInfo(data);
            case 7:
                return readGifInfo(data);
            case 8:
                return readTiffInfo(data);
            default:
                return PixelRegion.ofSize(100, 100, DEFAULT_DPI, DEFAULT_DPI);
        }
    }

    public static boolean isTiff(byte[] data) {
        return TiffDecoder.isTiff(data);
    }

    /**
     * Compares only the first 16-bit word with a fixed value. The mask has no effect on the
     * comparison.
     */
    public static boolean isJpeg(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            return (reader.readUInt16() & 0xFFFFFFFFL) == 0x00D8FFL;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Both 32-bit words of the eight-byte signature must match, and the second is read
            // only if the first does.
            if (reader.readUInt32() != 0x474E5089) {
                return false;
            }
            return reader.readUInt32() == 0x0A1A0A0D;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Accepts the data only if the signature word, the header sizes, a plane count of 1 and a bit
     * count of 1, 4, 8, 16, 24 or 32 all pass.
     */
    public static boolean isBmp(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            if ((reader.readUInt16() & 0xFFFFFFFFL) != 0x4D42L) {
                return false;
            }

            // A file size of zero skips the size comparison, so only a nonzero size can reject the
            // data here.
            long fileSize = reader.readUInt32();
            reader.readUInt32();
            long headerSize = reader.readUInt32();
            if (fileSize != 0 && headerSize > fileSize) {
                return false;
            }

            long dibSize = reader.readUInt32();
            // A DIB header size of 12 selects the short layout. Any other size below 16 is
            // rejected.
            boolean isCoreHeader = dibSize == 12;
            if (!isCoreHeader && dibSize < 16) {
                return false;
            }

            // The short layout stores width and height as 16 bits each, so one 32-bit read skips
            // both. The longer layout needs two 32-bit reads.
            if (isCoreHeader) {
                reader.readUInt32();
            } else {
                reader.readInt32();
                reader.readInt32();
            }

            if ((reader.readUInt16() & 0xFFFFFFFFL) != 1) {
                return false;
            }
            long bitCount = reader.readUInt16() & 0xFFFFFFFFL;
            return bitCount == 1 || bitCount == 4 || bitCount == 8 || bitCount == 16
                || bitCount == 24 || bitCount == 32;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isGif(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            return (reader.readInt32() & 0xFFFFFF) == 0x464947;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPict(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Skips five 16-bit words (10 bytes), so the marker is read at offset 10 with its
            // bytes swapped.
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            int firstMarker = BitUtils.reverseBytes16(reader.readUInt16());
            // Marker 0x1101 is enough on its own. Marker 0x0011 must be followed by 0x02FF.
            if (firstMarker == 0x1101) {
                return true;
            }
            if (firstMarker != 0x0011) {
                return false;
            }
            return BitUtils.reverseBytes16(reader.readUInt16()) == 0x02FF;
        } finally {
            stream.dispose();
        }
    }

    /**
     * True only when the first 32-bit value is 40. No other header field is examined.
     */
    public static boolean isDibHeader(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            return (reader.readUInt32() & 0xFFFFFFFFL) == 40;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Requires a first word of 0 or 1 and a second word of 9. It then skips 14 bytes of fields and
     * requires the 16-bit word at offset 16 to be zero.
     */
    public static boolean isWmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            short firstWord = reader.readInt16();
            if (firstWord != 0 && firstWord != 1) {
                return false;
            }

            if (reader.readInt16() != 9) {
                return false;
            }

            reader.readInt16();
            reader.readInt32();
            reader.readInt16();
            reader.readInt32();
            return reader.readInt16() == 0;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPlaceableWmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // The 32-bit value and the zero word after it must both match. stripWmfPlaceableHeader
            // and buildTiffBytes depend on this same test.
            if (reader.readUInt32() != 0x9AC6CDD7L) {
                return false;
            }
            return reader.readInt16() == 0;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isAnyWmf(byte[] data) {
        return isWmf(data) || isPlaceableWmf(data);
    }

    /**
     * Requires 1 as the first 32-bit value and a fixed 32-bit value at byte offset 40.
     */
    public static boolean isEmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            if (reader.readUInt32() != 1) {
                return false;
            }

            reader.getBaseStream().setPosition(40);
            return reader.readUInt32() == 0x464D4520L;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isMetafileType(int type) {
        return type == 2 || type == 1;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectImageType(data));
    }

    /**
     * Returns 0 for data that fails isEmf. It returns 3 when the record after the header fails any
     * check, and otherwise 4 or 5 depending on the low bit of the last word read.
     */
    public static int getEmfVariant(byte[] data) {
        if (!isEmf(data)) {
            return 0;
        }

        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            reader.readUInt32();
            // The second 32-bit value is used as an absolute offset. The stream jumps there to
            // read the record that follows the header.
            long startPosition = reader.readUInt32();
            reader.getBaseStream().setPosition(startPosition);
            if (reader.readUInt32() != 0x46L) {
                return 3;
            }

            reader.readInt32();
            reader.readInt32();
            if (reader.readInt32() != 0x2B464D45) {
                return 3;
            }
            if (reader.readUInt16() != 0x4001) {
                return 3;
            }

            return (reader.readUInt16() & 1) != 1 ? 4 : 5;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Uses its own code space and not detectImageType's: 1 is plain WMF, 2 is placeable WMF, and
     * 0, 3, 4 or 5 come from getEmfVariant. Unlike detectImageType, it catches no exceptions.
     */
    public static int detectFormatDetail(byte[] data) {
        if (isWmf(data)) {
            return 1;
        }

        if (isPlaceableWmf(data)) {
            return 2;
        }

        return getEmfVariant(data);
    }

    public static int detectStreamType(Stream2 stream) {
        // Rewinds the caller's stream to 0 and reads up to 512 bytes. The stream is left wherever
        // that read ends.
        stream.setPosition(0);
        byte[] data = ByteConverter2.readBytes(stream, 512);
        return detectFormatDetail(data);
    }

    /**
     * Reads size bytes of DIB from the reader's current position and returns them with a 14-byte
     * file header in front. On return the reader is at start + size.
     */
    public static byte[] toBmpBytes(BinaryReader reader, int size) {
        int startPosition = (int) reader.getBaseStream().getPosition();
        // Rejects a negative size, or one larger than the bytes left after the start, before
        // anything is allocated.
        if (size < 0 || size > reader.getBaseStream().getLength() - startPosition) {
            throw new InvalidOperationException("DIB size exceeds the available data.");
        }

        BitmapInfoHeader header = new BitmapInfoHeader();
        // The info header is parsed only to learn the palette size. The stream is then moved back
        // so the raw DIB, header included, is copied in full.
        header.read(reader);
        reader.getBaseStream().setPosition(startPosition);

        byte[] dib = new byte[14 + size];

        MemoryStream2 stream = new MemoryStream2(dib);
        try {
            BinaryWriter writer = new BinaryWriter(stream);

            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = (14 + size) & 0xFFFFFFFFL;
            // 54 is the 14-byte file header plus a 40-byte info header. A 1024-byte palette, for
            // example, gives a dataOffset of 1078.
            fileHeader.dataOffset = (54 + header.getPaletteSize()) & 0xFFFFFFFFL;
            fileHeader.write(writer);
            writer.flush();
            reader.readInto(dib, 14, size);
            return dib;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds a BMP from an info header and its palette at the current position, followed by
     * paletteSize bytes taken from startPosition + size. The output layout is file header,
     * rewritten info header, palette, and then those bytes.
     */
    public static byte[] readDibBlock(BinaryReader reader, int size, int paletteSize) {
        long startPosition = reader.getBaseStream().getPosition();

        BitmapInfoHeader header = new BitmapInfoHeader();
        header.read(reader);
        long streamLength = reader.getBaseStream().getLength();
        // Checks that the palette fits after the header, that both counts are non-negative, and
        // that paletteSize bytes remain after startPosition + size. Failing any of these throws
        // before the output array is allocated.
        if (header.getPaletteSize() < 0
            || header.getPaletteSize() > streamLength - reader.getBaseStream().getPosition()
            || size < 0 || paletteSize < 0 || paletteSize > streamLength - (startPosition + size)) {
            throw new InvalidOperationException("DIB size exceeds the available data.");
        }
        int headerSize = 40 + header.getPaletteSize();
        byte[] palette = reader.readBytes(header.getPaletteSize());
        // Jumps past the first size bytes, counted from the start of the header, to reach the
        // bytes that are copied after the palette.
        reader.getBaseStream().setPosition(startPosition + size);

        byte[] dib = new byte[14 + headerSize + paletteSize];

        MemoryStream2 stream = new MemoryStream2(dib);
        try {
            BinaryWriter writer = new BinaryWriter(stream);

            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = (14 + headerSize + paletteSize) & 0xFFFFFFFFL;
            fileHeader.dataOffset = (14 + headerSize) & 0xFFFFFFFFL;
            fileHeader.write(writer);
            header.write(writer);
            writer.write(palette);
            writer.flush();
            reader.readInto(dib, 14 + headerSize, paletteSize);
            return dib;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Accepts only single-plane, 1-bit data and returns a complete BMP. pixels holds height rows
     * of stride bytes each, top row first.
     */
    public static byte[] encodeDib(int width, int height, int xPixelsPerMeter, int yPixelsPerMeter,
                                   int planes, int bitCount, int stride, byte[] pixels) {
        if (planes != 1) {
            throw new InvalidOperationException("Expected 1 plane only here.");
        }

        if (bitCount != 1) {
            throw new InvalidOperationException("Expected 1 bit per pixel only here.");
        }

        // Each output row is padded to a multiple of 4 bytes. 62 is 14 + 40 + 8 bytes for two
        // palette entries. With stride 3 and height 2, alignedStride is 4, padding is 1 and size
        // is 70.
        int alignedStride = ByteConverter2.align(stride, 4);
        int size = 62 + alignedStride * height;
        byte[] dib = new byte[size];

        MemoryStream2 stream = new MemoryStream2(dib);
        try {
            BinaryWriter writer = new BinaryWriter(stream);

            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = size & 0xFFFFFFFFL;
            fileHeader.dataOffset = 62L;
            fileHeader.write(writer);

            BitmapInfoHeader infoHeader = new BitmapInfoHeader();
            infoHeader.width = width;
            infoHeader.height = height;
            infoHeader.planes = planes;
            infoHeader.bitCount = bitCount;
            infoHeader.xPixelsPerMeter = xPixelsPerMeter;
            infoHeader.yPixelsPerMeter = yPixelsPerMeter;
            infoHeader.write(writer);

            // Two palette entries: index 0 is written as 0 and index 1 as 0xFFFFFF.
            writer.writeInt32(0);
            writer.writeInt32(0xFFFFFF);
            writer.flush();

            int padding = alignedStride - stride;
            int pos = (int) fileHeader.dataOffset;
            // Rows are written in reverse order, so the last source row comes first at offset 62.
            // The pixels are copied straight into dib instead of through the writer, which is why
            // the writer is flushed first.
            for (int i = height - 1; i >= 0; i--) {
                for (int j = 0; j < stride; j++) {
                    dib[pos] = pixels[i * stride + j];
                    pos++;
                }

                for (int j = 0; j < padding; j++) {
                    dib[pos] = 0;
                    pos++;
                }
            }
        } finally {
            stream.dispose();
        }

        return dib;
    }

    public static PixelRegion readBmpInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            // Skips the 14-byte file header so the reader starts at the info header.
            stream.setPosition(14);
            BinaryReader reader = new BinaryReader(stream);

            BitmapInfoHeader header = new BitmapInfoHeader();
            header.read(reader);
            // The height can be negative, so its absolute value is used. inchesToMeters divides
            // the pixels-per-meter fields by INCHES_PER_METER; 3780, for example, gives about
            // 96.01.
            return PixelRegion.ofSize(header.width, MathUtils.abs(header.height),
                inchesToMeters(header.xPixelsPerMeter), inchesToMeters(header.yPixelsPerMeter));
        } finally {
            stream.dispose();
        }
    }

    public static PixelRegion readGifInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            stream.setPosition(6);
            BinaryReader reader = new BinaryReader(stream);
            // Java evaluates arguments left to right, so the first word read at offset 6 is the
            // width and the second is the height. Resolution is always 0, 0.
            return PixelRegion.ofSize(reader.readUInt16(), reader.readUInt16(), 0, 0);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Walks chunks from offset 8. Each one is a length, a type matched against FORMAT_TOKENS, the
     * data and four more bytes. The walk stops at the end of the stream, at a negative length,
     * after the resolution chunk, or at the end chunk.
     */
    public static PixelRegion readPngInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(stream);

            stream.setPosition(8);
            int width = 0;
            int height = 0;
            double horizontalResolution = 0;
            double verticalResolution = 0;
            boolean stop = false;
            while (!stop && stream.getPosition() < stream.getLength()) {
                long length = reader.readLong();
                if (length < 0) {
                    break;
                }
                int type = FORMAT_TOKENS.indexOf(StringUtils.toAnsiString(reader.readAnsiChars(4)));
                switch (type) {
                    case 11:
                        // Reads width and height, then seeks back 8 bytes to the start of the
                        // chunk data so that the skip at the bottom of the loop lands on the next
                        // chunk.
                        width = reader.readInt();
                        height = reader.readInt();
                        stream.seek(-8L, 1);
                        break;
                    case 12:
                        // The two values are stored as per meter. They are converted only when the
                        // unit byte is 1; otherwise the resolution stays at 0, 0.
                        int horizontal = (int) reader.readLong();
                        int vertical = (int) reader.readLong();
                        short unit = (short) (reader.readByte() & 0xFF);
                        if (unit == 1) {
                            horizontalResolution = inchesToMeters(horizontal);
                            verticalResolution = inchesToMeters(vertical);
                        }
                        stop = true;
                        break;
                    case 13:
                        stop = true;
                        break;
                    default:
                        break;
                }
                // Skips the data length plus four bytes from the current position. This runs even
                // when stop is set, although the loop then exits.
                stream.seek(length + 4L, 1);
            }

            return PixelRegion.ofSize(width, height, horizontalResolution, verticalResolution);
        } finally {
            stream.dispose();
        }
    }

    public static PixelRegion readJpegInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(stream);
            // The first word is skipped without being checked.
            reader.readUInt16();
            int segmentType = reader.readUInt16();

            // Takes a copy so that the shared zero instance is never changed when the resolution
            // is later copied into this object.
            FloatPoint resolution = FloatPoint.zero.copy();
            // Loops until a marker in the 0xFFC0 to 0xFFCF range other than 0xFFC4 or 0xFFCC is
            // found; the frame header that follows it gives the size.
            while ((segmentType & 0xFFF0) != 0xFFC0 ||
                segmentType == 0xFFC4 ||
                segmentType == 0xFFCC) {
                // A one-element array lets readSegmentByMarker replace the point. copyTo then
                // brings any new value back into resolution.
                FloatPoint[] resolutionRef = new FloatPoint[] { resolution };
                boolean processed = readSegmentByMarker(segmentType, reader, resolutionRef);
                resolutionRef[0].copyTo(resolution);
                if (!processed) {
                    // Unhandled segments are skipped by their length field, which counts its own
                    // two bytes. A length below 2 would not move forward past the field, so it
                    // throws instead.
                    int segmentLength = reader.readUInt16();
                    if (segmentLength < 2) {
                        throw new InvalidOperationException("Invalid JPEG segment length.");
                    }
                    stream.seek(segmentLength - 2L, 1);
                }
                if (stream.getPosition() >= stream.getLength()) {
                    throw new InvalidOperationException("Unexpected end of JPEG data.");
                }
                segmentType = reader.readUInt16();
            }

            // Skips the two-byte length and one more byte. The height word comes first, so it is
            // read into a local before the width is read as the first argument.
            stream.seek(3L, 1);
            int height = reader.readUInt16();
            return PixelRegion.ofSize(reader.readUInt16(), height, resolution.getX(),
                resolution.getY());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Returns true only for 0xFFE0 and 0xFFE1. The handlers for those markers consume the whole
     * segment, including its length field, so the caller must not skip it again.
     */
    private static boolean readSegmentByMarker(int segmentType, BigEndianBinaryReader reader,
                                               FloatPoint[] currentResolution) {
        if (segmentType == 0xFFE0) {
            readApp0Segment(reader, currentResolution);
            return true;
        }

        if (segmentType == 0xFFE1) {
            readApp1Segment(reader, currentResolution);
            return true;
        }

        return false;
    }

    private static void readApp0Segment(BigEndianBinaryReader reader, FloatPoint[] currentResolution) {
        long start = reader.getBaseStream().getPosition();
        int segmentLength = reader.readUInt16();
        // After the length, skips 7 bytes to the unit byte, which is followed by the 16-bit X and
        // Y densities.
        reader.getBaseStream().seek(7L, 1);
        short unit = (short) (reader.readByte() & 0xFF);
        int xDensity = reader.readUInt16();
        int yDensity = reader.readUInt16();
        switch (unit) {
            case 1:
                currentResolution[0] = new FloatPoint(xDensity, yDensity);
                break;
            case 2:
                // Unit 2 is multiplied by 2.54, so 118 becomes 299.72. Unit 1 is used as is, and
                // any other unit leaves the resolution unchanged.
                currentResolution[0] = new FloatPoint((float) (xDensity * 2.54), (float) (yDensity * 2.54));
                break;
            default:
                break;
        }

        // Moves to start + segmentLength so that the next marker is read correctly, however many
        // bytes were used above.
        reader.getBaseStream().setPosition(start + segmentLength);
    }

    private static void readApp1Segment(BigEndianBinaryReader reader, FloatPoint[] currentResolution) {
        long start = reader.getBaseStream().getPosition();
        int segmentLength = reader.readUInt16();
        // Reads six characters after the length and compares their text with "Exif". The
        // TiffDecoder then reads from the reader's current position, right after those six bytes.
        if (StringUtils.contentEquals(StringUtils.toAnsiString(reader.readAnsiChars(6)), "Exif")) {
            TiffDecoder inner = new TiffDecoder(reader);
            // Only replaces the resolution when both axes are positive.
            if (inner.getResolutionX() > 0 && inner.getResolutionY() > 0) {
                currentResolution[0] = new FloatPoint((float) inner.getResolutionX(),
                    (float) inner.getResolutionY());
            }
        }

        // Moves to the end of the segment whatever the TiffDecoder consumed.
        reader.getBaseStream().setPosition(start + segmentLength);
    }

    public static PixelRegion readTiffInfo(byte[] data) {
        TiffDecoder decoder = new TiffDecoder(data);
        return PixelRegion.ofSize(decoder.getWidth(), decoder.getHeight(), decoder.getResolutionX(), decoder.getResolutionY());
    }

    /**
     * Accepts plain and placeable WMF only. Any other data, including EMF, throws.
     */
    public static PixelRegion readMetafileInfo(byte[] data) {
        if (isWmf(data)) {
            return readFallbackInfo(data);
        }

        if (isPlaceableWmf(data)) {
            MemoryStream2 stream = new MemoryStream2(data);
            try {
                BinaryReader reader = new BinaryReader(stream);
                WmfHeaderReader headerReader = new WmfHeaderReader();
                headerReader.read(reader);
                RectangleF2 bounds = headerReader.getBounds();
                PixelRegion result = PixelRegion.ofCorners((int) bounds.getLeft(), (int) bounds.getTop(),
                    (int) bounds.getRight(), (int) bounds.getBottom(), (double) headerReader.getResolution(),
                    (double) headerReader.getResolution());
                // The fallback runs only when both width and height are non-positive; if one of
                // them is positive, the header bounds are kept.
                return result.getWidth() <= 0 && result.getHeight() <= 0 ? readFallbackInfo(data) : result;
            } finally {
                stream.dispose();
            }
        }

        throw new InvalidOperationException("Unexpected image type.");
    }

    /**
     * Takes the size and resolution from MetafileHeader's frame size, cast to int, for WMF data
     * without usable header bounds.
     */
    private static PixelRegion readFallbackInfo(byte[] data) {
        MetafileHeader header = new MetafileHeader(data);
        return PixelRegion.ofSize((int) header.getFrameSize().getWidth(), (int) header.getFrameSize().getHeight(),
            header.getHorizontalResolution(), header.getVerticalResolution());
    }

    public static PixelRegion readEmfInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            EmfHeaderReader headerReader = new EmfHeaderReader();
            headerReader.read(reader);
            IntRectangle bounds = headerReader.getBounds();
            return PixelRegion.ofCorners(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(),
                headerReader.getHorizontalResolution(), headerReader.getVerticalResolution());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Skips one word, then reads top, left, bottom and right with bytes swapped. The spans x2 - x1
     * and y2 - y1 are passed to MathUtil.toResolution.
     */
    public static PixelRegion readPictInfo(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            reader.readUInt16();
            int y1 = BitUtils.reverseBytes16(reader.readUInt16());
            int x1 = BitUtils.reverseBytes16(reader.readUInt16());
            int y2 = BitUtils.reverseBytes16(reader.readUInt16());
            int x2 = BitUtils.reverseBytes16(reader.readUInt16());
            return PixelRegion.ofCorners(x1, y1, x2, y2,
                MathUtil.toResolution((double) (x2 - x1)), MathUtil.toResolution((double) (y2 - y1)));
        } finally {
            stream.dispose();
        }
    }

    public static byte[] buildTiffBytes(byte[] data, PixelRegion frameRect) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(stream, TextEncodingFactory.getEncoding());
            // XOR checksum over the header words written before it
            int crc = 0;
            // The two words are the low and high halves of the 32-bit value that isPlaceableWmf
            // tests, low half first, followed by its required zero word. The header is 22 bytes in
            // all, the same length stripWmfPlaceableHeader removes.
            writer.writeUInt16(0xCDD7);
            crc ^= 0xCDD7;
            writer.writeUInt16(0x9AC6);
            crc ^= 0x9AC6;
            writer.writeInt16((short) 0);
            writer.writeInt16((short) frameRect.getX());
            crc ^= frameRect.getX();
            writer.writeInt16((short) frameRect.getY());
            crc ^= frameRect.getY();
            writer.writeInt16((short) frameRect.getRight());
            crc ^= frameRect.getRight();
            writer.writeInt16((short) frameRect.getBottom());
            crc ^= frameRect.getBottom();
            // Only the horizontal resolution is written, cast to int and then to short. The zero
            // words that follow leave the XOR unchanged.
            writer.writeInt16((short) (int) frameRect.getHorizontalResolution());
            crc ^= (int) frameRect.getHorizontalResolution();
            writer.writeInt16((short) 0);
            writer.writeInt16((short) 0);
            // For example, with x 0, y 0, right 100, bottom 50 and resolution 96, the checksum is
            // 0xCDD7 ^ 0x9AC6 ^ 100 ^ 50 ^ 96 = 0x5727.
            writer.writeUInt16(crc);
            writer.write(data);
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    public static byte[] stripWmfPlaceableHeader(byte[] data) {
        // Data that fails isPlaceableWmf comes back as the same array, not a copy.
        if (isPlaceableWmf(data)) {
            byte[] result = new byte[data.length - 22];
            System.arraycopy(data, 22, result, 0, result.length);
            return result;
        }

        return data;
    }

    /**
     * Takes a BMP file, drops its 14-byte file header, and embeds the remaining DIB in one record
     * of a metafile stream, between fixed records before and after it. All sizes are counted in
     * 16-bit words.
     */
    public static byte[] wrapDibAsBmp(byte[] dibData) {
        MemoryStream2 dibStream = new MemoryStream2(dibData);
        BinaryReader reader = new BinaryReader(dibStream);

        BitmapFileHeader fileHeader = new BitmapFileHeader();
        fileHeader.read(reader);
        BitmapInfoHeader infoHeader = new BitmapInfoHeader();
        infoHeader.read(reader);
        // Moves back over the 40 info-header bytes just read, so the copied DIB starts at its info
        // header.
        dibStream.seek(-40L, 1);

        byte[] dib = new byte[dibData.length - 14];
        dibStream.read(dib, 0, dib.length);

        // 26 bytes of record fields precede the DIB in its record: the size dword, the function
        // word, a dword and eight words. The +1 rounds an odd byte count up to whole words.
        int sizeInWords = (dib.length + 26 + 1) / 2;

        MemoryStream2 stream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(stream);
        // The first two words are 1 and 9 and the word at offset 16 is 0, so the result passes
        // isWmf.
        writer.writeUInt16(0x0001);
        writer.writeUInt16(0x0009);
        writer.writeUInt16(0x0300);
        // 30 words are the 9-word header plus the records of 4, 5, 5, 3 and 4 words. Then come the
        // DIB record (sizeInWords), a 4-word record and a 3-word final record.
        writer.writeUInt32((30 + sizeInWords + 4 + 3) & 0xFFFFFFFFL);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(sizeInWords & 0xFFFFFFFFL);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(0x00000004L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(0x0008);
        writer.writeUInt32(0x00000005L);
        writer.writeUInt16(0x020B);
        writer.writeUInt16(0x0000);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(0x00000005L);
        writer.writeUInt16(0x020C);
        // The extent is written as the height plus 1, then the width plus 1. The DIB record below
        // uses the plain height and width.
        writer.writeUInt16(infoHeader.height + 1);
        writer.writeUInt16(infoHeader.width + 1);
        writer.writeUInt32(0x00000003L);
        writer.writeUInt16(0x001E);
        writer.writeUInt32(0x00000004L);
        writer.writeUInt16(0x0107);
        writer.writeUInt16(0x0004);
        writer.writeUInt32(sizeInWords & 0xFFFFFFFFL);
        writer.writeUInt16(0x0B41);
        writer.writeUInt32(0x00CC0020L);
        writer.writeUInt16(infoHeader.height);
        writer.writeUInt16(infoHeader.width);
        writer.writeUInt16(0);
        writer.writeUInt16(0);
        writer.writeUInt16(infoHeader.height);
        writer.writeUInt16(infoHeader.width);
        writer.writeUInt16(0);
        writer.writeUInt16(0);
        writer.write(dib);
        // Pads to a whole word when the DIB length is odd, matching the rounding in sizeInWords.
        if (ByteConverter2.isOdd(dib.length)) {
            writer.writeByte((byte) 0);
        }
        writer.writeUInt32(0x00000004L);
        writer.writeUInt16(0x0127);
        writer.writeUInt16(0xFFFF);
        writer.writeUInt32(0x00000003L);
        writer.writeUInt16(0x0000);
        writer.close();

        return stream.toArray();
    }

    /**
     * Writes only a 9-word header and fixed records of 4, 5, 5 and 3 words, so the total of 26
     * (0x1A) and the largest record size of 5 are constants. Like wrapDibAsBmp's output, the
     * result passes isWmf.
     */
    public static byte[] buildPictHeader(int width, int height) {
        MemoryStream2 stream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeUInt16(0x0001);
        writer.writeUInt16(0x0009);
        writer.writeUInt16(0x0300);
        writer.writeUInt32(0x0000001AL);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(0x00000005L);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(0x00000004L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(0x0008);
        writer.writeUInt32(0x00000005L);
        writer.writeUInt16(0x020B);
        writer.writeUInt16(0x0000);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(0x00000005L);
        writer.writeUInt16(0x020C);
        writer.writeUInt16(height + 1);
        writer.writeUInt16(width + 1);
        writer.writeUInt32(0x00000003L);
        writer.writeUInt16(0x0000);
        writer.close();
        return stream.toArray();
    }

    /**
     * Fills in a missing resolution axis before rendering. (300, 0) becomes (300, 300), and when
     * both axes are 0 both become DEFAULT_DPI.
     */
    public static byte[] toDefaultDpi(byte[] data) {
        PixelRegion info = getImageInfo(data);
        FloatSize resolution = new FloatSize((float) info.getHorizontalResolution(),
            (float) info.getVerticalResolution());
        if (resolution.getHeight() == 0.0f && resolution.getWidth() != 0.0f) {
            resolution = new FloatSize(resolution.getWidth(), resolution.getWidth());
        } else if (resolution.getHeight() != 0.0f && resolution.getWidth() == 0.0f) {
            resolution = new FloatSize(resolution.getHeight(), resolution.getHeight());
        } else if (resolution.getHeight() == 0.0f && resolution.getWidth() == 0.0f) {
            resolution = new FloatSize(DEFAULT_DPI, DEFAULT_DPI);
        }

        return renderWithResolution(data, resolution);
    }

    /**
     * Redraws data as a PNG whose size follows the target resolution and the source resolution.
     * resolution must be nonzero on both axes, as toDefaultDpi ensures.
     */
    public static byte[] renderWithResolution(byte[] data, FloatSize resolution) {
        ImageBase image = ImageBase.load(new MemoryStream2(data));
        try {
            int targetResolution = DEFAULT_RENDER_DPI;
            int deviceWidth;
            int deviceHeight;
            // Starts at DEFAULT_RENDER_DPI and halves with integer division while the pixel count
            // is over the limit. An 8000 by 6000 image at 96 dpi is too large at 300, 150 and 75,
            // and fits at 37 as 3083 by 2312. The target eventually reaches 0, which gives a 0 by
            // 0 size, so the loop always ends.
            while (true) {
                float zoomHeight = targetResolution / resolution.getHeight();
                float zoomWidth = targetResolution / resolution.getWidth();
                deviceWidth = (int) (image.getSize().getWidth() * zoomWidth);
                deviceHeight = (int) (image.getSize().getHeight() * zoomHeight);
                if (!exceedsPixelLimit(deviceWidth, deviceHeight)) {
                    break;
                }
                targetResolution = targetResolution / 2;
            }

            Bitmap2 bitmap = new Bitmap2(deviceWidth, deviceHeight);
            try {
                // The bitmap records the target resolution that was finally chosen, not the source
                // resolution.
                bitmap.setResolution(targetResolution, targetResolution);
                Renderer graphics = createRenderer(bitmap);
                try {
                    graphics.setQuality(7);
                    graphics.drawImage(image, 0, 0);
                } finally {
                    graphics.dispose();
                }

                MemoryStream2 stream = new MemoryStream2();
                try {
                    bitmap.save(stream, ImageFormat2.getPng());
                    return ByteConverter2.toByteArray(stream);
                } finally {
                    stream.dispose();
                }
            } finally {
                bitmap.dispose();
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    public static Renderer createRenderer(ImageBase image) {
        return Renderer.wrap(image);
    }

    /**
     * Multiplies in long so that a large width times height cannot overflow int. The limit is 20 ×
     * 1024 × 1024 pixels.
     */
    public static boolean exceedsPixelLimit(int width, int height) {
        return (long) width * height > 20971520L;
    }

    /**
     * Divides by about 39.37, so 3780 becomes about 96.01.
     */
    static double inchesToMeters(int value) {
        return value / INCHES_PER_METER;
    }

    /**
     * Multiplies by about 39.37 and truncates, so 96 becomes 3779.
     */
    static int metersToInches(double value) {
        return (int) (value * INCHES_PER_METER);
    }

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private ImageFormatUtils() {
    }
}
