/*
 * Parses the header of an Embedded OpenType font and offers a quick magic-number check on raw
 * bytes. The read method goes in strict order: fixed-size fields, then the magic check, then range
 * arrays and reserved words, then four length-prefixed name strings, each behind a zero padding
 * word. A version-dependent tail follows. Any format mismatch throws ImageFormatException, which
 * stops parsing with the header partly filled. Many fields have setters but no getters, so read
 * stores them only internally.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.shaded.vendor.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shaded.vendor.core.formats.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class EotHeader {

    /**
     * The 36-byte minimum is the fixed prefix up to the magic: four 32-bit values (16), panose
     * (10), charset and italic (2), weight (4), fsType (2) and magic (2). Only the magic is
     * compared; the other fields are read just to move past them.
     */
    public static boolean isValidEot(byte[] data) {
        if (data == null || data.length < 36) {
            return false;
        }
        boolean result;
        BufferStream stream = new BufferStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            try {
                reader.readUInt32(); //EOT size
                reader.readUInt32(); //FontDataSize
                reader.readUInt32(); //Version
                reader.readUInt32(); //Flags
                reader.readBytes(10); //Panose
                reader.readByte(); //Charset
                reader.readByte(); //Italic
                reader.readUInt32(); //Weight
                reader.readUInt16(); //fsType
                result = reader.readUInt16() == 0x504c; //Magic
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
        return result;
    }

    private long eotSize;
    private long fontDataSize;
    /**
     * Starts non-null because copyVersionTo writes into this instance rather than replacing it.
     */
    private ShortPair version = new ShortPair();
    private int flags;
    private ByteBlock panose;
    private int charset;
    private boolean italic;
    private int weight;
    private int fsType;
    private long[] unicodeRange;
    private long[] codePageRange;
    private long checkSumAdjustment;
    private long[] reserved;
    private String familyName;
    private String styleName;
    private String versionName;
    private String fullName;
    private String rootString;
    private long rootStringCheckSum;
    private long eudcCodePage;
    private String signature;
    private int eudcFlags;
    private long eudcFontSize;

    public final void setEotSize(long value) {
        eotSize = value;
    }

    public final long getFontDataSize() {
        return fontDataSize;
    }

    public final void setFontDataSize(long value) {
        fontDataSize = value;
    }

    public final ShortPair getVersion() {
        return version;
    }

    /**
     * Copies the fields of m into this header's own version object, so later changes to m do not
     * reach the header.
     */
    public final void copyVersionTo(ShortPair m) {
        m.copyTo(version);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final ByteBlock getPanose() {
        return panose;
    }

    public final void setPanose(ByteBlock value) {
        panose = value;
    }

    public final int getCharset() {
        return charset;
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

    /**
     * Needs exactly four elements; the array itself is stored, not a copy.
     */
    public final void setUnicodeRange(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }
        unicodeRange = value;
    }

    public final void setCodePageRange(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentException("Length of array must be 2");
        }
        codePageRange = value;
    }

    public final void setCheckSumAdjustment(long value) {
        checkSumAdjustment = value;
    }

    public final void setReserved(long[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 4) {
            throw new ArgumentException("Length of array must be 4");
        }
        reserved = value;
    }

    public final String getFamilyName() {
        return familyName;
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

    public final void setRootString(String value) {
        rootString = value;
    }

    public final long getRootStringCheckSum() {
        return rootStringCheckSum;
    }

    public final void setRootStringCheckSum(long value) {
        rootStringCheckSum = value;
    }

    public final void setEudcCodePage(long value) {
        eudcCodePage = value;
    }

    public final void setSignature(String value) {
        signature = value;
    }

    public final void setEudcFlags(int value) {
        eudcFlags = value;
    }

    public final long getEudcFontSize() {
        return eudcFontSize;
    }

    public final void setEudcFontSize(long value) {
        eudcFontSize = value;
    }

    /**
     * A null reader leaves every field at its default, which is what the no-argument constructor
     * relies on.
     */
    public EotHeader(BinaryReader reader) {
        if (reader != null) {
            read(reader);
        }
    }

    public EotHeader() {
        this(null);
    }

    public final void read(BinaryReader reader) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        }
        setEotSize(reader.readUInt32());
        setFontDataSize(reader.readUInt32());
        // The 32-bit version is split into a ShortPair whose high and low halves later choose how
        // much of the tail to read.
        copyVersionTo(ShortPair.fromLong(reader.readUInt32()).copy());
        setFlags((int) reader.readUInt32());
        setPanose(new ByteBlock(reader.readBytes(10)));
        setCharset(reader.readByte() & 0xff);
        // Only the byte value 1 counts as italic; any other value, such as 2, gives false.
        setItalic((reader.readByte() & 0xff) == 1);
        setWeight((int) reader.readUInt32());
        setFsType(reader.readUInt16() & 0xffff);
        // The magic is checked before any variable-length data, so a wrong file fails early.
        if ((reader.readUInt16() & 0xffff) != 0x504c) {
            throw new ImageFormatException("Magic number for EOT file is incorrect. Maybe file is corrupted");
        }
        setUnicodeRange(readLongArray(reader, 4));
        setCodePageRange(readLongArray(reader, 2));
        setCheckSumAdjustment(reader.readUInt32());
        setReserved(readLongArray(reader, 4));
        // Each name string is preceded by a 16-bit padding word that must be zero.
        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new ImageFormatException("Padding1 is not zero. Maybe file is corrupted");
        }
        setFamilyName(readString(reader));
        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new ImageFormatException("Padding2 is not zero. Maybe file is corrupted");
        }
        setStyleName(readString(reader));
        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new ImageFormatException("Padding3 is not zero. Maybe file is corrupted");
        }
        setVersionName(readString(reader));
        if ((reader.readUInt16() & 0xffff) != 0) {
            throw new ImageFormatException("Padding4 is not zero. Maybe file is corrupted");
        }
        setFullName(readString(reader));
        // The root-string block is read only when the high half of the version is 2. When the low
        // half is also 2, a checksum, an EUDC code page, a signature and the EUDC fields follow.
        if ((getVersion().getHigh() & 0xffff) == 2) {
            if ((reader.readUInt16() & 0xffff) != 0) {
                throw new ImageFormatException("Padding5 is not zero. Maybe file is corrupted");
            }
            // The 16-bit length prefix gives the byte count; the raw bytes are kept so the
            // checksum can be computed over them.
            byte[] rootStringData = reader.readBytes(reader.readUInt16() & 0xffff);
            setRootString(decodeRootString(rootStringData));
            if ((getVersion().getLow() & 0xffff) == 2) {
                setRootStringCheckSum(reader.readUInt32());
                // Only the low 32 bits of the stored and computed values are compared.
                if ((getRootStringCheckSum() & 0xFFFFFFFFL) != (computeRootStringChecksum(rootStringData) & 0xFFFFFFFFL)) {
                    throw new ImageFormatException("RootString checksum is incorrect. Maybe file is corrupted");
                }
                setEudcCodePage(reader.readUInt32());
                if ((reader.readUInt16() & 0xffff) != 0) {
                    throw new ImageFormatException("Padding6 is not zero. Maybe file is corrupted");
                }
                setSignature(readString(reader));
                setEudcFlags((int) reader.readUInt32());
                setEudcFontSize(reader.readUInt32());
            }
        }
    }

    // Byte sum of the root string, XORed with a fixed magic value
    private static long computeRootStringChecksum(byte[] data) {
        // For bytes {1, 2} the sum is 3, and 3 XOR 0x50475342 gives 0x50475341.
        long CheckMagic = 0x50475342L;
        long sum = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking keeps the running sum to 32 bits, so very long data wraps instead of
            // growing.
            sum = (sum & 0xFFFFFFFFL) + (data[i] & 0xff);
        }
        sum = (sum & 0xFFFFFFFFL) ^ CheckMagic;
        return sum;
    }

    /**
     * Decodes with the shared Encoding3 encoding and drops one trailing NUL: "ab\0" becomes "ab",
     * "ab\0\0" becomes "ab\0", and an empty result stays empty.
     */
    private static String decodeRootString(byte[] data) {
        String result = Encoding3.getEncoding().getString(data);
        if ((result.length() > 0) && (result.charAt(result.length() - 1) == '\0')) {
            result = StringUtil.substring(result, 0, result.length() - 1);
        }
        return result;
    }

    /**
     * Reads a 16-bit byte count followed by that many bytes. Every name string and the signature
     * go through the same decoding as the root string.
     */
    private String readString(BinaryReader reader) {
        return decodeRootString(reader.readBytes(reader.readUInt16() & 0xffff));
    }

    /**
     * Reads count unsigned 32-bit values in stream order into a new array.
     */
    private static long[] readLongArray(BinaryReader reader, int count) {
        long[] result = new long[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = reader.readUInt32();
        }
        return result;
    }
}
