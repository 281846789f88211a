/*
 * Holds a font's OS/2 table both as the raw bytes passed to the base class and as typed fields
 * parsed from those bytes once. The constructor reads every field in order with a ByteReader and
 * stops after the fields that the table's version allows. It then rejects any table whose length
 * differs from what was read. Each setter passes the new value to an inherited write method at
 * that field's fixed offset, using the field's width and signedness, and then updates the cached
 * field. Getters only return cached fields and never read the bytes again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

class Os2Table2 extends TableBase {
    /**
     * Byte offsets from the start of the table, in the same order the constructor reads them: each
     * one follows the previous by that field's size, 2 bytes for 16-bit values, 4 for the 32-bit
     * ranges, 10 for PANOSE and 4 for the vendor id.
     */
    private static final int VERSION_POS = 0;
    private static final int AVG_CHAR_WIDTH_POS = 2;
    private static final int WEIGHT_CLASS_POS = 4;
    private static final int WIDTH_CLASS_POS = 6;
    private static final int FS_TYPE_POS = 8;
    private static final int SUBSCRIPT_X_SIZE_POS = 10;
    private static final int SUBSCRIPT_Y_SIZE_POS = 12;
    private static final int SUBSCRIPT_X_OFFSET_POS = 14;
    private static final int SUBSCRIPT_Y_OFFSET_POS = 16;
    private static final int SUPERSCRIPT_X_SIZE_POS = 18;
    private static final int SUPERSCRIPT_Y_SIZE_POS = 20;
    private static final int SUPERSCRIPT_X_OFFSET_POS = 22;
    private static final int SUPERSCRIPT_Y_OFFSET_POS = 24;
    private static final int STRIKEOUT_SIZE_POS = 26;
    private static final int STRIKEOUT_POSITION_POS = 28;
    private static final int FAMILY_CLASS_POS = 30;
    /**
     * PANOSE fills offsets 32 through 41, which is why the first Unicode range starts at 42 rather
     * than 34.
     */
    private static final int PANOSE_POS = 32;
    /**
     * The four Unicode ranges are 32-bit values at 42, 46, 50 and 54, each ending just before the
     * next.
     */
    private static final int UNICODE_RANGE1_POS = 42;
    private static final int UNICODE_RANGE2_POS = 46;
    private static final int UNICODE_RANGE3_POS = 50;
    private static final int UNICODE_RANGE4_POS = 54;
    /**
     * The vendor id covers 58 to 61, so selection flags start at 62.
     */
    private static final int VENDOR_ID_POS = 58;
    private static final int SELECTION_FLAGS_POS = 62;
    private static final int FIRST_CHAR_INDEX_POS = 64;
    private static final int LAST_CHAR_INDEX_POS = 66;
    private static final int TYPO_ASCENDER_POS = 68;
    private static final int TYPO_DESCENDER_POS = 70;
    private static final int TYPO_LINE_GAP_POS = 72;
    private static final int WIN_ASCENT_POS = 74;
    private static final int WIN_DESCENT_POS = 76;
    /**
     * The constructor reads from this offset onward only when the version is above 0 (code page
     * ranges) and above 1 (x-height through max context).
     */
    private static final int CODE_PAGE_RANGE1_POS = 78;
    private static final int CODE_PAGE_RANGE2_POS = 82;
    private static final int X_HEIGHT_POS = 86;
    private static final int CAP_HEIGHT_POS = 88;
    private static final int DEFAULT_CHAR_POS = 90;
    private static final int BREAK_CHAR_POS = 92;
    private static final int MAX_CONTEXT_POS = 94;
    /**
     * Unsigned 16-bit fields are held in int and unsigned 32-bit fields in long, so the full
     * unsigned range fits without turning negative; signed 16-bit fields use short.
     */
    private int version;
    private short avgCharWidth;
    private int weightClass;
    private int widthClass;
    private int fsType;
    private short subscriptXSize;
    private short subscriptYSize;
    private short subscriptXOffset;
    private short subscriptYOffset;
    private short superscriptXSize;
    private short superscriptYSize;
    private short superscriptXOffset;
    private short superscriptYOffset;
    private short strikeoutSize;
    private short strikeoutPosition;
    private short familyClass;
    /**
     * Both byte arrays are the parsed or caller-supplied array itself, not a copy: editing the
     * array a getter returns changes what later getters report, but not the table bytes.
     */
    private byte[] panose;
    private long unicodeRange1;
    private long unicodeRange2;
    private long unicodeRange3;
    private long unicodeRange4;
    private byte[] vendorId;
    private int selectionFlags;
    private int firstCharIndex;
    private int lastCharIndex;
    private short typoAscender;
    private short typoDescender;
    private short typoLineGap;
    private int winAscent;
    private int winDescent;
    /**
     * These stay 0 when the version is 0, because the constructor never reaches them.
     */
    private long codePageRange1;
    private long codePageRange2;
    /**
     * These five and the fields below stay 0 unless the version is 2 or higher.
     */
    private short xHeight;
    private short capHeight;
    private int defaultChar;
    private int breakChar;
    private int maxContext;

    public int getVersion() {
        return version;
    }

    /**
     * Writes only the version field: it neither parses nor clears the optional fields, and it does
     * not change the table length that the constructor checked.
     */
    public void setVersion(int value) {
        // The write comes before the assignment, so if the write throws, the cached field keeps
        // its old value; every setter here uses the same order.
        writeUInt16(VERSION_POS, value);
        version = value;
    }

    public short getAvgCharWidth() {
        return avgCharWidth;
    }

    public void setAvgCharWidth(short value) {
        writeInt16(AVG_CHAR_WIDTH_POS, value);
        avgCharWidth = value;
    }

    public int getWeightClass() {
        return weightClass;
    }

    public void setWeightClass(int value) {
        writeUInt16(WEIGHT_CLASS_POS, value);
        weightClass = value;
    }

    public int getWidthClass() {
        return widthClass;
    }

    public void setWidthClass(int value) {
        writeUInt16(WIDTH_CLASS_POS, value);
        widthClass = value;
    }

    public int getFsType() {
        return fsType;
    }

    public void setFsType(int value) {
        writeUInt16(FS_TYPE_POS, value);
        fsType = value;
    }

    public short getSubscriptXSize() {
        return subscriptXSize;
    }

    public void setSubscriptXSize(short value) {
        writeInt16(SUBSCRIPT_X_SIZE_POS, value);
        subscriptXSize = value;
    }

    public short getSubscriptYSize() {
        return subscriptYSize;
    }

    public void setSubscriptYSize(short value) {
        writeInt16(SUBSCRIPT_Y_SIZE_POS, value);
        subscriptYSize = value;
    }

    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }

    public void setSubscriptXOffset(short value) {
        writeInt16(SUBSCRIPT_X_OFFSET_POS, value);
        subscriptXOffset = value;
    }

    public short getSubscriptYOffset() {
        return subscriptYOffset;
    }

    public void setSubscriptYOffset(short value) {
        writeInt16(SUBSCRIPT_Y_OFFSET_POS, value);
        subscriptYOffset = value;
    }

    public short getSuperscriptXSize() {
        return superscriptXSize;
    }

    public void setSuperscriptXSize(short value) {
        writeInt16(SUPERSCRIPT_X_SIZE_POS, value);
        superscriptXSize = value;
    }

    public short getSuperscriptYSize() {
        return superscriptYSize;
    }

    public void setSuperscriptYSize(short value) {
        writeInt16(SUPERSCRIPT_Y_SIZE_POS, value);
        superscriptYSize = value;
    }

    public short getSuperscriptXOffset() {
        return superscriptXOffset;
    }

    public void setSuperscriptXOffset(short value) {
        writeInt16(SUPERSCRIPT_X_OFFSET_POS, value);
        superscriptXOffset = value;
    }

    public short getSuperscriptYOffset() {
        return superscriptYOffset;
    }

    public void setSuperscriptYOffset(short value) {
        writeInt16(SUPERSCRIPT_Y_OFFSET_POS, value);
        superscriptYOffset = value;
    }

    public short getStrikeoutSize() {
        return strikeoutSize;
    }

    public void setStrikeoutSize(short value) {
        writeInt16(STRIKEOUT_SIZE_POS, value);
        strikeoutSize = value;
    }

    public short getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public void setStrikeoutPosition(short value) {
        writeInt16(STRIKEOUT_POSITION_POS, value);
        strikeoutPosition = value;
    }

    public short getFamilyClass() {
        return familyClass;
    }

    public void setFamilyClass(short value) {
        writeInt16(FAMILY_CLASS_POS, value);
        familyClass = value;
    }

    public byte[] getPanose() {
        return panose;
    }

    /**
     * Both checks run before any byte is written, so a null or wrong-length array leaves the table
     * bytes untouched.
     */
    public void setPanose(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length != 10) {
            throw new ArgumentException3("Length must be 10");
        }
        for (int i = 0; i < 10; i++) {
            // The ten bytes go one by one to offsets 32 through 41.
            writeByte(PANOSE_POS + i, value[i]);
        }
        // Keeps the caller's reference, so later edits to that array show up in getPanose but are
        // not written to the table.
        panose = value;
    }

    public long getUnicodeRange1() {
        return unicodeRange1;
    }

    /**
     * Written as an unsigned 32-bit value at offsets 42 to 45.
     */
    public void setUnicodeRange1(long value) {
        writeUInt32(UNICODE_RANGE1_POS, value);
        unicodeRange1 = value;
    }

    public long getUnicodeRange2() {
        return unicodeRange2;
    }

    public void setUnicodeRange2(long value) {
        writeUInt32(UNICODE_RANGE2_POS, value);
        unicodeRange2 = value;
    }

    public long getUnicodeRange3() {
        return unicodeRange3;
    }

    public void setUnicodeRange3(long value) {
        writeUInt32(UNICODE_RANGE3_POS, value);
        unicodeRange3 = value;
    }

    public long getUnicodeRange4() {
        return unicodeRange4;
    }

    public void setUnicodeRange4(long value) {
        writeUInt32(UNICODE_RANGE4_POS, value);
        unicodeRange4 = value;
    }

    public byte[] getVendorId() {
        return vendorId;
    }

    /**
     * As with setPanose, the checks come before the writes, the four bytes go to offsets 58
     * through 61 and the array reference is kept.
     */
    public void setVendorId(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length != 4) {
            throw new ArgumentException3("Length must be 4");
        }
        for (int i = 0; i < 4; i++) {
            writeByte(VENDOR_ID_POS + i, value[i]);
        }
        vendorId = value;
    }

    public int getSelectionFlags() {
        return selectionFlags;
    }

    public void setSelectionFlags(int value) {
        writeUInt16(SELECTION_FLAGS_POS, value);
        selectionFlags = value;
    }

    public int getFirstCharIndex() {
        return firstCharIndex;
    }

    public void setFirstCharIndex(int value) {
        writeUInt16(FIRST_CHAR_INDEX_POS, value);
        firstCharIndex = value;
    }

    public int getLastCharIndex() {
        return lastCharIndex;
    }

    public void setLastCharIndex(int value) {
        writeUInt16(LAST_CHAR_INDEX_POS, value);
        lastCharIndex = value;
    }

    public short getTypoAscender() {
        return typoAscender;
    }

    public void setTypoAscender(short value) {
        writeInt16(TYPO_ASCENDER_POS, value);
        typoAscender = value;
    }

    public short getTypoDescender() {
        return typoDescender;
    }

    public void setTypoDescender(short value) {
        writeInt16(TYPO_DESCENDER_POS, value);
        typoDescender = value;
    }

    public short getTypoLineGap() {
        return typoLineGap;
    }

    public void setTypoLineGap(short value) {
        writeInt16(TYPO_LINE_GAP_POS, value);
        typoLineGap = value;
    }

    public int getWinAscent() {
        return winAscent;
    }

    /**
     * The win metrics are unsigned 16-bit values, unlike the signed typo metrics above.
     */
    public void setWinAscent(int value) {
        writeUInt16(WIN_ASCENT_POS, value);
        winAscent = value;
    }

    public int getWinDescent() {
        return winDescent;
    }

    public void setWinDescent(int value) {
        writeUInt16(WIN_DESCENT_POS, value);
        winDescent = value;
    }

    public long getCodePageRange1() {
        return codePageRange1;
    }

    /**
     * These offsets, 78 and 82, lie past the end of a version 0 table.
     */
    public void setCodePageRange1(long value) {
        writeUInt32(CODE_PAGE_RANGE1_POS, value);
        codePageRange1 = value;
    }

    public long getCodePageRange2() {
        return codePageRange2;
    }

    public void setCodePageRange2(long value) {
        writeUInt32(CODE_PAGE_RANGE2_POS, value);
        codePageRange2 = value;
    }

    public short getXHeight() {
        return xHeight;
    }

    /**
     * Offsets 86 and above lie past the end of a version 0 or version 1 table.
     */
    public void setXHeight(short value) {
        writeInt16(X_HEIGHT_POS, value);
        xHeight = value;
    }

    public short getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(short value) {
        writeInt16(CAP_HEIGHT_POS, value);
        capHeight = value;
    }

    public int getDefaultChar() {
        return defaultChar;
    }

    public void setDefaultChar(int value) {
        writeUInt16(DEFAULT_CHAR_POS, value);
        defaultChar = value;
    }

    public int getBreakChar() {
        return breakChar;
    }

    public void setBreakChar(int value) {
        writeUInt16(BREAK_CHAR_POS, value);
        breakChar = value;
    }

    public int getMaxContext() {
        return maxContext;
    }

    public void setMaxContext(int value) {
        writeUInt16(MAX_CONTEXT_POS, value);
        maxContext = value;
    }

    /**
     * Parses tableData from its first byte; the reads must stay in the same order and sizes as the
     * *_POS offsets, because the constructor never seeks and each read follows the last.
     */
    public Os2Table2(byte[] tableData) {
        super("OS/2", tableData);
        ByteReader s = new ByteReader(tableData);
        version = s.readUShort();
        avgCharWidth = s.readShort();
        weightClass = s.readUShort();
        widthClass = s.readUShort();
        fsType = s.readUShort();
        subscriptXSize = s.readShort();
        subscriptYSize = s.readShort();
        subscriptXOffset = s.readShort();
        subscriptYOffset = s.readShort();
        superscriptXSize = s.readShort();
        superscriptYSize = s.readShort();
        superscriptXOffset = s.readShort();
        superscriptYOffset = s.readShort();
        strikeoutSize = s.readShort();
        strikeoutPosition = s.readShort();
        familyClass = s.readShort();
        // The loop bound is the array's length, 10, so exactly the PANOSE bytes at 32 to 41 are
        // consumed.
        panose = new byte[10];
        for (int i = 0; i < ArrayUtil.wrap(panose).length(); i++) {
            panose[i] = s.readByte();
        }
        unicodeRange1 = s.readUInt();
        unicodeRange2 = s.readUInt();
        unicodeRange3 = s.readUInt();
        unicodeRange4 = s.readUInt();
        // Four bytes are read here, covering offsets 58 to 61.
        vendorId = new byte[4];
        for (int i = 0; i < ArrayUtil.wrap(vendorId).length(); i++) {
            vendorId[i] = s.readByte();
        }
        selectionFlags = s.readUShort();
        firstCharIndex = s.readUShort();
        lastCharIndex = s.readUShort();
        typoAscender = s.readShort();
        typoDescender = s.readShort();
        typoLineGap = s.readShort();
        winAscent = s.readUShort();
        winDescent = s.readUShort();
        // The mask keeps the comparison on the low 16 bits; a version of 1 or more adds the two
        // 32-bit code page ranges, 8 bytes.
        if ((getVersion() & 0xffff) > 0) {
            codePageRange1 = s.readUInt();
            codePageRange2 = s.readUInt();
            // A version of 2 or more adds five 16-bit fields, 10 bytes.
            if ((getVersion() & 0xffff) > 1) {
                xHeight = s.readShort();
                capHeight = s.readShort();
                defaultChar = s.readUShort();
                breakChar = s.readUShort();
                maxContext = s.readUShort();
                // Only versions above 4 carry these last 4 bytes.
                if ((getVersion() & 0xffff) > 4) {
                    // usLowerOpticalPointSize and usUpperOpticalPointSize are read and not kept
                    s.readUShort();
                    s.readUShort();
                }
            }
        }
        // The table must be consumed exactly: 78 bytes for version 0, 86 for version 1, 96 for
        // versions 2 to 4, 100 for version 5 or later. Any other length throws.
        if (s.getPosition() != tableData.length) {
            // Example: a version 1 table of 96 bytes stops reading at 86, so it throws here even
            // though the fields read were valid.
            throw new InvalidOperationException2("Incorrect length of 'OS/2' table");
        }
    }
}
