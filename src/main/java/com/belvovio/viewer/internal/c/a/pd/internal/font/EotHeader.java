/*
 * Holds and parses the fixed-layout EOT header. read consumes fields strictly in stream order:
 * sizes, a packed version, flags, PANOSE, style fields, a magic check, range and checksum arrays,
 * then length-prefixed strings separated by 16-bit padding words that must be zero. Major version
 * 2 adds a root-string block. Minor version 2 then adds a checksum over that block, a family name
 * and two trailing values. A wrong magic number, non-zero padding or a checksum mismatch throws
 * InvalidOperationException and leaves the header partly filled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class EotHeader {
    private long eotSize;
    private long fontDataSize;
    /**
     * Created up front because copyVersionTo writes into this object rather than replacing it.
     */
    private FontVersion version = new FontVersion();
    private int flags;
    private Panose panose;
    private int charset;
    private boolean italic;
    private int weight;
    private int fsType;
    private long checkSumAdjustment;
    private int magicVersion;

    private String familyName;
    private long unicodeRange;
    private long codePageRange;
    private String rootString;
    private String rootStringChecksum;
    private String manufacturer;
    private long fullName;
    private String styleName;
    private String versionName;

    private long[] unicodeRanges;
    private long[] codePageRanges;
    private long[] checksums;


    public long getEotSize() {
        return eotSize;
    }

    public void setEotSize(long value) {
        eotSize = value;
    }

    public long getFontDataSize() {
        return fontDataSize;
    }

    public void setFontDataSize(long value) {
        fontDataSize = value;
    }

    /**
     * Returns the live object, so a caller's changes alter this header.
     */
    public FontVersion getVersion() {
        return version;
    }

    /**
     * Copies major and minor from val into this header's version, and val itself is left
     * unchanged.
     */
    public void copyVersionTo(FontVersion val) {
        val.copyTo(version);
    }


    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public Panose getPanose() {
        return panose;
    }

    public void setPanose(Panose value) {
        panose = value;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int value) {
        charset = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    public int getFsType() {
        return fsType;
    }

    public void setFsType(int value) {
        fsType = value;
    }


    public long[] getUnicodeRanges() {
        return unicodeRanges;
    }

    /**
     * The array must have exactly 4 elements and is stored as given, without a copy.
     */
    public void setUnicodeRanges(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }
        unicodeRanges = value;
    }

    public long[] getChecksums() {
        return checksums;
    }

    /**
     * Exactly 2 elements are required, and the array is kept by reference.
     */
    public void setChecksums(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentException("Length of array must be 2");
        }
        checksums = value;
    }

    public long getFullName() {
        return fullName;
    }

    public void setFullName(long value) {
        fullName = value;
    }

    public long[] getCodePageRanges() {
        return codePageRanges;
    }

    public void setCodePageRanges(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }
        codePageRanges = value;
    }

    public long getCodePageRange() {
        return codePageRange;
    }

    public void setCodePageRange(long value) {
        codePageRange = value;
    }

    public String getRootString() {
        return rootString;
    }

    public void setRootString(String value) {
        rootString = value;
    }

    public String getRootStringChecksum() {
        return rootStringChecksum;
    }

    public void setRootStringChecksum(String value) {
        rootStringChecksum = value;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String value) {
        manufacturer = value;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        styleName = value;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String value) {
        versionName = value;
    }

    public long getUnicodeRange() {
        return unicodeRange;
    }

    public void setUnicodeRange(long value) {
        unicodeRange = value;
    }

    public int getMagicVersion() {
        return magicVersion;
    }

    public void setMagicVersion(int value) {
        magicVersion = value;
    }

    public long getCheckSumAdjustment() {
        return checkSumAdjustment;
    }

    public void setCheckSumAdjustment(long value) {
        checkSumAdjustment = value;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String value) {
        familyName = value;
    }

    /**
     * A null reader skips parsing, so the no-argument constructor gives an empty header that
     * EotFontFile fills later through read.
     */
    EotHeader(BinaryReader reader) {
        if (reader != null) {
            this.read(reader);
        }
    }

    EotHeader() {
        this(null);
    }

    /**
     * Each call advances the reader, so reordering any step shifts every later field and breaks
     * the padding and magic checks.
     */
    void read(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }

        setEotSize(reader.readUInt());
        setFontDataSize(reader.readUInt());
        copyVersionTo(FontVersion.unpack(reader.readUInt()));
        // Narrowing to int keeps the full 32-bit pattern, including bit 31, which EotFontFile
        // tests as 0x10000000 and 0x4.
        setFlags((int) (reader.readUInt() & 0xffffffffL));
        setPanose(new Panose(reader.readBytes(10)));
        setCharset(reader.readByte() & 0xff);
        // Italic is set only when the byte is exactly 1, and any other value means not italic.
        setItalic(reader.readByte() == 1);
        setWeight((int) (reader.readUInt() & 0xffffffffL));
        setFsType(reader.readUShort() & 0xffff);

        // The magic check comes before the arrays and strings are read, so a non-EOT input fails
        // early.
        if (reader.readUShort() != 20556) { // EOT magic number 0x504C
            throw new InvalidOperationException("Magic number for EOT file is incorrect. Maybe file is corrupted");
        }

        setUnicodeRanges(readUIntArray(reader, 4));
        setChecksums(readUIntArray(reader, 2));
        setFullName(reader.readUInt());
        setCodePageRanges(readUIntArray(reader, 4));

        if ((reader.readUShort() & 0xffff) != 0) { //Padding1
            throw new InvalidOperationException("Padding1 is not zero. Maybe file is corrupted");
        }

        // Each string is prefixed by a 16-bit byte count, so a count of 0 yields an empty string.
        setRootStringChecksum(readString(reader));
        if ((reader.readUShort() & 0xffff) != 0) { //Padding2
            throw new InvalidOperationException("Padding2 is not zero. Maybe file is corrupted");
        }

        setManufacturer(readString(reader));
        if ((reader.readUShort() & 0xffff) != 0) { //Padding3
            throw new InvalidOperationException("Padding3 is not zero. Maybe file is corrupted");
        }

        setStyleName(readString(reader));
        if ((reader.readUShort() & 0xffff) != 0) { //Padding4
            throw new InvalidOperationException("Padding4 is not zero. Maybe file is corrupted");
        }

        setVersionName(readString(reader));
        if ((this.getVersion().major & 0xffff) == 2) { // majorVersion of EOT file
            if ((reader.readUShort() & 0xffff) != 0) { //Padding5
                throw new InvalidOperationException("Padding5 is not zero. Maybe file is corrupted");
            }
            // The raw bytes are kept because the checksum below is computed over them and not over
            // the decoded text.
            byte[] rootStringBytes = reader.readBytes(reader.readUShort() & 0xffff);
            setRootString(readString(rootStringBytes));
            if ((this.getVersion().minor & 0xffff) == 2) { // minorVersion of EOT file
                // The root-string checksum from the file is stored in codePageRange and compared
                // against the locally computed value.
                setCodePageRange(reader.readUInt());
                if (getCodePageRange() != computeChecksum(rootStringBytes)) {
                    throw new InvalidOperationException(
                            "RootString checksum is incorrect. Maybe file is corrupted");
                }
                setUnicodeRange(reader.readUInt());
                if ((reader.readUShort() & 0xffff) != 0) { //Padding6
                    throw new InvalidOperationException("Padding6 is not zero. Maybe file is corrupted");
                }
                setFamilyName(readString(reader));
                // The value is masked to 32 bits and then narrowed to int.
                setMagicVersion((int) (reader.readUInt() & 0xffffffffL));
                setCheckSumAdjustment(reader.readUInt());
            }
        }
    }

    /**
     * Sums the unsigned bytes modulo 2^32 and XORs the result with 0x50475342. Example: bytes 0x41
     * and 0x42 sum to 0x83, giving 0x504753C1. An empty array returns the constant itself.
     */
    private long computeChecksum(byte[] rootStringBytes) {
        long sum = 0x50475342L;
        long longSum = 0;
        for (int i = 0; i < rootStringBytes.length; i++) {
            longSum = (longSum & 0xffffffffL) + (rootStringBytes[i] & 0xff);
        }
        return (longSum & 0xffffffffL) ^ sum;
    }

    /**
     * Only one trailing NUL character is dropped. Any earlier NULs stay, and empty input gives an
     * empty string.
     */
    private String readString(byte[] data) {
        String decoded = Encoding2.getDefaultEncoding().getString(data);
        String value = decoded;
        if (value.length() > 0 && value.charAt(value.length() - 1) == '\0') {
            value = StringHelper.substring(value, 0, value.length() - 1);
        }
        return value;
    }

    private String readString(BinaryReader reader) {
        return readString(reader.readBytes(reader.readUShort() & 0xffff));
    }

    /**
     * Each element is an unsigned 32-bit value held in a long.
     */
    private long[] readUIntArray(BinaryReader reader, int count) {
        long[] result = new long[count];
        for (int i = 0; i < result.length; i = i + 1) {
            result[i] = reader.readUInt();
        }
        return result;
    }

}
