/*
 * Parses a TIFF header and its first image directory eagerly in the constructor. It then reports
 * width, height and resolution, and whether the image's layout is one that isSupported accepts.
 * readIfd reads the byte-order mark and follows the directory offset. For each 12-byte entry it
 * seeks to out-of-line data when needed, then stores recognised tags into fields and skips the
 * others. Fields start with defaults, so tags missing from the file keep those values, and a
 * header whose version is not 42 leaves every field at its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Arrays;

public class TiffReader
{
    /**
     * Stream position when the reader was created; every offset taken from the file is added to
     * it, so the TIFF data may start partway into a larger stream.
     */
    private final long streamStart;
    private long ifdOffset;
    private long stripOffset;
    private double xResolution;
    private double yResolution;
    /**
     * Defaults used when a tag is absent. Photometric 32767 matches none of the layout checks, so
     * a file without tag 262 is unsupported; each of the other defaults is a value at least one
     * layout check accepts.
     */
    private int photometric = 32767;
    private int compression = 2;
    private int predictor = 1;
    private int planarConfig = 1;
    private int sampleFormat = 1;
    private int bitsPerSampleCount = 1;
    private int extraSamples = 4;
    private int[] bitsPerSample = {0};
    private static final int DEFAULT_ONE = 1;
    private static final int DEFAULT_FOUR = 4;

    public TiffReader(byte[] data)
    {
        this(new BinaryReader(new MemoryStream2(data)));
    }

    public TiffReader(BinaryReader reader)
    {
        // Parsing happens here, so every getter reflects the directory as it was read at
        // construction.
        this.streamStart = reader.getStream().getPosition();
        readIfd(reader);
    }

    private void readIfd(BinaryReader reader)
    {
        // The first 16-bit value picks the byte order: 19789 selects big-endian, and anything else
        // is handled as little-endian without further validation here.
        boolean isBigEndian = reader.readInt16() == 19789;
        short version = (short)(readInt(reader, isBigEndian) & 0xFFFF);
        if (version != 42)
            return;
        // Offset of the first directory, masked to unsigned 32 bits and taken relative to
        // streamStart.
        long ifdOffset = readLong(reader, isBigEndian) & 0xFFFFFFFFL;
        reader.getStream().setPosition(this.streamStart + ifdOffset);
        int directoryEntryCount = readInt(reader, isBigEndian) & 0xFFFF;

        // Start of the first 12-byte entry. The loop seeks back to pos on each pass because
        // reading a value may have moved the stream to out-of-line data.
        long pos = reader.getStream().getPosition();
        for (int i = 0; i < directoryEntryCount; i++)
        {
            reader.getStream().setPosition(pos);
            pos += 12L;
            int tag = readInt(reader, isBigEndian);
            int type = readInt(reader, isBigEndian);
            long count = readLong(reader, isBigEndian);
            // Values that do not fit into the entry are stored at an offset
            if (((type & 0xFFFF) == 1 || (type & 0xFFFF) == 2) && (count & 0xFFFFFFFFL) > 4L)
            {
                // Types 1 and 2 take one byte per value, type 3 two and type 4 four, so counts
                // above 4, 2 and 1 overflow the four-byte field. Type 5 is read as two 32-bit
                // halves in readRational, so it is always out of line.
                long dataOffset = readLong(reader, isBigEndian);
                reader.getStream().setPosition(this.streamStart + (dataOffset & 0xFFFFFFFFL));
            }
            else if ((type & 0xFFFF) == 3 && (count & 0xFFFFFFFFL) > 2L)
            {
                long dataOffset = readLong(reader, isBigEndian);
                reader.getStream().setPosition(this.streamStart + (dataOffset & 0xFFFFFFFFL));
            }
            else if ((type & 0xFFFF) == 4 && (count & 0xFFFFFFFFL) > 1L)
            {
                long dataOffset = readLong(reader, isBigEndian);
                reader.getStream().setPosition(this.streamStart + (dataOffset & 0xFFFFFFFFL));
            }
            else if ((type & 0xFFFF) == 5)
            {
                long dataOffset = readLong(reader, isBigEndian);
                reader.getStream().setPosition(this.streamStart + (dataOffset & 0xFFFFFFFFL));
            }
            // Unlisted tags are ignored. Tag 256 is stored in ifdOffset, which getWidth returns,
            // and tag 257 in stripOffset, which getHeight returns; for these two a type-3 entry is
            // read as 16 bits and any other type as 32.
            switch (tag)
            {
                case 256:
                    this.ifdOffset = ((type & 0xFFFF) == 3) ? readInt(reader, isBigEndian) : readLong(reader, isBigEndian);
                    break;
                case 257:
                    this.stripOffset = ((type & 0xFFFF) == 3) ? readInt(reader, isBigEndian) : readLong(reader, isBigEndian);
                    break;
                case 258:
                    // Reads count 16-bit values, so bitsPerSample.length equals the entry's count,
                    // which the YCbCr and CMYK checks compare with bitsPerSampleCount.
                    this.bitsPerSample = readIntArray(reader, isBigEndian, count);
                    break;
                case 259:
                    // Tag 259 is stored in predictor, the field the layout checks test against
                    // codes from 1 to 6 and 32773.
                    this.predictor = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 262:
                    this.photometric = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 277:
                    // Tag 277 is kept without the 16-bit mask applied to the other short values;
                    // the layout checks mask it when comparing it with the length of
                    // bitsPerSample.
                    this.bitsPerSampleCount = readInt(reader, isBigEndian);
                    break;
                case 282:
                    this.xResolution = readRational(reader, isBigEndian);
                    break;
                case 283:
                    this.yResolution = readRational(reader, isBigEndian);
                    break;
                case 284:
                    this.planarConfig = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 296:
                    // Tag 296 is stored in compression, which isSupported requires to be 1, 2 or 3
                    // before any layout check.
                    this.compression = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 332:
                    this.sampleFormat = readInt(reader, isBigEndian) & 0xFFFF;
                    break;
                case 334:
                    // isCmykLayout requires this to equal 4, and it keeps its default of 4 when
                    // tag 334 is missing.
                    this.extraSamples = readInt(reader, isBigEndian);
                    break;
            }
        }
    }

    public static boolean isTiff(byte[] data)
    {
        // The temporary stream is disposed in finally whether the check returns or throws.
        MemoryStream2 stream = new MemoryStream2(data);
        try
        {
            return isTiff(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Reads two bytes, which advances the given stream, and accepts either of the two values
     * readIfd handles as byte-order marks.
     */
    public static boolean isTiff(Stream stream)
    {
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        int signature = reader.readInt16();
        return signature == 18761 || signature == 19789;
    }

    /**
     * Reads an unsigned 16-bit value and swaps its bytes unless the header selected big-endian;
     * readLong does the same for 32-bit values.
     */
    private static int readInt(BinaryReader reader, boolean isBigEndian)
    {
        int result = reader.readUInt16();
        if (!isBigEndian)
        {
            result = BitOperations.swapUInt16(result);
        }
        return result;
    }

    private static long readLong(BinaryReader reader, boolean isBigEndian)
    {
        long result = reader.readUInt32();
        if (!isBigEndian)
        {
            result = BitOperations.swapUInt32(result);
        }
        return result;
    }

    private static int[] readIntArray(BinaryReader reader, boolean isBigEndian, long count)
    {
        long total = count & 0xFFFFFFFFL;
        // The array grows with the values actually read from the stream
        int[] result = new int[(int)Math.min(total, 16L)];
        for (long i = 0; i < total; i++)
        {
            int value = readInt(reader, isBigEndian);
            if (i >= result.length)
            {
                // Growth doubles the array, capped by the total count and by Integer.MAX_VALUE -
                // 8. With a count of 40 the array starts at 16 slots, grows to 32 at index 16 and
                // to 40 at index 32, so it ends exactly at the count.
                long newLength = Math.min(total, Math.min(result.length * 2L, (long)Integer.MAX_VALUE - 8L));
                result = Arrays.copyOf(result, (int)newLength);
            }
            result[(int)i] = value;
        }
        return result;
    }

    private static double readRational(BinaryReader reader, boolean isBigEndian)
    {
        long a = readLong(reader, isBigEndian);
        long b = readLong(reader, isBigEndian);
        // Numerator and denominator are unsigned 32-bit values, and the division is done on longs
        // before widening to double, so 300/1 gives 300.0. A zero denominator yields 0.0 instead
        // of throwing.
        return (b & 0xFFFFFFFFL) != 0L ? (a & 0xFFFFFFFFL) / (b & 0xFFFFFFFFL) : 0.0D;
    }

    public int getWidth()
    {
        // Falls back to 100 when tag 256 was absent or zero; getHeight does the same for tag 257.
        return (this.ifdOffset & 0xFFFFFFFFL) != 0L ? (int)(this.ifdOffset & 0xFFFFFFFFL) : 100;
    }

    public int getHeight()
    {
        return (this.stripOffset & 0xFFFFFFFFL) != 0L ? (int)(this.stripOffset & 0xFFFFFFFFL) : 100;
    }

    public double getXResolution()
    {
        return this.xResolution;
    }

    public double getYResolution()
    {
        return this.yResolution;
    }

    public boolean isSupported()
    {
        // If compression is not 1, 2 or 3, no layout is tested. Otherwise the image is supported
        // as soon as any one of the five layout checks holds.
        boolean isCompressionSupported = (this.compression == 1 || this.compression == 2 || this.compression == 3);
        if (!isCompressionSupported)
        {
            return false;
        }
        return (isBilevelLayout() || isRgbLayout() || isPaletteLayout() || isYCbCrLayout() || isCmykLayout());
    }

    private boolean isBilevelLayout()
    {
        // Accepts photometric 0 or 1 with a first bit depth of 0 or 1; the 0 also covers the
        // default array used when tag 258 is absent.
        return ((this.photometric == 0 || this.photometric == 1) && ((this.bitsPerSample[0] & 0xFFFF) == 0 || (this.bitsPerSample[0] & 0xFFFF) == 1) &&
                (this.predictor == 1 || this.predictor == 2 || this.predictor == 3 ||
                        this.predictor == 4 || this.predictor == 5 || this.predictor == 32773));
    }

    private boolean isPaletteLayout()
    {
        // Same photometric values as the bilevel check, but with a first bit depth of 4, 8 or 16
        // and a narrower predictor set; since the depths differ, both checks never match the same
        // image.
        return ((this.photometric == 0 || this.photometric == 1) && ((this.bitsPerSample[0] & 0xFFFF) == 4 ||
                (this.bitsPerSample[0] & 0xFFFF) == 8 || (this.bitsPerSample[0] & 0xFFFF) == 16) && (this.predictor == 1 ||
                this.predictor == 2 || this.predictor == 32773));
    }

    private boolean isRgbLayout()
    {
        // Photometric 3 with a first bit depth of 1, 4 or 8; unlike the YCbCr and CMYK checks, the
        // other entries of bitsPerSample are not examined.
        return (this.photometric == 3 && ((this.bitsPerSample[0] & 0xFFFF) == 1 || (this.bitsPerSample[0] & 0xFFFF) == 4 ||
                (this.bitsPerSample[0] & 0xFFFF) == 8) && (this.predictor == 1 ||
                this.predictor == 5 || this.predictor == 32773));
    }

    private boolean isYCbCrLayout()
    {
        // Photometric 2 needs planarConfig 1, one bit depth per sample as counted by tag 277, and
        // all depths equal at 8 or 16.
        return (this.photometric == 2 && this.planarConfig == 1 &&
                this.bitsPerSample.length == (this.bitsPerSampleCount & 0xFFFF) && hasUniformBitDepth() &&
                (this.predictor == 1 || this.predictor == 5 || this.predictor == 6 || this.predictor == 32773));
    }

    private boolean isCmykLayout()
    {
        // Photometric 5 additionally needs sampleFormat 1 and extraSamples 4, with the same
        // per-sample bit-depth rules as the YCbCr check.
        return (this.photometric == 5 && this.planarConfig == 1 && this.sampleFormat == 1 &&
                this.extraSamples == 4 && this.bitsPerSample.length == (this.bitsPerSampleCount & 0xFFFF) &&
                hasUniformBitDepth() && (this.predictor == 1 || this.predictor == 5 ||
                this.predictor == 6 || this.predictor == 32773));
    }

    private boolean hasUniformBitDepth()
    {
        // True only when the first depth is 8 or 16 and every entry equals it; for example {8,8,8}
        // passes, while {8,8,16} and {4,4,4} fail.
        boolean bitsPerSampleAre8or16 = ((this.bitsPerSample[0] & 0xFFFF) == 8 || (this.bitsPerSample[0] & 0xFFFF) == 16);
        for (int i = 0; i < this.bitsPerSample.length; i++)
            bitsPerSampleAre8or16 = (bitsPerSampleAre8or16 && this.bitsPerSample[i] == this.bitsPerSample[0]);
        return bitsPerSampleAre8or16;
    }
}
