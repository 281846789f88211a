/*
 * Parses an OS/2 font table from a byte array into typed fields, and lets callers change each
 * field while keeping the bytes and the field in step. The constructor reads the fields in table
 * order with a ByteReader. It reads the version 1, 2 and 5 tail fields only when the version word
 * allows them, and it rejects any array whose length the read does not use up exactly. Each setter
 * writes the new value into the table bytes at a fixed offset, taken from the chained offset
 * constants, through TableBase's write helpers, and only then updates its field. Each getter
 * returns the field and does not read the bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Holds one field per table value, and the getters never look at the bytes, so the fields and
 * bytes stay in step only while the bytes are changed through these setters.
 */
class OS2Table extends TableBase {
    /**
     * Each offset is the previous one plus the size of the field before it: 2 for a 16-bit value,
     * 4 for a 32-bit value and 10 for the PANOSE bytes. For example, FS_TYPE_OFFSET is 6 + 2 = 8
     * and PANOSE_OFFSET is 30 + 2 = 32.
     */
    private static final int VERSION_OFFSET = 0;
    private static final int X_AVG_CHAR_WIDTH_OFFSET = VERSION_OFFSET + 2;
    private static final int US_WEIGHT_CLASS_OFFSET = X_AVG_CHAR_WIDTH_OFFSET + 2;
    private static final int US_WIDTH_CLASS_OFFSET = US_WEIGHT_CLASS_OFFSET + 2;
    private static final int FS_TYPE_OFFSET = US_WIDTH_CLASS_OFFSET + 2;
    private static final int Y_SUBSCRIPT_X_SIZE_OFFSET = FS_TYPE_OFFSET + 2;
    private static final int Y_SUBSCRIPT_Y_SIZE_OFFSET = Y_SUBSCRIPT_X_SIZE_OFFSET + 2;
    private static final int Y_SUBSCRIPT_X_OFFSET = Y_SUBSCRIPT_Y_SIZE_OFFSET + 2;
    private static final int Y_SUBSCRIPT_Y_OFFSET = Y_SUBSCRIPT_X_OFFSET + 2;
    private static final int Y_SUPERSCRIPT_X_SIZE_OFFSET = Y_SUBSCRIPT_Y_OFFSET + 2;
    private static final int Y_SUPERSCRIPT_Y_SIZE_OFFSET = Y_SUPERSCRIPT_X_SIZE_OFFSET + 2;
    private static final int Y_SUPERSCRIPT_X_OFFSET = Y_SUPERSCRIPT_Y_SIZE_OFFSET + 2;
    private static final int Y_SUPERSCRIPT_Y_OFFSET = Y_SUPERSCRIPT_X_OFFSET + 2;
    private static final int Y_STRIKEOUT_SIZE_OFFSET = Y_SUPERSCRIPT_Y_OFFSET + 2;
    private static final int Y_STRIKEOUT_POSITION_OFFSET = Y_STRIKEOUT_SIZE_OFFSET + 2;
    private static final int S_FAMILY_CLASS_OFFSET = Y_STRIKEOUT_POSITION_OFFSET + 2;
    private static final int PANOSE_OFFSET = S_FAMILY_CLASS_OFFSET + 2;
    /**
     * The ten PANOSE bytes take offsets 32 to 41, so the first Unicode range word starts at 42 and
     * the four range words end at 58.
     */
    private static final int UL_UNICODE_RANGE_1_OFFSET = PANOSE_OFFSET + 10;
    private static final int UL_UNICODE_RANGE_2_OFFSET = UL_UNICODE_RANGE_1_OFFSET + 4;
    private static final int UL_UNICODE_RANGE_3_OFFSET = UL_UNICODE_RANGE_2_OFFSET + 4;
    private static final int UL_UNICODE_RANGE_4_OFFSET = UL_UNICODE_RANGE_3_OFFSET + 4;
    private static final int ACH_VEND_ID_OFFSET = UL_UNICODE_RANGE_4_OFFSET + 4;
    private static final int ACH_VEND_ID_LENGTH = 4;
    /**
     * The four vendor ID bytes sit at 58 to 61, so fsSelection falls at 58 + 4 = 62.
     */
    private static final int FS_SELECTION_OFFSET = ACH_VEND_ID_OFFSET + ACH_VEND_ID_LENGTH;
    private static final int US_FIRST_CHAR_INDEX_OFFSET = FS_SELECTION_OFFSET + 2;
    private static final int US_LAST_CHAR_INDEX_OFFSET = US_FIRST_CHAR_INDEX_OFFSET + 2;
    private static final int S_TYPO_ASCENDER_OFFSET = US_LAST_CHAR_INDEX_OFFSET + 2;
    private static final int S_TYPO_DESCENDER_OFFSET = S_TYPO_ASCENDER_OFFSET + 2;
    private static final int S_TYPO_LINE_GAP_OFFSET = S_TYPO_DESCENDER_OFFSET + 2;
    private static final int US_WIN_ASCENT_OFFSET = S_TYPO_LINE_GAP_OFFSET + 2;
    private static final int US_WIN_DESCENT_OFFSET = US_WIN_ASCENT_OFFSET + 2;
    /**
     * Offset 78 is where a version 0 table ends, so the two code page words and every field after
     * them lie inside the data only for version 1 or later.
     */
    private static final int UL_CODE_PAGE_RANGE_1_OFFSET = US_WIN_DESCENT_OFFSET + 2;
    private static final int UL_CODE_PAGE_RANGE_2_OFFSET = UL_CODE_PAGE_RANGE_1_OFFSET + 4;
    /**
     * 82 + 4 = 86 ends a version 1 table; sxHeight and the fields after it exist only from version
     * 2 on.
     */
    private static final int SX_HEIGHT_OFFSET = UL_CODE_PAGE_RANGE_2_OFFSET + 4;
    private static final int S_CAP_HEIGHT_OFFSET = SX_HEIGHT_OFFSET + 2;
    private static final int US_DEFAULT_CHAR_OFFSET = S_CAP_HEIGHT_OFFSET + 2;
    private static final int US_BREAK_CHAR_OFFSET = US_DEFAULT_CHAR_OFFSET + 2;
    /**
     * usMaxContext at 94 ends a version 2 to 4 table at 96 bytes.
     */
    private static final int US_MAX_CONTEXT_OFFSET = US_BREAK_CHAR_OFFSET + 2;

