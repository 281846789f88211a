/*
 * Reads little-endian integers, fixed-point numbers, lengths, angles and colour records from a
 * Stream2, moving the stream position forward with each read. Colour records are decoded by
 * readColorEntry in a layout chosen by a format version. The result then goes to createColor,
 * which looks up CMYK, RGB or three-channel tables in PaletteCache and scales them by a tint
 * percentage. paletteColor serves a separate three-byte RGB table. beginSegment sets a window that
 * bounds getAvailableBytes, and releaseManagedResources disposes the stream only when the reader
 * was built as its owner.
 */
package com.belvovio.viewer.internal.c.a.i.internal.reader;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.components.engine.imaging.graphics.drawing.color.PaletteEntry;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;
import com.belvovio.viewer.internal.components.engine.imaging.internal.jpegheader.JpegHeaderException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.palette.PaletteCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Utility to read little-endian binary data in various formats.
 */
public class BinaryReader extends DisposableObject2 {
    private final Stream2 stream;
    private final MemoryManager context;
    /**
     * Stays false when the two-argument constructor is used, so the stream outlives the reader
     * unless ownership was passed in explicitly.
     */
    private boolean ownsStream;
    /**
     * Stream position captured by beginSegment; computeRemaining measures consumption from here.
     */
    private long segmentStart;
    /**
     * Zero until beginSegment sets it, and zero again if the clamp there yields nothing; while
     * zero, getAvailableBytes counts to the end of the whole stream.
     */
    private int segmentLength;

    public BinaryReader(Stream2 stream, MemoryManager context)
    {
        this.stream = stream;
        this.context = context;
    }

    public BinaryReader(Stream2 stream, MemoryManager context, boolean ownsStream)
    {
        this(stream, context);
        this.ownsStream = ownsStream;
    }

    /**
     * Gets the input stream.
     */
    public final Stream2 getStream() {
        return stream;
    }

    /**
     * Gets the length of the current segment.
     */
    public final int getSegmentLength() {
        return segmentLength;
    }

    /**
     * Reads a single byte value from the stream.
     *
     * @return Byte read from stream
     */
    public final byte readByte() {
        return (byte)stream.readByte();
    }

    public final int readInt() {
        byte[] arr = new byte[4];
        stream.read(arr, 0, arr.length);
        // Byte 0 is the least significant, so bytes 01 02 03 04 give 0x04030201; the result is
        // signed, so a top byte of 0x80 or more makes it negative.
        return ((int)(arr[3] & 255l) << 24) | ((int)(arr[2] & 255l) << 16) | ((int)(arr[1] & 255l) << 8) | ((int)(arr[0] & 255l));
    }

    public final short readShort() {
        byte[] arr = new byte[2];
        stream.read(arr, 0, arr.length);
        // The short cast sign-extends when widened to int: bytes FF 7F give 32767, bytes 00 80
        // give -32768.
        return (short)(((int)arr[1] & 255) << 8 | ((int)arr[0] & 255));
    }

    public final double readDouble() {
        byte[] b = new byte[8];
        stream.read(b, 0, b.length);
        // Decoding from offset 0 of the eight bytes just read is left entirely to ByteConverter2.
        return ByteConverter2.readDouble(b, 0);
    }

    public final byte[] readBytes(int count) {
        byte[] value = new byte[count];

        // Like the other fixed-size readers, this ignores the count returned by read and hands
        // back the whole array.
        stream.read(value, 0, value.length);

        return value;
    }

    public final StreamHolder readBlock(int length) {
        // The holder is sized from the shared memory manager and is returned without being
        // disposed here.
        StreamHolder holder = StreamHolder.open(context, length);
        // Copies length bytes from this reader's stream into the new holder's stream.
        holder.getStream().copyFrom(getStream(), 0L, length);
        return holder;
    }

    public final int readBytesInto(byte[] buffer, int startIndex, int count) {
        // Unlike the fixed-size readers, this passes back how many bytes the stream actually
        // delivered.
        return stream.read(buffer, startIndex, count);
    }

    public final long readInt64() {
        byte[] b = new byte[8];
        stream.read(b, 0, b.length);
        // Decodes the same way as readUint64; both delegate to ByteConverter2.readUInt64.
        return ByteConverter2.readUInt64(b, 0);
    }

