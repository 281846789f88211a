/*
 * Reads the header and the first image file directory of a TIFF held in a byte array or reader,
 * records the image fields it needs, and reports through isSupported whether they fall into one of
 * five accepted profiles. All parsing happens in the constructor via readIfds; afterwards the
 * object only answers getters. Fields start at defaults that stand when a tag is absent or the
 * magic number does not match. Offsets inside the file are added to the reader position at
 * construction, so the TIFF may start partway into the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

import java.util.Arrays;

public class TiffDecoder {
    /**
     * Stream position where the TIFF begins; every offset read from the file is relative to it.
     */
    private final long startOffset;
    private long width;
    private long height;
    private double resolutionX;
    private double resolutionY;
    private int photometric = 32767;
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int numberOfInks = 4;
    /**
     * A single zero stands for an absent tag, which the bilevel check accepts alongside one bit
     * per sample.
     */
    private int[] bitsPerSample = new int[]{0};
    private static final int SAMPLE_SIZE_ONE = 1;
    private static final int SAMPLE_SIZE_FOUR = 4;

    public TiffDecoder(byte[] bytes) {
        this(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader(new MemoryStream2(bytes)));
    }

    public TiffDecoder(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader) {
        this.startOffset = reader.getBaseStream().getPosition();
        this.readIfds(reader);
    }

    private void readIfds(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader) {
        short marker = reader.readShort();
        // 19789 is the "MM" byte order marker.
        boolean bigEndian = marker == 19789;
        // Any value other than 42 ends parsing and leaves every field at its default.
        int magic = readUInt16(reader, bigEndian);
        if (magic != 42) {
            return;
        }

        // Offset of the first directory; its 16-bit entry count sits there, followed by 12-byte
        // entries.
        long ifdOffset = readUInt32(reader, bigEndian);
        reader.getBaseStream().setPosition(this.startOffset + ifdOffset);
        int ifdEntryCount = readUInt16(reader, bigEndian);
        long currentOffset = reader.getBaseStream().getPosition();

        int i = 0;
        while (i < ifdEntryCount) {
            reader.getBaseStream().setPosition(currentOffset);
            // currentOffset is advanced before the entry is read, because reading a value may seek
            // elsewhere and the next entry must still be found.
            currentOffset += 12L;
            int tagId = readUInt16(reader, bigEndian);
            int elementType = readUInt16(reader, bigEndian);
            long arrayLength = readUInt32(reader, bigEndian);
            // Values that do not fit into the four-byte entry field are stored at an offset.
            if ((elementType == 1 || elementType == 2) && arrayLength > 4L || elementType == 3 && arrayLength > 2L || elementType == 4 && arrayLength > 1L || elementType == 5) {
                long pointer = readUInt32(reader, bigEndian);
                reader.getBaseStream().setPosition(this.startOffset + pointer);
            }

            switch (tagId) {
                case 256:
                    // Type 3 holds a 16-bit size; other types are read as 32 bits.
                    this.width = elementType == 3 ? (long) readUInt16(reader, bigEndian) & 4294967295L : readUInt32(reader, bigEndian);
                    break;
                case 257:
                    this.height = elementType == 3 ? (long) readUInt16(reader, bigEndian) & 4294967295L : readUInt32(reader, bigEndian);
                    break;
                case 258:
                    this.bitsPerSample = readUInt16Array(reader, bigEndian, arrayLength);
                    break;
                case 259:
                    this.compression = readUInt16(reader, bigEndian);
                    break;
                case 262:
                    this.photometric = readUInt16(reader, bigEndian);
                    break;
                case 277:
                    this.samplesPerPixel = readUInt16(reader, bigEndian);
                    break;
                case 282:
                    this.resolutionX = readRational(reader, bigEndian);
                    break;
                case 283:
                    this.resolutionY = readRational(reader, bigEndian);
                    break;
                case 284:
                    this.planarConfiguration = readUInt16(reader, bigEndian);
                    break;
                case 296:
                    this.resolutionUnit = readUInt16(reader, bigEndian);
                    break;
                case 332:
                    this.inkSet = readUInt16(reader, bigEndian);
                    break;
                case 334:
                    this.numberOfInks = readUInt16(reader, bigEndian);
                    break;
                // Other tags are ignored; the next iteration seeks to the following entry anyway.
                default:
                    break;
            }

            ++i;
        }
    }

    /**
     * Compares only the first two bytes with the two byte-order markers, without reading the magic
     * number; the stream is disposed in every case.
     */
    public static boolean isTiff(byte[] bytes) {
        MemoryStream2 memoryStream = new MemoryStream2(bytes);

        try {
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader ir = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader(memoryStream);
            short flag = ir.readInt16();
            return flag == 18761 || flag == 19789;
        } finally {
            memoryStream.dispose();
        }
    }

    private static int readUInt16(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader, boolean bigEndian) {
        int result = reader.readUInt16();
        // The reader's value is used as is for big-endian files and byte-swapped otherwise, e.g. a
        // value read as 0x2A00 becomes 0x002A, which is 42.
        if (!bigEndian) {
            result = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitUtils.reverseBytes16(result);
        }

        return result;
    }

    private static long readUInt32(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader, boolean bigEndian) {
        // Built on readLong, with the same byte swap for little-endian files as readUInt16.
        long result = reader.readLong();
        if (!bigEndian) {
            result = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitUtils.reverseBytes(result);
        }

        return result;
    }

    private static int[] readUInt16Array(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader, boolean bigEndian, long arrayLength) {
        // The array grows with the values actually read, so the declared length never sizes it up front.
        int[] result = new int[(int) Math.max(0L, Math.min(arrayLength, 4L))];
        int count = 0;

        // Example: a length of 6 starts with room for 4, grows to 8 on the fifth value and is
        // trimmed to 6 at the end; a length of 0 gives an empty array.
        for (long i = 0L; i < arrayLength; ++i) {
            if (count == result.length) {
                result = Arrays.copyOf(result, Math.max(1, count * 2));
            }

            result[count++] = readUInt16(reader, bigEndian);
        }

        return count == result.length ? result : Arrays.copyOf(result, count);
    }

    private static double readRational(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader reader, boolean bigEndian) {
        long numerator = readUInt32(reader, bigEndian);
        long denominator = readUInt32(reader, bigEndian);
        // A zero denominator gives 0.0 instead of infinity or NaN, e.g. 300/1 gives 300.0 and
        // 300/0 gives 0.0.
        return denominator != 0L ? (double) numerator / (double) denominator : 0.0D;
    }

    public int getWidth() {
        // A zero width, whether absent or read as zero, is reported as 100; getHeight does the
        // same.
        return this.width != 0L ? (int) this.width : 100;
    }

    public int getHeight() {
        return this.height != 0L ? (int) this.height : 100;
    }

    public double getResolutionX() {
        return this.resolutionX;
    }

    public double getResolutionY() {
        return this.resolutionY;
    }

    public boolean isSupported() {
        // resolutionUnit must be 1, 2 or 3, with 2 as the default when the tag is absent; only
        // then are the five profiles tried.
        if (this.resolutionUnit == 1 || this.resolutionUnit == 2 || this.resolutionUnit == 3) {
            return this.isSupportedBilevel() || this.isSupportedGrayscaleCompressed() || this.isSupportedPalette() || this.isSupportedRgb() || this.isSupportedCmyk();
        } else {
            return false;
        }
    }

    private boolean isSupportedBilevel() {
        // Bilevel images need photometric 0 or 1, one bit per sample or the absent-tag 0, and
        // compression 1, 2, 3, 4, 5 or 32773.
        return (this.photometric == 0 || this.photometric == 1) && (this.bitsPerSample[0] == 0 || this.bitsPerSample[0] == 1) && (this.compression == 1 || this.compression == 2 || this.compression == 3 || this.compression == 4 || this.compression == 5 || this.compression == 32773);
    }

    private boolean isSupportedGrayscaleCompressed() {
        // Grayscale takes 4, 8 or 16 bits, but only compression 1, 2 or 32773.
        return (this.photometric == 0 || this.photometric == 1) && (this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16) && (this.compression == 1 || this.compression == 2 || this.compression == 32773);
    }

    private boolean isSupportedPalette() {
        // Palette images need photometric 3, 1, 4 or 8 bits, and compression 1, 5 or 32773.
        return this.photometric == 3 && (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8) && (this.compression == 1 || this.compression == 5 || this.compression == 32773);
    }

    private boolean isSupportedRgb() {
        // RGB needs chunky layout, one bit count per sample and uniform counts, e.g. {8, 8, 8}
        // with three samples and compression 5 passes, while {8, 8} with three samples fails.
        return this.photometric == 2 && this.planarConfiguration == 1 && this.bitsPerSample.length == this.samplesPerPixel && this.hasUniformBitsPerSample() && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773);
    }

    private boolean isSupportedCmyk() {
        // CMYK applies the RGB rules with photometric 5, plus ink set 1 and exactly 4 inks.
        return this.photometric == 5 && this.planarConfiguration == 1 && this.inkSet == 1 && this.numberOfInks == 4 && this.bitsPerSample.length == this.samplesPerPixel && this.hasUniformBitsPerSample() && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773);
    }

    private boolean hasUniformBitsPerSample() {
        // The first count must be 8 or 16 and every other count equal to it, e.g. {16, 16, 16}
        // passes and {8, 8, 16} fails.
        boolean result = this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16;

        for (int i = 0; i < this.bitsPerSample.length; ++i) {
            result = result && this.bitsPerSample[i] == this.bitsPerSample[0];
        }

        return result;
    }
}