    /**
     * Read as an unsigned 16-bit word; its value decides which tail fields the constructor reads,
     * and so which array lengths it accepts.
     */
    private int version;
    /**
     * Fields typed short hold signed 16-bit values, int fields hold unsigned 16-bit values from 0
     * to 65535, and long fields hold unsigned 32-bit values, matching the read and write calls
     * each one uses.
     */
    private short xAvgCharWidth;
    private int usWeightClass;
    private int usWidthClass;
    private int fsType;
    private short ySubscriptXSize;
    private short ySubscriptYSize;
    private short ySubscriptXOffset;
    private short ySubscriptYOffset;
    private short ySuperscriptXSize;
    private short ySuperscriptYSize;
    private short ySuperscriptXOffset;
    private short ySuperscriptYOffset;
    private short yStrikeoutSize;
    private short yStrikeoutPosition;
    private short sFamilyClass;
    /**
     * Exactly ten bytes after construction, and setPanose refuses any other length.
     */
    private byte[] panose;
    private long ulUnicodeRange1;
    private long ulUnicodeRange2;
    private long ulUnicodeRange3;
    private long ulUnicodeRange4;
    /**
     * Four bytes, the length fixed by ACH_VEND_ID_LENGTH.
     */
    private byte[] achVendId;
    private int fsSelection;
    private int usFirstCharIndex;
    private int usLastCharIndex;
    private short sTypoAscender;
    private short sTypoDescender;
    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    /**
     * Left at 0 for a version 0 table, since the constructor does not read them then.
     */
    private long ulCodePageRange1;
    private long ulCodePageRange2;
    /**
     * This field and the four below it stay 0 unless the version is 2 or later.
     */
    private short sxHeight;
    private short sCapHeight;
    private int usDefaultChar;
    private int usBreakChar;
    private int usMaxContext;