    public final long readUint64() {
        byte[] b = new byte[8];
        stream.read(b, 0, b.length);
        return ByteConverter2.readUInt64(b, 0);
    }

    public final int readInt24() {
        byte[] bytes;

        bytes = readBytes(3);

        // Unsigned 24-bit value with byte 0 lowest: bytes 10 20 30 give 0x302010; the top byte is
        // always zero, so the result is never negative.
        return (int)(((int)bytes[2] & 255l) << 16) | (int)(((int)bytes[1] & 255l) << 8) | (int)((int)bytes[0] & 255l);
    }

    public final int readSizedInt(int size) {
        // A size of zero is treated as a corrupt header rather than defaulting to either width.
        if (size == 0) {
            throw new JpegHeaderException();
        }

        // Only 16 selects the two-byte form, which is sign-extended; every other nonzero size,
        // including 8 or 32, reads four bytes.
        return (size == 16) ? readShort() : readInt();
    }

    public final int readSizedIntAlt(int size) {
        return readSizedInt(size);
    }

    public final double readFixed16() {
        int value = readInt();

        // The upper 16 bits are a signed whole part and the lower 16 a fraction over 65535:
        // 0x00018000 gives 1 + 32768/65535 ≈ 1.500008, and 0xFFFF8000 gives -1 + 0.500008 ≈
        // -0.499992, because the fraction is always added as positive.
        return (short)((value & 0xffff0000L & 0xFFFFFFFFL) >> 16) + (value & 0x0000ffff) / (double)0xffff;
    }

    public final double readUnits(int unitSize) {
        // Zero width is rejected the same way as in readSizedInt.
        if (unitSize == 0) {
            throw new JpegHeaderException();
        }

        // A 16-bit value is divided by 1000 and a 32-bit one by 254000: a short of 2540 gives 2.54
        // and an int of 254000 gives 1.0.
        return (unitSize == 16) ? readShort() / 1000.0 : readInt() / 254000.0;
    }

    public final double readLength(int version, int unitSize) {
        // Below version 1500 the width-dependent integer form is used; from 1500 on, an eight-byte
        // double divided by 254000 is read and unitSize is ignored, so a stored 508000.0 gives
        // 2.0.
        return (version < 1500) ? readUnits(unitSize) : (readDouble() / 254000.0);
    }

    public final double readAngle(int unitSize) {
        double ratio;
        double angle;

        if (unitSize == 0) {
            throw new JpegHeaderException();
        }

        // Maps to a fraction of half a turn: a short of 900 gives 0.5 and an int of 90000000 gives
        // 0.5, so shorts count tenths of a degree and ints millionths of a degree.
        ratio = (unitSize == 16) ? readShort() / (double)1800 : readInt() / (double)180000000;
        // Multiplying by pi turns the fraction into radians, so both examples above yield pi/2.
        angle = ratio * Math.PI;

        return angle;
    }

