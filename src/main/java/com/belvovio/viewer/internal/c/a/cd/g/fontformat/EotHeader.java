/*
 * Parses an embedded font header field by field from an InputStreamReader2 and keeps the values
 * for EotFile. readFrom reads in a fixed order and checks a magic number, the zero padding words
 * and, for version 2.2, a root string checksum. Any mismatch throws InvalidOperationException2.
 * Strings are stored as a 16-bit byte count followed by bytes that decodeString turns into text.
 * Which fields follow the full name depends on the version: any major version 2 adds a root
 * string, and 2.2 adds a checksum, a code page, a name, a size and the offset that EotFile uses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class EotHeader {
    private long eotSize;
    private long fontDataSize;
    private FontVersion version = new FontVersion();
    private int flags;
    private Panose panose;
    private int charset;
    private boolean italic;
    private int weight;
    private int fsType;
    private long[] unicodeRanges;
    private long[] codePageRanges;
    private long checkSumAdjustment;
    private long[] reservedRanges;
    private String familyName;
    private String styleName;
    private String versionName;
    private String fullName;
    private long rootStringOffset;
    private long rootStringChecksum;
    private long eudcCodePage;
    private String eudcFontName;
    private int eudcFontSize;
    private String rootString;

    public final void setEotSize(long value) {
        eotSize = value;
    }

    public final long getFontDataSize() {
        return fontDataSize;
    }

    public final void setFontDataSize(long value) {
        fontDataSize = value;
    }

    public final FontVersion getVersion() {
        return version;
    }

    /**
     * The fields are copied into the existing version object rather than replacing it, so a
     * FontVersion returned earlier by getVersion sees the new values.
     */
    public final void copyVersionInto(FontVersion value) {
        value.copyTo(version);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final void setPanose(Panose value) {
        panose = value;
    }

    public final void setCharset(int value) {
        charset = value;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    public final void setUnicodeRanges(long[] value) {
        if (value == null) throw new ArgumentNullException2("value");
        // readFrom always passes four values here, two for code page ranges and four for reserved
        // ranges, so these checks hold on the parse path.
        if (value.length != 4) throw new ArgumentException2("Length of array must be 4");
        unicodeRanges = value;
    }

    public final void setCodePageRanges(long[] value) {
        if (value == null) throw new ArgumentNullException2("value");
        if (value.length != 2) throw new ArgumentException2("Length of array must be 2");
        codePageRanges = value;
    }

    public final void setCheckSumAdjustment(long value) {
        checkSumAdjustment = value;
    }

    public final void setReservedRanges(long[] value) {
        if (value == null) throw new ArgumentNullException2("value");
        if (value.length != 4) throw new ArgumentException2("Length of array must be 4");
        reservedRanges = value;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final void setVersionName(String value) {
        versionName = value;
    }

    public final void setFullName(String value) {
        fullName = value;
    }

    public final long getRootStringChecksum() {
        return rootStringChecksum;
    }

    public final void setRootStringChecksum(long value) {
        rootStringChecksum = value;
    }

    public final void setEudcCodePage(long value) {
        eudcCodePage = value;
    }

    public final void setEudcFontName(String value) {
        eudcFontName = value;
    }

    public final void setEudcFontSize(int value) {
        eudcFontSize = value;
    }

    public final long getRootStringOffset() {
        return rootStringOffset;
    }

    public final void setRootStringOffset(long value) {
        rootStringOffset = value;
    }

    /**
     * A null reader leaves every field at its default. The no-argument constructor uses this to
     * create an empty header that EotFile fills with a later readFrom call.
     */
    EotHeader(InputStreamReader2 reader) {
        if (reader != null) {
            readFrom(reader);
        }

    }

    EotHeader() {
        this(null);
    }

    /**
     * Each read advances the reader, so moving or removing any read shifts every later field. A
     * failed check throws partway through and leaves the fields read so far set.
     */
    final void readFrom(InputStreamReader2 reader) {
        if (reader == null) {
            throw new ArgumentNullException2("reader");
        } else {
            setEotSize(reader.readUInt32());
            setFontDataSize(reader.readUInt32());
            // fromPacked splits the 32-bit value into major and minor numbers, and these later
            // decide whether the version 2 fields are read.
            copyVersionInto(FontVersion.fromPacked(reader.readUInt32()).copy());
            // Narrowing the unsigned 32-bit value to int keeps all 32 bits, so the mask tests in
            // EotFile see the same bits.
            setFlags((int) reader.readUInt32());
            setPanose(new Panose(reader.readBytes(10)));
            setCharset(reader.readByte() & 255);
            // Only the byte value 1 counts as italic, and any other value reads as false.
            setItalic((reader.readByte() & 255) == 1);
            setWeight((int) reader.readUInt32());
            setFsType(reader.readUInt16() & '\uffff');
            // Only the low 16 bits are compared, and they must equal 20556 exactly; otherwise
            // parsing stops before the range arrays.
            if ((reader.readUInt16()&0xffff) != 20556)
                throw new InvalidOperationException2("Magic number for EOT file is incorrect. Maybe file is corrupted");

            setUnicodeRanges(readLongs(reader, 4));
            setCodePageRanges(readLongs(reader, 2));
            setCheckSumAdjustment(reader.readUInt32());
            setReservedRanges(readLongs(reader, 4));
            // Each of the four name strings is preceded by a 16-bit word that must be zero.
            if (reader.readUInt16() != 0)
                throw new InvalidOperationException2("Padding1 is not zero. Maybe file is corrupted");

            setFamilyName(readString(reader));
            if (reader.readUInt16() != 0)
                throw new InvalidOperationException2("Padding2 is not zero. Maybe file is corrupted");

            setStyleName(readString(reader));
            if (reader.readUInt16() != 0)
                throw new InvalidOperationException2("Padding3 is not zero. Maybe file is corrupted");

            setVersionName(readString(reader));
            if (reader.readUInt16() != 0)
                throw new InvalidOperationException2("Padding4 is not zero. Maybe file is corrupted");

            setFullName(readString(reader));
            // Version 2.1 also reads the padding word and root string but stops before the
            // checksum. Major versions other than 2 stop after the full name.
            if ((version.majorVersion&0xffff) == 2) {
                if (reader.readUInt16() != 0)
                    throw new InvalidOperationException2("Padding5 is not zero. Maybe file is corrupted");

                // The raw bytes are kept so they can be checksummed below, since decodeString may
                // drop a trailing NUL.
                byte[] rootStringBuffer = reader.readBytes(reader.readUInt16()&0xffff);
                rootString = decodeString(rootStringBuffer);
                if ((version.minorVersion&0xffff)== 2) {
                    setRootStringChecksum(reader.readUInt32());
                    // Both values are masked so they compare as unsigned 32-bit numbers.
                    if ((getRootStringChecksum()&0xffffffffL) != (computeChecksum(rootStringBuffer)&0xffffffffL))
                        throw new InvalidOperationException2("RootString checksum is incorrect. Maybe file is corrupted");

                    setEudcCodePage(reader.readUInt32());
                    if (reader.readUInt16() != 0)
                        throw new InvalidOperationException2("Padding6 is not zero. Maybe file is corrupted");

                    setEudcFontName(readString(reader));
                    setEudcFontSize((int) reader.readUInt32());
                    setRootStringOffset(reader.readUInt32());
                }
            }

        }
    }

    /**
     * Each byte is added as an unsigned value with the sum wrapped to 32 bits, and the sum is then
     * XORed with a fixed constant. Bytes 1, 2, 3 give 6 XOR 0x50475342, and an empty array gives
     * the constant itself.
     */
    private static long computeChecksum(byte[] loadedFont) {
        long byteChecksum = 0L;

        for(int i = 0; i < loadedFont.length; ++i) {
            byteChecksum = (byteChecksum&0xffffffffL) + (long)(loadedFont[i]&0xff)&0xffffffffL;
        }

        long checkSum = 0x50475342L;
        byteChecksum = (byteChecksum ^ checkSum) &0xffffffffL;
        return byteChecksum;
    }

    // strips a trailing NUL character
    private static String decodeString(byte[] buffer) {

        String result = Charsets.getEncoding().decode(buffer);
        // Only one NUL is removed: "ab" followed by two NULs keeps one. An empty result is
        // returned unchanged.
        if (result.length() > 0 && result.charAt(result.length() - 1) == 0) {
            result = Strings.substring(result, 0, result.length() - 1);
        }

        return result;
    }

    private String readString(InputStreamReader2 reader) {
        // The 16-bit length is masked to 0..65535, and a zero length yields an empty buffer for
        // decodeString.
        byte[] buffer = reader.readBytes(reader.readUInt16()&0xffff);
        String result = decodeString(buffer);
        return result;
    }

    private static long[] readLongs(InputStreamReader2 reader, int count) {
        long[] result = new long[count];

        for(int i = 0; i < count; ++i) {
            // Each value is an unsigned 32-bit read held in a long, so it is never negative.
            result[i] = reader.readUInt32();
        }

        return result;
    }
}
