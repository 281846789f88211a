/*
 * Decodes little-endian binary values and colour references from a Stream2, and every read
 * advances the one stream position they all share. readInt, readShort and readInt24 assemble their
 * bytes directly, while 8-byte values go through ByteConverter2; the sized readers choose a 16- or
 * 32-bit encoding from a bit count and scale lengths and angles. readRecord picks a colour layout
 * from the format version, consumes it, and passes the packed value to lookupColor, which maps
 * palette indices and tints through PaletteCache tables into an Attributes holding a colour type
 * and value. setRecordLimit marks where a record starts and how long it is, so getRemaining
 * reports the bytes left in it. Disposing the reader disposes the stream only when the reader owns
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palettes.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/// <summary>
/// Stream reader that reads Metafile data from stream
/// </summary>
public class MetafileReader extends DisposableObject2 {
    /// <summary>
    /// Source stream
    /// </summary>
    private final Stream2 stream;
    /// <summary>
    /// Flag indicates if stream must be released when disposing
    /// </summary>
    private boolean ownsStream;

    /// <summary>
    /// Stream position where the current record starts</summary>
    private long recordStart;
    /// <summary>
    /// Byte limit of the current record</summary>
    private int recordLimit;

    /// <summary>
    /// Initializes a new instance of the <see cref="MetafileReader"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public MetafileReader(Stream2 stream) {

        // Only the stream is stored here; ownsStream keeps its default of false, so disposing this
        // reader leaves the stream for the caller to dispose.
        this.stream = stream;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="MetafileReader"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="ownsStream">True is stream must be disposed when disposing current reader</param>
    public MetafileReader(Stream2 stream, boolean ownsStream) {
        // Chains to the single-argument constructor first, so the stream field is assigned before
        // the ownership flag is set.
        this(stream);
        this.ownsStream = ownsStream;
    }

    /**
     * The returned stream is the same object every read method advances, so seeking or reading
     * through it moves the position where the next read starts.
     */
    public final Stream2 getStream() {
        return stream;
    }

    /// <summary>
    /// Gets the record limit set by the last <see cref="setRecordLimit(int)"/> call</summary>
    public final int getRecordLimit() {
        // Zero until setRecordLimit is called; getRemaining treats zero or a negative value as no
        // active record and uses the stream's own bounds instead.
        return recordLimit;
    }

    /// <summary>
    /// Reads the byte.
    /// </summary>
    /// <returns>System.Byte.</returns>
    public final byte readByte() {
        // The cast keeps only the low 8 bits, so values 128 to 255 come back negative; callers
        // that want 0 to 255 mask with 0xff, as readRecord does for the pre-400 colour type.
        return (byte) stream.readByte();
    }

    /// <summary>
    /// Reads from stream 4 bytes as signed integer.
    /// </summary>
    public final int readInt() {
        byte[] buffer = new byte[4];
        stream.read(buffer, 0, buffer.length);
        // Byte 0 is the least significant: bytes 01 02 03 04 give 0x04030201, and a last byte of
        // 0x80 or more gives a negative int.
        return ((buffer[3] & 0xff) << 24) | ((buffer[2] & 0xff) << 16) | ((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff);
    }

    /// <summary>
    /// Reads from stream 2 bytes as signed short.
    /// </summary>
    public final short readShort() {
        byte[] buffer = new byte[2];
        stream.read(buffer, 0, buffer.length);
        // Little-endian like readInt; the int is cast to short so bit 15 becomes the sign, so
        // bytes FF 7F give 32767 and bytes 00 80 give -32768.
        return (short) (((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff));
    }

    /// <summary>
    /// Reads from stream 8 bytes as double.
    /// </summary>
    public final double readDouble() {
        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        return ByteConverter2.toDouble(buffer, 0);
    }

    /// <summary>
    /// Reads specified number of bytes
    /// </summary>
    /// <param name="limit">Number of bytes to read</param>
    public final byte[] readBytes(int limit) {
        // The array comes from ArrayFactory for the requested length, and the array's own length,
        // not limit, sets how many bytes are requested from the stream.
        byte[] data = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, limit);
        stream.read(data, 0, data.length);
        return data;
    }

    /// <summary>
    /// Reads bytes into the specified buffer
    /// </summary>
    /// <param name="data">Target data buffer</param>
    /// <param name="offset">Offset in the target data buffer to place data</param>
    /// <param name="limit">Number of bytes to read</param>
    public final int readInto(byte[] data, int offset, int limit) {

        // Unlike the fixed-size readers, this passes back the count stream.read reports, so
        // callers can see how many bytes landed in data from offset onward.
        return stream.read(data, offset, limit);
    }

    /// <summary>
    /// Reads long value from stream 8 bytes as long
    /// </summary>
    public final long readLong() {
        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        // Same eight-byte pattern as readDouble, converted through ByteConverter2.toLong.
        return ByteConverter2.toLong(buffer, 0);
    }

    /// <summary>
    /// Reads long value from stream 8 bytes as long
    /// </summary>
    public final long readUnsignedLong() {
        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        // Reads and converts exactly as readLong does, through the same ByteConverter2.toLong
        // call.
        return ByteConverter2.toLong(buffer, 0);
    }

    /// <summary>
    /// Reads 3 bytes as a little-endian integer.
    /// </summary>
    public final int readInt24() {
        byte[] data = readBytes(3);
        // Three little-endian bytes with no sign extension, so the result lies between 0 and
        // 0xFFFFFF: bytes 01 02 03 give 0x030201.
        return ((data[2] & 0xff) << 16) | (data[1] & 0xff) << 8 | (data[0] & 0xff);
    }

    /// <summary>
    /// Reads a signed integer value of the given size in bits
    /// </summary>
    public final int readSized(int size) {
        // Only 0 is rejected and only 16 selects two bytes; every other size, such as 8 or 32,
        // reads four bytes. readLength and readAngle dispatch on size the same way.
        switch (size) {
            case 0:
                throw new InvalidArgumentException();
            case 16:
                // The short is sign-extended to int, so 0xFFFF read here returns -1.
                return readShort();
            default:
                return (int) readInt();
        }
    }

    /// <summary>
    /// Reads a signed integer value of the given size in bits
    /// </summary>
    public final int readSizedValue(int size) {
        // Delegates to readSized, so the same size rules apply, including the
        // InvalidArgumentException for 0.
        return readSized(size);
    }

    /// <summary>
    /// Reads a 16.16 fixed-point value
    /// </summary>
    public final double readFixed() {

        int val = readInt();
        // Masking the sign-extended long and shifting it gives the high word, which the short cast
        // makes the signed whole part; the low word over 65535 is the fraction. Example:
        // 0x00018000 yields 1 + 32768/65535, about 1.500008, and 0xFFFF0000 yields -1.0.
        return (short) ((val & 0xffff0000L) >> 16) + (val & 0xffff) / 65535.0;
    }

    /// <summary>
    /// Reads a length value
    /// </summary>
    /// <param name="size">Size of value in bits</param>
    public final double readLength(int size) {
        // A 16-bit value is divided by 1000 and a 32-bit one by 254000: a short of 1500 gives 1.5,
        // and an int of 254000 gives 1.0.
        switch (size) {
            case 0:
                throw new InvalidArgumentException();
            case 16:
                return readShort() / 1000.0;
            default:
                return readInt() / 254000.0;
        }
    }

    /// <summary>
    /// Reads a length value; from version 1500 on it is stored as a double
    /// </summary>
    /// <param name="version">Format version</param>
    /// <param name="size">Size in bits of value if version less than 1500</param>
    public final double readLengthScaled(int version, int size) {
        // From version 1500 on, size is ignored: an 8-byte double is read and divided by 254000,
        // so 254000.0 gives 1.0. Earlier versions defer to readLength and its size rule.
        return (version < 1500) ? readLength(size) : (readDouble() / 254000.0);
    }

    /// <summary>
    /// Reads an angle and converts it to radians
    /// </summary>
    /// <param name="size">Size of value in bits</param>
    public final double readAngle(int size) {
        // The 16-bit form counts tenths of a degree and the 32-bit form millionths of a degree,
        // and both are turned into radians: a short of 900 or an int of 90000000 gives PI/2.
        switch (size) {
            case 0:
                throw new InvalidArgumentException();
            //Read angle  
            case 16:
                return Math.PI * (readShort() / 1800.0);
            default:
                //Read angle                         
                return Math.PI * (readInt() / 180000000.0);
        }
    }

    /// <summary>
    /// Reads a colour value.
    /// </summary>
    /// <param name="version">Format version</param>
    public final Attributes readRecord(int version) {
        // dwParam1 stays 0 in the two older layouts, and lookupColor has no case for parameter 0,
        // so those colours come back with their type and value unchanged.
        short dwParam1 = 0;

        int colorParam = 0;
        int refColorType = 0;
        // The version selects one of three stream layouts. From 500 on, a short type is followed
        // by 4 or 10 more bytes; versions 400 to 499 use a 16-byte block; earlier versions use a
        // 1-byte type and a 4-byte value.
        if (version >= 500) {
            refColorType = readShort();
            // This check runs before the 0x1e test, so a type 1 in version 1300 or later takes the
            // else branch as type 0x19 and reads its parameter from the stream.
            if ((refColorType == 1) && (version >= 1300))
                refColorType = 0x19;
            // Type 0x1e is rewritten to type 0x19 with parameter 0x1e and is followed directly by
            // the 4-byte value, with no parameter short and no skip.
            if (refColorType == 0x1e) {
                dwParam1 = 0x1e;
                refColorType = 0x19;
                colorParam = readInt();
            } else {
                // readShort sign-extends, so a parameter stored as 0x8000 or above arrives
                // negative and matches no case in lookupColor.
                dwParam1 = readShort();
                // origin 1: relative to the current position
                stream.seek(4L, 1);
                colorParam = readInt();
            }
        } else if (version >= 400) {
            refColorType = readShort();
            short lpRed = readShort();
            short lpGreen = readShort();
            short lpBlue = readShort();
            // Each short contributes only its low byte, packed as fourth<<24 | blue<<16 | green<<8
            // | red: red 0x10, green 0x20, blue 0x30 and a fourth short of 0 give 0x00302010.
            colorParam = (((readShort() & 0xff) << 8 | lpBlue & 0xff) << 8 | lpGreen & 0xff) << 8 | (lpRed & 0xff);
            // Skipping the trailing 6 bytes makes this layout consume 16 bytes in all, leaving the
            // stream at the next field.
            stream.seek(6L, 1);
        } else {
            // The one-byte type is masked to 0 to 255, undoing the sign that readByte gives it.
            refColorType = readByte() & (int) 0xff;
            colorParam = readInt();
        }
        int rgbQuad = colorParam;

        // Only types 0x19 and 0x0e are remapped by lookupColor; any other type is returned with
        // the value as read.
        return lookupColor(rgbQuad, refColorType, dwParam1);
    }

    /**
     * Resolves a colour reference into a colour model and a colour value.
     *
     * @param nRgbQuad      Source value; the low word is a palette index, the high word a tint
     * @param nRefColorType Colour reference type
     * @param uParam        Parameter of color reference
     * @return Colour model and value
     */
    public static Attributes lookupColor(int nRgbQuad, int nRefColorType, int uParam) {
        short xParam;

        // These defaults stay when an index misses its palette: RGB components of 0, and CMYK of
        // 0, 0, 0 with black at 100.
        byte rgbTargetB = 0;
        byte rgbTargetG = 0;
        byte rgbTargetR = 0;

        byte rgbTargetCO = 0;
        byte rgbTargetMA = 0;
        byte rgbTargetYE = 0;
        byte rgbTargetK = 100;

        // The high word, cast to a signed short, is the tint that the steps below treat as a
        // percentage; 0xFFFF there becomes -1.
        xParam = (short) ((nRgbQuad >> 16) & 0xffff);

        // The low word, 0 to 65535, indexes the palettes; it is never negative, so the zero-based
        // cases need only an upper bound check.
        int nIndex = nRgbQuad & 0xffff;

        // Type 0x19 resolves in two passes: the first switch fetches palette components for the
        // parameter and the second rewrites type and value from them, so a new palette needs a
        // case in both.
        if (nRefColorType == 0x19) {
            switch (uParam) {
                case 0x03:
                    // These palettes are 1-based: index 0, or any index past the shortest of the
                    // four arrays, leaves the defaults, so the result is black at the tint's
                    // strength.
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1903C().length) && (nIndex <= PaletteCache.getPalette1903M().length) && (nIndex <= PaletteCache.getPalette1903Y().length) && (nIndex <= PaletteCache.getPalette1903K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1903C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1903M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1903Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1903K()[nIndex - 1];
                    }
                    break;
                case 0x08:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1908C().length) && (nIndex <= PaletteCache.getPalette1908M().length) && (nIndex <= PaletteCache.getPalette1908Y().length) && (nIndex <= PaletteCache.getPalette1908K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1908C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1908M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1908Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1908K()[nIndex - 1];
                    }
                    break;
                case 0x09:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1909R().length) && (nIndex <= PaletteCache.getPalette1909G().length) && (nIndex <= PaletteCache.getPalette1909B().length)) {
                        // Case 0x09 writes the packed colour straight into nRgbQuad as blue<<16 |
                        // green<<8 | red and ignores the tint; if the index misses, nRgbQuad keeps
                        // the input value, tint word included.
                        nRgbQuad = (PaletteCache.getPalette1909B()[nIndex - 1] & 0xff) << 16 | (PaletteCache.getPalette1909G()[nIndex - 1] & 0xff) << 8 | (PaletteCache.getPalette1909R()[nIndex - 1] & 0xff);
                    }
                    break;
                case 0x0a:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette190AC().length) && (nIndex <= PaletteCache.getPalette190AM().length) && (nIndex <= PaletteCache.getPalette190AY().length) && (nIndex <= PaletteCache.getPalette190AK().length)) {
                        rgbTargetCO = PaletteCache.getPalette190AC()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette190AM()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette190AY()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette190AK()[nIndex - 1];
                    }
                    break;
                case 0x0b:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette190BC().length) && (nIndex <= PaletteCache.getPalette190BM().length) && (nIndex <= PaletteCache.getPalette190BY().length) && (nIndex <= PaletteCache.getPalette190BK().length)) {
                        rgbTargetCO = PaletteCache.getPalette190BC()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette190BM()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette190BY()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette190BK()[nIndex - 1];
                    }
                    break;
                case 0x11:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1911C().length) && (nIndex <= PaletteCache.getPalette1911M().length) && (nIndex <= PaletteCache.getPalette1911Y().length) && (nIndex <= PaletteCache.getPalette1911K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1911C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1911M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1911Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1911K()[nIndex - 1];
                    }
                    break;
                case 0x12:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1912C().length) && (nIndex <= PaletteCache.getPalette1912M().length) && (nIndex <= PaletteCache.getPalette1912Y().length) && (nIndex <= PaletteCache.getPalette1912K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1912C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1912M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1912Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1912K()[nIndex - 1];
                    }
                    break;
                case 0x14:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1914C().length) && (nIndex <= PaletteCache.getPalette1914M().length) && (nIndex <= PaletteCache.getPalette1914Y().length) && (nIndex <= PaletteCache.getPalette1914K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1914C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1914M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1914Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1914K()[nIndex - 1];
                    }
                    break;
                case 0x15:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1915C().length) && (nIndex <= PaletteCache.getPalette1915M().length) && (nIndex <= PaletteCache.getPalette1915Y().length) && (nIndex <= PaletteCache.getPalette1915K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1915C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1915M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1915Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1915K()[nIndex - 1];
                    }
                    break;
                case 0x16:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1916C().length) && (nIndex <= PaletteCache.getPalette1916M().length) && (nIndex <= PaletteCache.getPalette1916Y().length) && (nIndex <= PaletteCache.getPalette1916K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1916C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1916M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1916Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1916K()[nIndex - 1];
                    }
                    break;
                case 0x17:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1917C().length) && (nIndex <= PaletteCache.getPalette1917M().length) && (nIndex <= PaletteCache.getPalette1917Y().length) && (nIndex <= PaletteCache.getPalette1917K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1917C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1917M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1917Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1917K()[nIndex - 1];
                    }
                    break;
                case 0x1a:
                    // these palettes are indexed from zero
                    if ((nIndex < PaletteCache.getPalette191AC().length) && (nIndex < PaletteCache.getPalette191AM().length) && (nIndex < PaletteCache.getPalette191AY().length) && (nIndex < PaletteCache.getPalette191AK().length)) {
                        rgbTargetCO = PaletteCache.getPalette191AC()[nIndex];
                        rgbTargetMA = PaletteCache.getPalette191AM()[nIndex];
                        rgbTargetYE = PaletteCache.getPalette191AY()[nIndex];
                        rgbTargetK = PaletteCache.getPalette191AK()[nIndex];
                    }
                    break;
                case 0x1b:
                    if ((nIndex < PaletteCache.getPalette191BC().length) && (nIndex < PaletteCache.getPalette191BM().length) && (nIndex < PaletteCache.getPalette191BY().length) && (nIndex < PaletteCache.getPalette191BK().length)) {
                        rgbTargetCO = PaletteCache.getPalette191BC()[nIndex];
                        rgbTargetMA = PaletteCache.getPalette191BM()[nIndex];
                        rgbTargetYE = PaletteCache.getPalette191BY()[nIndex];
                        rgbTargetK = PaletteCache.getPalette191BK()[nIndex];
                    }
                    break;
                case 0x1c:
                    if ((nIndex < PaletteCache.getPalette191CC().length) && (nIndex < PaletteCache.getPalette191CM().length) && (nIndex < PaletteCache.getPalette191CY().length) && (nIndex < PaletteCache.getPalette191CK().length)) {
                        rgbTargetCO = PaletteCache.getPalette191CC()[nIndex];
                        rgbTargetMA = PaletteCache.getPalette191CM()[nIndex];
                        rgbTargetYE = PaletteCache.getPalette191CY()[nIndex];
                        rgbTargetK = PaletteCache.getPalette191CK()[nIndex];
                    }
                    break;
                case 0x1d:
                    if ((nIndex < PaletteCache.getPalette191DC().length) && (nIndex < PaletteCache.getPalette191DM().length) && (nIndex < PaletteCache.getPalette191DY().length) && (nIndex < PaletteCache.getPalette191DK().length)) {
                        rgbTargetCO = PaletteCache.getPalette191DC()[nIndex];
                        rgbTargetMA = PaletteCache.getPalette191DM()[nIndex];
                        rgbTargetYE = PaletteCache.getPalette191DY()[nIndex];
                        rgbTargetK = PaletteCache.getPalette191DK()[nIndex];
                    }
                    break;
                case 0x1e:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette191EB().length) && (nIndex <= PaletteCache.getPalette191EG().length) && (nIndex <= PaletteCache.getPalette191ER().length)) {
                        // The RGB palettes fill separate B, G and R bytes instead of nRgbQuad,
                        // because the second switch blends them with white by the tint.
                        rgbTargetB = PaletteCache.getPalette191EB()[nIndex - 1];
                        rgbTargetG = PaletteCache.getPalette191EG()[nIndex - 1];
                        rgbTargetR = PaletteCache.getPalette191ER()[nIndex - 1];
                    }
                    break;
                case 0x1f:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette191FB().length) && (nIndex <= PaletteCache.getPalette191FG().length) && (nIndex <= PaletteCache.getPalette191FR().length)) {
                        rgbTargetB = PaletteCache.getPalette191FB()[nIndex - 1];
                        rgbTargetG = PaletteCache.getPalette191FG()[nIndex - 1];
                        rgbTargetR = PaletteCache.getPalette191FR()[nIndex - 1];
                    }
                    break;
                case 0x20:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1920B().length) && (nIndex <= PaletteCache.getPalette1920G().length) && (nIndex <= PaletteCache.getPalette1920R().length)) {
                        rgbTargetB = PaletteCache.getPalette1920B()[nIndex - 1];
                        rgbTargetG = PaletteCache.getPalette1920G()[nIndex - 1];
                        rgbTargetR = PaletteCache.getPalette1920R()[nIndex - 1];
                    }
                    break;
                case 0x23:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1923C().length) && (nIndex <= PaletteCache.getPalette1923M().length) && (nIndex <= PaletteCache.getPalette1923Y().length) && (nIndex <= PaletteCache.getPalette1923K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1923C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1923M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1923Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1923K()[nIndex - 1];
                    }
                    break;
                case 0x24:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1924C().length) && (nIndex <= PaletteCache.getPalette1924M().length) && (nIndex <= PaletteCache.getPalette1924Y().length) && (nIndex <= PaletteCache.getPalette1924K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1924C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1924M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1924Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1924K()[nIndex - 1];
                    }
                    break;
                case 0x25:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette1925C().length) && (nIndex <= PaletteCache.getPalette1925M().length) && (nIndex <= PaletteCache.getPalette1925Y().length) && (nIndex <= PaletteCache.getPalette1925K().length)) {
                        rgbTargetCO = PaletteCache.getPalette1925C()[nIndex - 1];
                        rgbTargetMA = PaletteCache.getPalette1925M()[nIndex - 1];
                        rgbTargetYE = PaletteCache.getPalette1925Y()[nIndex - 1];
                        rgbTargetK = PaletteCache.getPalette1925K()[nIndex - 1];
                    }
                    break;
                default:
                    break;
            }

            // The case lists here must match the first switch, since a parameter listed here but
            // not above would scale only the default components.
            switch (uParam) {
                case 0x03:

                case 0x08:

                case 0x0a:

                case 0x0b:

                case 0x11:

                case 0x12:

                case 0x14:

                case 0x15:

                case 0x16:

                case 0x17:

                case 0x1a:

                case 0x1b:

                case 0x1c:

                case 0x1d:

                case 0x23:

                case 0x24:

                case 0x25: {
                    // CMYK palette entry scaled by the tint
                    nRefColorType = 0x02;
                    // Each component is scaled by tint/100 with integer division and masked to 8
                    // bits: tint 50 on a cyan of 100 gives 50, and tint 100 keeps the entry. Black
                    // goes in the top byte, so C 50, M 0, Y 0, K 0 packs to 0x00000032.
                    int targetCO = xParam * (rgbTargetCO & 0xff) / 100;
                    int targetMA = xParam * (rgbTargetMA & 0xff) / 100;
                    int targetYE = xParam * (rgbTargetYE & 0xff) / 100;
                    int targetBL = xParam * (rgbTargetK & 0xff) / 100;
                    nRgbQuad = (targetBL & 0xff) << 24 | (targetYE & 0xff) << 16 | (targetMA & 0xff) << 8 | (targetCO & 0xff);
                    break;
                }
                case 0x09:
                    // The RGB value was packed in the first pass, so only the type changes here.
                    nRefColorType = 0x12;
                    break;
                case 0x1e:

                case 0x1f:

                case 0x20: {
                    // RGB palette entry blended with white by the tint
                    nRefColorType = 0x05;
                    // Blends toward white as (tint*c + 255*(100-tint))/100: tint 50 on 0 gives
                    // 127, tint 100 gives c unchanged, and tint 0 gives 255. Results from a tint
                    // outside 0 to 100 are masked to 8 bits, so they wrap rather than clamp.
                    int val = 255 * (100 - xParam);
                    int targetB = (xParam * (rgbTargetB & 0xff) + val) / 100;
                    int targetG = (xParam * (rgbTargetG & 0xff) + val) / 100;
                    int targetR = (xParam * (rgbTargetR & 0xff) + val) / 100;
                    // Packed as blue<<16 | green<<8 | red, the same order as the 0x09 and 0x0e
                    // results.
                    nRgbQuad = (targetB & 0xff) << 16 | (targetG & 0xff) << 8 | (targetR & 0xff);
                    break;
                }
                default:
                    break;
            }
        } else if (nRefColorType == 0x0e) {
            // Type 0x0e takes one lookup pass that writes nRgbQuad directly from the L, A and B
            // arrays as B<<16 | A<<8 | L and ignores the tint; an index that misses leaves the
            // input value.
            switch (uParam) {
                case 0x0c:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette0E0CL().length) && (nIndex <= PaletteCache.getPalette0E0CA().length) && (nIndex <= PaletteCache.getPalette0E0CB().length)) {
                        nRgbQuad = (PaletteCache.getPalette0E0CB()[nIndex - 1] & 0xff) << 16 | (PaletteCache.getPalette0E0CA()[nIndex - 1] & 0xff) << 8 | (PaletteCache.getPalette0E0CL()[nIndex - 1] & 0xff);
                    }
                    break;
                case 0x18:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette0E18L().length) && (nIndex <= PaletteCache.getPalette0E18A().length) && (nIndex <= PaletteCache.getPalette0E18B().length)) {
                        nRgbQuad = (PaletteCache.getPalette0E18B()[nIndex - 1] & 0xff) << 16 | (PaletteCache.getPalette0E18A()[nIndex - 1] & 0xff) << 8 | (PaletteCache.getPalette0E18L()[nIndex - 1] & 0xff);
                    }
                    break;
                case 0x21:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette0E21L().length) && (nIndex <= PaletteCache.getPalette0E21A().length) && (nIndex <= PaletteCache.getPalette0E21B().length)) {
                        nRgbQuad = (PaletteCache.getPalette0E21B()[nIndex - 1] & 0xff) << 16 | (PaletteCache.getPalette0E21A()[nIndex - 1] & 0xff) << 8 | (PaletteCache.getPalette0E21L()[nIndex - 1] & 0xff);
                    }
                    break;
                case 0x22:
                    if ((nIndex > 0) && (nIndex <= PaletteCache.getPalette0E22L().length) && (nIndex <= PaletteCache.getPalette0E22A().length) && (nIndex <= PaletteCache.getPalette0E22B().length)) {
                        nRgbQuad = ((PaletteCache.getPalette0E22B()[nIndex - 1] & 0xff) << 16) | ((PaletteCache.getPalette0E22A()[nIndex - 1] & 0xff) << 8) | (PaletteCache.getPalette0E22L()[nIndex - 1] & 0xff);
                    }
                    break;
                default:
                    break;
            }

            // Only the four listed parameters change the type to 0x12, even when the index missed
            // and the value stayed as read; other parameters keep type 0x0e.
            switch (uParam) {
                case 0x0c:

                case 0x18:

                case 0x21:

                case 0x22:

                    nRefColorType = 0x12;
                    break;
                default:
                    break;
            }
        }
        // The resolved type goes into the index and the packed value into the count, which is how
        // readRecord's callers receive the colour.
        Attributes attributes = new Attributes();
        attributes.setIndex(nRefColorType);
        attributes.setCount(nRgbQuad);
        return attributes;
    }

    /// <summary>
    /// Gets count of bytes which can be read from the stream. If <see cref="setRecordLimit(int)"/>
    /// was called before the value returns Remaining bytes of the record.</summary>
    public final long getRemaining() {
        // A positive limit means a record is active; zero, the initial value, falls through to the
        // bytes left in the whole stream.
        if (recordLimit > 0) {
            return remainingFrom(recordStart, recordLimit);
        }
        // Outside a record, a stream of length 100 at position 90 reports 10.
        return stream.getLength() - stream.getPosition();
    }

    /// <summary>
    /// Gets the bytes left of a record of the given length that starts at the given position.
    /// </summary>
    public final long remainingFrom(long startPos, int srecordLimit) {
        // Counts the bytes consumed since startPos, and returns 0 rather than a negative number
        // once more than the record length has been read: with start 90 and length 10, position 96
        // gives 4 and position 105 gives 0.
        long read = stream.getPosition() - startPos;
        if (read > srecordLimit) {
            return 0;
        }
        return srecordLimit - read;
    }

    /**
     * Call this with the stream at the first byte of the record; later reads are counted against
     * it through getRemaining.
     */
    public final void setRecordLimit(int value) {
        // value and the stream's remaining bytes, narrowed to int, go to MathHelper.min;
        // recordStart comes from the same position, so both describe a record that begins at the
        // current read point.
        recordLimit = MathHelper.min(value, (int) (stream.getLength() - stream.getPosition()));
        recordStart = stream.getPosition();
    }

    /// <summary>
    /// Determines whether the end of the stream is reached.
    /// </summary>
    public final boolean isEndOfStream() {
        // True once the position reaches the last byte, not only past it: for length 10, position
        // 9 returns true with one byte still unread, and an empty stream always reports true.
        return stream.getPosition() >= stream.getLength() - 1;
    }

    /// <summary>
    /// Releases managed resources
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // Only a reader built with ownsStream true disposes the stream; otherwise the caller
        // remains responsible for it.
        if (ownsStream) {
            stream.dispose();
        }
    }
}