    public final PaletteEntry readColorEntry(int version) {
        int colorValue;
        int colorType;
        int tintTransform = 0;
        // Three record layouts exist: version 500 and up reads a type, a tint and a colour int;
        // 400 to 499 reads five shorts; below 400 reads a one-byte type and a colour int.
        if (version >= 500) {
            colorType = readShort();
            if (colorType == 1 && version >= 1300) {
                // From version 1300 a type of 1 is folded into type 25, the table-driven branch of
                // createColor.
                colorType = 25;
            }

            if (colorType == 30) {
                colorType = 25;
                // Type 30 carries no tint field of its own; it is mapped to type 25 with tint 30,
                // which selects an RGB table in createColor, and no tint short or gap is read.
                tintTransform = 30;
            }
            else {
                // A tint value in 8716..9740 is first tried as a direct palette colour. If that
                // returns, the 4-byte gap and the colour int are skipped unread. If it throws,
                // reading carries on below as for any other tint.
                tintTransform = readShort();
                if (tintTransform >= 8716 && tintTransform <= 9740) {
                    try {
                        // paletteColor receives the colour type as its index: type 12 gives offset
                        // (12-11)*3 = 3. A type below 11 gives a negative offset and throws,
                        // landing in the catch below. Tints 8717 to 9227 and similar non-matching
                        // values inside the range do not throw; they return a default
                        // PaletteEntry.
                        PaletteEntry result = paletteColor(colorType, tintTransform);
                        getStream().seek(8L, 1);
                        return result;
                    }
                    catch (RuntimeException ex) {
                        // fall back to reading the color value below
                    }
                }

                getStream().seek(4L, 1);
            }

            // For version 500 and up the int holds an index in its low 16 bits and a tint
            // percentage in its high 16 bits, as createColor reads them.
            colorValue = readInt();
        }
        else if (version >= 400) {
            colorType = readShort();
            // Only the low byte of each of the four shorts is kept.
            int blue = readShort() & 0xffff;
            int green = readShort() & 0xffff;
            int red = readShort() & 0xffff;
            // Packs the fourth short, red, green and blue into the top to bottom bytes, so blue
            // ends up in bits 0 to 7.
            colorValue = ((readShort() & 255) << 8) | (red & 255);
            colorValue = (colorValue << 8) | (green & 255);
            colorValue = (colorValue << 8) | (blue & 255);

            // Skips six trailing bytes so the next record starts aligned; tintTransform stays 0
            // here, so createColor keeps the packed value unless the type itself triggers a
            // lookup.
            getStream().seek(6L, 1);
        }
        else {
            int flags = readByte();
            // Masking keeps the type in 0..255 even though readByte returned a signed byte.
            colorType = flags & 255;

            colorValue = readInt();
        }

        // The older layouts always pass tint 0, which matches no case in createColor, so they come
        // back with kind equal to the type and the colour unchanged.
        return createColor(colorValue, colorType, tintTransform);
    }

    public static PaletteEntry createColor(int rawColor, int type, int tintTransForm) {
        // Defaults to the incoming type; only a matched table case below overrides it.
        int kind = type;
        byte redComponent = 0;
        byte greenComponent = 0;
        byte blueComponent = 0;
        byte cyan = 0;
        byte magenta = 0;
        byte yellow = 0;
        // When a CMYK lookup misses, black stays at 100 and the other inks at 0, so the packed
        // result below becomes pure black scaled by the tint.
        byte black = 100;
        // Low 16 bits are the table index, 0..65535, so it is never negative; most tables use it
        // 1-based, while tints 26 to 29 use it 0-based.
        int blue = rawColor & 0xFFFF;
        // High 16 bits are the tint percentage, read as a signed short.
        short green = (short)(rawColor >> 16 & 0xFFFF);
        if (type == 25) {
            switch (tintTransForm) {
                case 3: {
                    // Each lookup happens only if the index fits every component table of the set;
                    // otherwise the defaults above are kept.
                    if (blue > 0 && blue <= PaletteCache.getPalette1903C().length && blue <= PaletteCache.getPalette1903M().length
                            && blue <= PaletteCache.getPalette1903Y().length && blue <= PaletteCache.getPalette1903K().length) {
                        cyan = PaletteCache.getPalette1903C()[blue - 1];
                        magenta = PaletteCache.getPalette1903M()[blue - 1];
                        yellow = PaletteCache.getPalette1903Y()[blue - 1];
                        black = PaletteCache.getPalette1903K()[blue - 1];
                    }
                    break;
                }
                case 8: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1908C().length && blue <= PaletteCache.getPalette1908M().length
                            && blue <= PaletteCache.getPalette1908Y().length && blue <= PaletteCache.getPalette1908K().length) {
                        cyan = PaletteCache.getPalette1908C()[blue - 1];
                        magenta = PaletteCache.getPalette1908M()[blue - 1];
                        yellow = PaletteCache.getPalette1908Y()[blue - 1];
                        black = PaletteCache.getPalette1908K()[blue - 1];
                    }

                    break;
                }
                case 9: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1909L().length && blue <= PaletteCache.getPalette1909A().length
                            && blue <= PaletteCache.getPalette1909B().length) {
                        // Packs B, A and L into bits 16-23, 8-15 and 0-7; if the index is out of
                        // range, rawColor keeps the value read from the stream.
                        rawColor = ((PaletteCache.getPalette1909B()[blue - 1] & 255) << 8 | (PaletteCache.getPalette1909A()[blue - 1] & 255)) << 8
                                | (PaletteCache.getPalette1909L()[blue - 1] & 255);
                    }