    public int getVersion() { return version; }
    /**
     * Writes only the version word: it does not re-read the table, change its length, or load or
     * clear the tail fields that a different version would carry.
     */
    public void setVersion(int version) {
        writeUShort(VERSION_OFFSET, version);
        this.version = version;
    }
    public short getXAvgCharWidth() { return xAvgCharWidth; }
    /**
     * Like every setter here, this writes the bytes before updating the field, so if the write
     * throws, the field and its getter keep the old value.
     */
    public void setXAvgCharWidth(short xAvgCharWidth) {
        writeShort(X_AVG_CHAR_WIDTH_OFFSET, xAvgCharWidth);
        this.xAvgCharWidth = xAvgCharWidth;
    }
    public int getUsWeightClass() { return usWeightClass; }

    public void setUsWeightClass(int usWeightClass) {
        writeUShort(US_WEIGHT_CLASS_OFFSET, usWeightClass);
        this.usWeightClass = usWeightClass;
    }

    public int getUsWidthClass() { return usWidthClass; }
    public void setUsWidthClass(int usWidthClass) {
        writeUShort(US_WIDTH_CLASS_OFFSET, usWidthClass);
        this.usWidthClass = usWidthClass;
    }
    public int getFsType() { return fsType; }
    public void setFsType(int fsType) {
        writeUShort(FS_TYPE_OFFSET, fsType);
        this.fsType = fsType;
    }
    public short getYSubscriptXSize() { return ySubscriptXSize; }
    public void setYSubscriptXSize(short ySubscriptXSize) {
        writeShort(Y_SUBSCRIPT_X_SIZE_OFFSET, ySubscriptXSize);
        this.ySubscriptXSize = ySubscriptXSize;
    }
    public short getYSubscriptYSize() { return ySubscriptYSize; }
    public void setYSubscriptYSize(short ySubscriptYSize) {
        writeShort(Y_SUBSCRIPT_Y_SIZE_OFFSET, ySubscriptYSize);
        this.ySubscriptYSize = ySubscriptYSize;
    }
    public short getYSubscriptXOffset() { return ySubscriptXOffset; }
    public void setYSubscriptXOffset(short ySubscriptXOffset) {
        writeShort(Y_SUBSCRIPT_X_OFFSET, ySubscriptXOffset);
        this.ySubscriptXOffset = ySubscriptXOffset;
    }
    public short getYSubscriptYOffset() { return ySubscriptYOffset; }
    public void setYSubscriptYOffset(short ySubscriptYOffset) {
        writeShort(Y_SUBSCRIPT_Y_OFFSET, ySubscriptYOffset);
        this.ySubscriptYOffset = ySubscriptYOffset;
    }
    public short getYSuperscriptXSize() { return ySuperscriptXSize; }
    public void setYSuperscriptXSize(short ySuperscriptXSize) {
        writeShort(Y_SUPERSCRIPT_X_SIZE_OFFSET, ySuperscriptXSize);
        this.ySuperscriptXSize = ySuperscriptXSize;
    }
    public short getYSuperscriptYSize() { return ySuperscriptYSize; }
    public void setYSuperscriptYSize(short ySuperscriptYSize) {
        writeShort(Y_SUPERSCRIPT_Y_SIZE_OFFSET, ySuperscriptYSize);
        this.ySuperscriptYSize = ySuperscriptYSize;
    }
    public short getYSuperscriptXOffset() { return ySuperscriptXOffset; }
    public void setYSuperscriptXOffset(short ySuperscriptXOffset) {
        writeShort(Y_SUPERSCRIPT_X_OFFSET, ySuperscriptXOffset);
        this.ySuperscriptXOffset = ySuperscriptXOffset;
    }
    public short getYSuperscriptYOffset() { return ySuperscriptYOffset; }
    public void setYSuperscriptYOffset(short ySuperscriptYOffset) {
        writeShort(Y_SUPERSCRIPT_Y_OFFSET, ySuperscriptYOffset);
        this.ySuperscriptYOffset = ySuperscriptYOffset;
    }
    public short getYStrikeoutSize() { return yStrikeoutSize; }
    public void setYStrikeoutSize(short yStrikeoutSize) {
        writeShort(Y_STRIKEOUT_SIZE_OFFSET, yStrikeoutSize);
        this.yStrikeoutSize = yStrikeoutSize;
    }
    public short getYStrikeoutPosition() { return yStrikeoutPosition; }
    public void setYStrikeoutPosition(short yStrikeoutPosition) {
        writeShort(Y_STRIKEOUT_POSITION_OFFSET, yStrikeoutPosition);
        this.yStrikeoutPosition = yStrikeoutPosition;
    }
    public short getSFamilyClass() { return sFamilyClass; }
    public void setSFamilyClass(short sFamilyClass) {
        writeShort(S_FAMILY_CLASS_OFFSET, sFamilyClass);
        this.sFamilyClass = sFamilyClass;
    }
    public byte[] getPanose() { return panose; }
    public void setPanose(byte[] panose) {
        // Both checks run before any byte is written, so a null or wrong-length array throws and
        // leaves both the table bytes and the field unchanged.
        if (panose == null) throw new ArgumentNullException("value");
        if (panose.length != 10) throw new ArgumentException("Length must be 10");
        // Copies the ten bytes one at a time into offsets 32 to 41.
        for (int i = 0; i < 10; i++) writeByte(PANOSE_OFFSET + i, panose[i]);
        // The caller's array itself becomes the field, so changing it afterwards alters what
        // getPanose returns but not the bytes already written.
        this.panose = panose;
    }
    public long getUlUnicodeRange1() { return ulUnicodeRange1; }
    public void setUlUnicodeRange1(long ulUnicodeRange1) {
        // Writes an unsigned 32-bit value at offset 42; the other three range setters write at 46,
        // 50 and 54.
        writeULong(UL_UNICODE_RANGE_1_OFFSET, ulUnicodeRange1);
        this.ulUnicodeRange1 = ulUnicodeRange1;
    }
    public long getUlUnicodeRange2() { return ulUnicodeRange2; }
    public void setUlUnicodeRange2(long ulUnicodeRange2) {
        writeULong(UL_UNICODE_RANGE_2_OFFSET, ulUnicodeRange2);
        this.ulUnicodeRange2 = ulUnicodeRange2;
    }
    public long getUlUnicodeRange3() { return ulUnicodeRange3; }
    public void setUlUnicodeRange3(long ulUnicodeRange3) {
        writeULong(UL_UNICODE_RANGE_3_OFFSET, ulUnicodeRange3);
        this.ulUnicodeRange3 = ulUnicodeRange3;
    }
    public long getUlUnicodeRange4() { return ulUnicodeRange4; }
    public void setUlUnicodeRange4(long ulUnicodeRange4) {
        writeULong(UL_UNICODE_RANGE_4_OFFSET, ulUnicodeRange4);
        this.ulUnicodeRange4 = ulUnicodeRange4;
    }
    public byte[] getAchVendId() { return achVendId; }
    public void setAchVendId(byte[] achVendId) {
        // Uses the same checks and order as setPanose, with a required length of exactly four:
        // nothing is written when either check fails, and the passed array is kept as the field.
        if (achVendId == null) throw new ArgumentNullException("value");
        if (achVendId.length != ACH_VEND_ID_LENGTH)
            throw new ArgumentException("Length must be " + ACH_VEND_ID_LENGTH);
        for (int i = 0; i < ACH_VEND_ID_LENGTH; i++) writeByte(ACH_VEND_ID_OFFSET + i, achVendId[i]);
        this.achVendId = achVendId;
    }
    public int getFsSelection() { return fsSelection; }
    public void setFsSelection(int fsSelection) {
        writeUShort(FS_SELECTION_OFFSET, fsSelection);
        this.fsSelection = fsSelection;
    }
    public int getUsFirstCharIndex() { return usFirstCharIndex; }
    public void setUsFirstCharIndex(int usFirstCharIndex) {
        writeUShort(US_FIRST_CHAR_INDEX_OFFSET, usFirstCharIndex);
        this.usFirstCharIndex = usFirstCharIndex;
    }
    public int getUsLastCharIndex() { return usLastCharIndex; }
    public void setUsLastCharIndex(int usLastCharIndex) {
        writeUShort(US_LAST_CHAR_INDEX_OFFSET, usLastCharIndex);
        this.usLastCharIndex = usLastCharIndex;
    }
    public short getSTypoAscender() { return sTypoAscender; }
    public void setSTypoAscender(short sTypoAscender) {
        writeShort(S_TYPO_ASCENDER_OFFSET, sTypoAscender);
        this.sTypoAscender = sTypoAscender;
    }
    public short getSTypoDescender() { return sTypoDescender; }
    public void setSTypoDescender(short sTypoDescender) {
        writeShort(S_TYPO_DESCENDER_OFFSET, sTypoDescender);
        this.sTypoDescender = sTypoDescender;
    }
    public short getSTypoLineGap() { return sTypoLineGap; }
    public void setSTypoLineGap(short sTypoLineGap) {
        writeShort(S_TYPO_LINE_GAP_OFFSET, sTypoLineGap);
        this.sTypoLineGap = sTypoLineGap;
    }
    public int getUsWinAscent() { return usWinAscent; }
    public void setUsWinAscent(int usWinAscent) {
        writeUShort(US_WIN_ASCENT_OFFSET, usWinAscent);
        this.usWinAscent = usWinAscent;
    }
    public int getUsWinDescent() { return usWinDescent; }
    public void setUsWinDescent(int usWinDescent) {
        writeUShort(US_WIN_DESCENT_OFFSET, usWinDescent);
        this.usWinDescent = usWinDescent;
    }
    public long getUlCodePageRange1() { return ulCodePageRange1; }
    public void setUlCodePageRange1(long ulCodePageRange1) {
        // Offset 78 lies inside the data only for a version 1 or later table, which the
        // constructor has checked to be at least 86 bytes long.
        writeULong(UL_CODE_PAGE_RANGE_1_OFFSET, ulCodePageRange1);
        this.ulCodePageRange1 = ulCodePageRange1;
    }
    public long getUlCodePageRange2() { return ulCodePageRange2; }
    public void setUlCodePageRange2(long ulCodePageRange2) {
        writeULong(UL_CODE_PAGE_RANGE_2_OFFSET, ulCodePageRange2);
        this.ulCodePageRange2 = ulCodePageRange2;
    }
    public short getSxHeight() { return sxHeight; }
    public void setSxHeight(short sxHeight) {
        // Offset 86; like the other fields after it, this lies inside the data only when the table
        // is version 2 or later.
        writeShort(SX_HEIGHT_OFFSET, sxHeight);
        this.sxHeight = sxHeight;
    }
    public short getSCapHeight() { return sCapHeight; }
    public void setSCapHeight(short sCapHeight) {
        writeShort(S_CAP_HEIGHT_OFFSET, sCapHeight);
        this.sCapHeight = sCapHeight;
    }
    public int getUsDefaultChar() { return usDefaultChar; }
    public void setUsDefaultChar(int usDefaultChar) {
        writeUShort(US_DEFAULT_CHAR_OFFSET, usDefaultChar);
        this.usDefaultChar = usDefaultChar;
    }
    public int getUsBreakChar() { return usBreakChar; }
    public void setUsBreakChar(int usBreakChar) {
        writeUShort(US_BREAK_CHAR_OFFSET, usBreakChar);
        this.usBreakChar = usBreakChar;
    }
    public int getUsMaxContext() { return usMaxContext; }
    public void setUsMaxContext(int usMaxContext) {
        // Offset 94 is the last field this class keeps, and bytes 96 to 99 of a version 5 table
        // have no field or setter.
        writeUShort(US_MAX_CONTEXT_OFFSET, usMaxContext);
        this.usMaxContext = usMaxContext;
    }