                    break;
                }

                case 10: {
                    if (blue > 0 && blue <= PaletteCache.getPalette190AC().length && blue <= PaletteCache.getPalette190AM().length
                            && blue <= PaletteCache.getPalette190AY().length && blue <= PaletteCache.getPalette190AK().length) {
                        cyan = PaletteCache.getPalette190AC()[blue - 1];
                        magenta = PaletteCache.getPalette190AM()[blue - 1];
                        yellow = PaletteCache.getPalette190AY()[blue - 1];
                        black = PaletteCache.getPalette190AK()[blue - 1];
                    }
                    break;
                }

                case 11: {
                    if (blue > 0 && blue <= PaletteCache.getPalette190BC().length && blue <= PaletteCache.getPalette190BM().length
                            && blue <= PaletteCache.getPalette190BY().length && blue <= PaletteCache.getPalette190BK().length) {
                        cyan = PaletteCache.getPalette190BC()[blue - 1];
                        magenta = PaletteCache.getPalette190BM()[blue - 1];
                        yellow = PaletteCache.getPalette190BY()[blue - 1];
                        black = PaletteCache.getPalette190BK()[blue - 1];
                    }
                    break;
                }

                case 17: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1911C().length && blue <= PaletteCache.getPalette1911M().length
                            && blue <= PaletteCache.getPalette1911Y().length && blue <= PaletteCache.getPalette1911K().length) {
                        cyan = PaletteCache.getPalette1911C()[blue - 1];
                        magenta = PaletteCache.getPalette1911M()[blue - 1];
                        yellow = PaletteCache.getPalette1911Y()[blue - 1];
                        black = PaletteCache.getPalette1911K()[blue - 1];
                    }
                    break;
                }

                case 18: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1912C().length && blue <= PaletteCache.getPalette1912M().length
                            && blue <= PaletteCache.getPalette1912Y().length && blue <= PaletteCache.getPalette1912K().length) {
                        cyan = PaletteCache.getPalette1912C()[blue - 1];
                        magenta = PaletteCache.getPalette1912M()[blue - 1];
                        yellow = PaletteCache.getPalette1912Y()[blue - 1];
                        black = PaletteCache.getPalette1912K()[blue - 1];
                    }
                    break;
                }

                case 20: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1914C().length && blue <= PaletteCache.getPalette1914M().length
                            && blue <= PaletteCache.getPalette1914Y().length && blue <= PaletteCache.getPalette1914K().length) {
                        cyan = PaletteCache.getPalette1914C()[blue - 1];
                        magenta = PaletteCache.getPalette1914M()[blue - 1];
                        yellow = PaletteCache.getPalette1914Y()[blue - 1];
                        black = PaletteCache.getPalette1914K()[blue - 1];
                    }
                    break;
                }

                case 21: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1915C().length && blue <= PaletteCache.getPalette1915M().length
                            && blue <= PaletteCache.getPalette1915Y().length && blue <= PaletteCache.getPalette1915K().length) {
                        cyan = PaletteCache.getPalette1915C()[blue - 1];
                        magenta = PaletteCache.getPalette1915M()[blue - 1];
                        yellow = PaletteCache.getPalette1915Y()[blue - 1];
                        black = PaletteCache.getPalette1915K()[blue - 1];
                    }
                    break;
                }

                case 22: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1916C().length && blue <= PaletteCache.getPalette1916M().length
                            && blue <= PaletteCache.getPalette1916Y().length && blue <= PaletteCache.getPalette1916K().length) {
                        cyan = PaletteCache.getPalette1916C()[blue - 1];
                        magenta = PaletteCache.getPalette1916M()[blue - 1];
                        yellow = PaletteCache.getPalette1916Y()[blue - 1];
                        black = PaletteCache.getPalette1916K()[blue - 1];
                    }
                    break;
                }

                case 23: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1917C().length && blue <= PaletteCache.getPalette1917M().length
                            && blue <= PaletteCache.getPalette1917Y().length && blue <= PaletteCache.getPalette1917K().length) {
                        cyan = PaletteCache.getPalette1917C()[blue - 1];
                        magenta = PaletteCache.getPalette1917M()[blue - 1];
                        yellow = PaletteCache.getPalette1917Y()[blue - 1];
                        black = PaletteCache.getPalette1917K()[blue - 1];
                    }
                    break;
                }

                case 26: {
                    // No lower bound is needed here because index 0 is a valid entry for these
                    // 0-based tables and blue is never negative.
                    if (blue < PaletteCache.getPalette191AC().length && blue < PaletteCache.getPalette191AM().length
                            && blue < PaletteCache.getPalette191AY().length && blue < PaletteCache.getPalette191AK().length) {
                        cyan = PaletteCache.getPalette191AC()[blue];
                        magenta = PaletteCache.getPalette191AM()[blue];
                        yellow = PaletteCache.getPalette191AY()[blue];
                        black = PaletteCache.getPalette191AK()[blue];
                    }
                    break;
                }

                case 27: {
                    if (blue < PaletteCache.getPalette191BC().length && blue < PaletteCache.getPalette191BM().length
                            && blue < PaletteCache.getPalette191BY().length && blue < PaletteCache.getPalette191BK().length) {
                        cyan = PaletteCache.getPalette191BC()[blue];
                        magenta = PaletteCache.getPalette191BM()[blue];
                        yellow = PaletteCache.getPalette191BY()[blue];
                        black = PaletteCache.getPalette191BK()[blue];
                    }
                    break;
                }

                case 28: {
                    if (blue < PaletteCache.getPalette191CC().length && blue < PaletteCache.getPalette191CM().length
                            && blue < PaletteCache.getPalette191CY().length && blue < PaletteCache.getPalette191CK().length) {
                        cyan = PaletteCache.getPalette191CC()[blue];
                        magenta = PaletteCache.getPalette191CM()[blue];
                        yellow = PaletteCache.getPalette191CY()[blue];
                        black = PaletteCache.getPalette191CK()[blue];
                    }
                    break;
                }

                case 29: {
                    if (blue < PaletteCache.getPalette191DC().length && blue < PaletteCache.getPalette191DM().length
                            && blue < PaletteCache.getPalette191DY().length && blue < PaletteCache.getPalette191DK().length) {
                        cyan = PaletteCache.getPalette191DC()[blue];
                        magenta = PaletteCache.getPalette191DM()[blue];
                        yellow = PaletteCache.getPalette191DY()[blue];
                        black = PaletteCache.getPalette191DK()[blue];
                    }
                    break;
                }

                case 30: {
                    if (blue > 0 && blue <= PaletteCache.getPalette191ER().length && blue <= PaletteCache.getPalette191EG().length
                            && blue <= PaletteCache.getPalette191EB().length) {
                        redComponent = PaletteCache.getPalette191ER()[blue - 1];
                        greenComponent = PaletteCache.getPalette191EG()[blue - 1];
                        blueComponent = PaletteCache.getPalette191EB()[blue - 1];
                    }
                    break;
                }

                case 31: {
                    if (blue > 0 && blue <= PaletteCache.getPalette191FR().length && blue <= PaletteCache.getPalette191FG().length
                            && blue <= PaletteCache.getPalette191FB().length) {
                        redComponent = PaletteCache.getPalette191FR()[blue - 1];
                        greenComponent = PaletteCache.getPalette191FG()[blue - 1];
                        blueComponent = PaletteCache.getPalette191FB()[blue - 1];
                    }
                    break;
                }

                case 32: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1920R().length && blue <= PaletteCache.getPalette1920G().length
                            && blue <= PaletteCache.getPalette1920B().length) {
                        redComponent = PaletteCache.getPalette1920R()[blue - 1];
                        greenComponent = PaletteCache.getPalette1920G()[blue - 1];
                        blueComponent = PaletteCache.getPalette1920B()[blue - 1];
                    }
                    break;
                }

                case 35: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1923C().length && blue <= PaletteCache.getPalette1923M().length
                            && blue <= PaletteCache.getPalette1923Y().length && blue <= PaletteCache.getPalette1923K().length) {
                        cyan = PaletteCache.getPalette1923C()[blue - 1];
                        magenta = PaletteCache.getPalette1923M()[blue - 1];
                        yellow = PaletteCache.getPalette1923Y()[blue - 1];
                        black = PaletteCache.getPalette1923K()[blue - 1];
                    }
                    break;
                }

                case 36: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1924C().length && blue <= PaletteCache.getPalette1924M().length
                            && blue <= PaletteCache.getPalette1924Y().length && blue <= PaletteCache.getPalette1924K().length) {
                        cyan = PaletteCache.getPalette1924C()[blue - 1];
                        magenta = PaletteCache.getPalette1924M()[blue - 1];
                        yellow = PaletteCache.getPalette1924Y()[blue - 1];
                        black = PaletteCache.getPalette1924K()[blue - 1];
                    }
                    break;
                }

                case 37: {
                    if (blue > 0 && blue <= PaletteCache.getPalette1925C().length && blue <= PaletteCache.getPalette1925M().length
                            && blue <= PaletteCache.getPalette1925Y().length && blue <= PaletteCache.getPalette1925K().length) {
                        cyan = PaletteCache.getPalette1925C()[blue - 1];
                        magenta = PaletteCache.getPalette1925M()[blue - 1];
                        yellow = PaletteCache.getPalette1925Y()[blue - 1];
                        black = PaletteCache.getPalette1925K()[blue - 1];
                    }
                    break;
                }
            }

            // Second pass turns the looked-up components into the packed colour; tint values with
            // no case here leave kind 25 and rawColor untouched.
            switch (tintTransForm) {
                case 3:
                case 8:
                case 10:
                case 11:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 26:
                case 27:
                case 28:
                case 29:
                case 35:
                case 36:
                case 37: {
                    kind = 2;
                    // Scales each ink by the tint percentage: tint 50 with cyan 80 gives 40; only
                    // the low 8 bits of each scaled value are kept.
                    int c = (int)(green * (cyan & 255l) / 100);
                    int m = (int)(green * (magenta & 255l) / 100);
                    int y = (int)(green * (yellow & 255l) / 100);
                    int k = (int)(green * (black & 255l) / 100);
                    // Packed as K, Y, M, C from top byte to bottom, so cyan sits in the lowest
                    // byte.
                    rawColor = ((k & 255) << 8) | (y & 255);
                    rawColor = (rawColor << 8) | (m & 255);
                    rawColor = (rawColor << 8) | (c & 255);
                    break;
                }

                case 9: {
                    // Type 9 needs no scaling; the LAB-style value packed in the first switch is
                    // kept as is.
                    kind = 18;
                    break;
                }

                case 30:
                case 31:
                case 32: {
                    kind = 5;
                    // blend each component toward white by the tint percentage
                    int r = (int)((green * (redComponent & 255l) + 255 * (100 - green)) / 100);
                    int g2 = (int)((green * (greenComponent & 255l) + 255 * (100 - green)) / 100);
                    int b = (int)((green * (blueComponent & 255l) + 255 * (100 - green)) / 100);
                    // Packed with red in bits 16-23, green in 8-15 and blue in 0-7; the top byte
                    // is left zero.
                    rawColor = ((r & 255) << 8) | (g2 & 255);
                    rawColor = (rawColor << 8) | (b & 255);
                    break;
                }
            }
        }
        else if (type == 14) {
            switch (tintTransForm) {
                case 12: {
                    if (blue > 0 && blue <= PaletteCache.getPalette0E0CL().length && blue <= PaletteCache.getPalette0E0CA().length
                        && blue <= PaletteCache.getPalette0E0CB().length)
                    {
                        // Same B, A, L packing as tint 9 of type 25, but from the tables selected
                        // for type 14.
                        rawColor = ((PaletteCache.getPalette0E0CB()[blue - 1] & 255) << 8 | (PaletteCache.getPalette0E0CA()[blue - 1] & 255)) << 8
                                | (PaletteCache.getPalette0E0CL()[blue - 1] & 255);
                    }

                    break;
                }

                case 24: {
                    if (blue > 0 && blue <= PaletteCache.getPalette0E18L().length && blue <= PaletteCache.getPalette0E18A().length
                        && blue <= PaletteCache.getPalette0E18B().length)
                    {
                        rawColor = ((PaletteCache.getPalette0E18B()[blue - 1] & 255) << 8 | (PaletteCache.getPalette0E18A()[blue - 1] & 255)) << 8
                                | (PaletteCache.getPalette0E18L()[blue - 1] & 255);
                    }

                    break;
                }

                case 33: {
                    if (blue > 0 && blue <= PaletteCache.getPalette0E21L().length && blue <= PaletteCache.getPalette0E21A().length
                        && blue <= PaletteCache.getPalette0E21B().length)
                    {
                        rawColor = ((PaletteCache.getPalette0E21B()[blue - 1] & 255) << 8 | (PaletteCache.getPalette0E21A()[blue - 1] & 255)) << 8
                                | (PaletteCache.getPalette0E21L()[blue - 1] & 255);
                    }

                    break;
                }

                case 34: {
                    if (blue > 0 && blue <= PaletteCache.getPalette0E22L().length && blue <= PaletteCache.getPalette0E22A().length
                        && blue <= PaletteCache.getPalette0E22B().length)
                    {
                        rawColor = ((PaletteCache.getPalette0E22B()[blue - 1] & 255) << 8 | (PaletteCache.getPalette0E22A()[blue - 1] & 255)) << 8
                                | (PaletteCache.getPalette0E22L()[blue - 1] & 255);
                    }

                    break;
                }
            }

            switch (tintTransForm) {
                case 12:
                case 24:
                case 33:
                case 34: {
                    // Only the four table-backed tints change the kind; any other tint of type 14
                    // keeps kind 14 and the raw value.
                    kind = 18;
                    break;
                }
            }
        }

        // Every path ends here, so the entry always carries the final kind and the possibly
        // rewritten colour.
        PaletteEntry handle = new PaletteEntry();
        handle.setKind(kind);
        handle.setColor(rawColor);
        return handle;
    }

    public static PaletteEntry paletteColor(int value, int tintTransForm) {
        switch (tintTransForm) {
            case 8716:
            case 9228:
            case 9740:
            {
                // Turns the index into a byte offset of three-byte triples starting at index 11:
                // value 13 gives offset 6 and reads bytes 6, 7 and 8.
                value -= 11;
                value *= 3;
                byte[] palette240C = PaletteCache.getPalette240C();
                // Only the first byte of the triple is range-checked; a negative offset, or a
                // triple that runs past the end, throws ArrayIndexOutOfBoundsException, which
                // readColorEntry catches.
                if (palette240C.length > value) {
                    byte r = palette240C[value];
                    byte g = palette240C[value + 1];
                    byte b = palette240C[value + 2];
                    PaletteEntry handle = new PaletteEntry();
                    handle.setKind(255);
                    // Sets the top byte to 0xFF and places blue in bits 16-23 and red in the
                    // lowest byte, the reverse of the RGB packing in createColor.
                    handle.setColor(0xFF000000 | ((b & 255) << 16) | ((g & 255) << 8) | (r & 255));
                    return handle;
                }

                break;
            }
        }

        // Reached for any tint other than the three listed or an offset at or past the table end;
        // the entry carries only PaletteEntry's own defaults.
        return new PaletteEntry();
    }

    /**
     * Gets the number of bytes available in the stream.
     */
    public final long getAvailableBytes() {
        // A segment is active only while segmentLength is positive; beginSegment is the only
        // method shown that sets it.
        if (segmentLength > 0) {
            return computeRemaining(segmentStart, segmentLength);
        }

        return stream.getLength() - stream.getPosition();
    }

    public final long computeRemaining(long startOffset, int maxLength) {
        long used = stream.getPosition() - startOffset;
        // With start 100, limit 50 and position 160, 60 bytes are used and 0 is returned; at
        // position 130 the result is 20.
        if (used > (long)maxLength) {
            return 0l;
        }

        // If the stream has been moved before startOffset, used is negative and the result exceeds
        // maxLength: position 90 with start 100 and limit 50 gives 60.
        return (long)maxLength - used;
    }

    public final void beginSegment(int defaultLength)
    {
        long remaining = stream.getLength() - stream.getPosition();
        // Clamps the request to what is left: stream length 1000, position 900 and a request of
        // 200 give 100; a request of 0 or a stream at its end gives 0, which leaves no active
        // segment.
        segmentLength = MathHelper.Min(defaultLength, (int)remaining);
        segmentStart = stream.getPosition();
    }

    public final boolean isAtEnd() {
        // Reports the end one byte early: with length 10, position 9 already returns true.
        return stream.getPosition() >= stream.getLength() - 1;
    }

    @Override
    protected void releaseManagedResources()
    {
        // The memory manager is never disposed here; only the stream is, and only if ownership was
        // passed to the constructor.
        if (ownsStream) {
            stream.dispose();
        }
    }
}