    /**
     * Reads the fields in the exact order of their offsets, so each read lands at the offset its
     * setter later writes to; reordering any read would shift every field after it.
     */
    public OS2Table(byte[] data) {
        super("OS/2", data);
        // The reader starts at byte 0 of the same array given to TableBase and moves forward by
        // the size of each value it reads.
        ByteReader reader = new ByteReader(data);
        this.version = reader.readUShort();
        this.xAvgCharWidth = reader.readShort();
        this.usWeightClass = reader.readUShort();
        this.usWidthClass = reader.readUShort();
        this.fsType = reader.readUShort();
        this.ySubscriptXSize = reader.readShort();
        this.ySubscriptYSize = reader.readShort();
        this.ySubscriptXOffset = reader.readShort();
        this.ySubscriptYOffset = reader.readShort();
        this.ySuperscriptXSize = reader.readShort();
        this.ySuperscriptYSize = reader.readShort();
        this.ySuperscriptXOffset = reader.readShort();
        this.ySuperscriptYOffset = reader.readShort();
        this.yStrikeoutSize = reader.readShort();
        this.yStrikeoutPosition = reader.readShort();
        this.sFamilyClass = reader.readShort();

        this.panose = new byte[10];
        // Reads one byte for each element of the new ten-byte array, taking offsets 32 to 41.
        for (int i = 0; i < Array2.fromArray(this.panose).getLength(); i++)
            this.panose[i] = reader.readByte();

        this.ulUnicodeRange1 = reader.readULong();
        this.ulUnicodeRange2 = reader.readULong();
        this.ulUnicodeRange3 = reader.readULong();
        this.ulUnicodeRange4 = reader.readULong();

        this.achVendId = new byte[4];
        // Reads the four vendor ID bytes at offsets 58 to 61.
        for (int i = 0; i < Array2.fromArray(this.achVendId).getLength(); i++)
            this.achVendId[i] = reader.readByte();

        this.fsSelection = reader.readUShort();
        this.usFirstCharIndex = reader.readUShort();
        this.usLastCharIndex = reader.readUShort();

        this.sTypoAscender = reader.readShort();
        this.sTypoDescender = reader.readShort();
        this.sTypoLineGap = reader.readShort();

        this.usWinAscent = reader.readUShort();
        this.usWinDescent = reader.readUShort();

        // version 1 adds the code page ranges, version 2 and later the remaining fields
        if ((int) (getVersion() & 0xFFFF) > 0) {
            // For version 1, these two reads take offsets 78 to 85 and the reader stops at 86.
            this.ulCodePageRange1 = reader.readULong();
            this.ulCodePageRange2 = reader.readULong();

            // getVersion returns the value read at offset 0. For example, for version 3 this
            // branch runs, the five reads end at offset 96, and the next test fails.
            if ((int) (getVersion() & 0xFFFF) > 1) {
                this.sxHeight = reader.readShort();
                this.sCapHeight = reader.readShort();
                this.usDefaultChar = reader.readUShort();
                this.usBreakChar = reader.readUShort();
                this.usMaxContext = reader.readUShort();

                // Only version 5 or later passes this test, adding four bytes so that the reader
                // ends at 100.
                if ((int) (getVersion() & 0xFFFF) > 4) {
                    // usLowerOpticalPointSize and usUpperOpticalPointSize are read and not kept
                    reader.readUInt16();
                    reader.readUInt16();
                }
            }
        }

        // The read must consume the whole array: 78 bytes for version 0, 86 for version 1, 96 for
        // versions 2 to 4, 100 for version 5 or later. Any other length throws
        // InvalidOperationException.
        if (reader.getPosition() != data.length) {
            // This check runs after every field is set, but the throw means no table is returned
            // for the rejected array; for instance, a 100-byte array with version 2 stops at 96
            // and throws.
            throw new InvalidOperationException("Incorrect length of 'OS/2' table");
        }
    }
}
