/*
 * Serializes a CellStyle into a byte record made of a 4-byte flags word, 2 option bytes and then
 * optional blocks for font name, font properties, alignment, border, fill color and lock state.
 * Construction runs two passes that must agree. computeFlags decides which blocks apply, sets
 * their bits in flags and grows the data length, and allocateRecord then sizes data and writes the
 * same blocks in the same order. Each writer advances the shared offset by exactly the size
 * computeFlags reserved for it. The Range constructor enables the last two blocks through
 * useExtended, and the CellStyle constructor in addFlags mode writes only the border block.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.common.system.StringUtils;

class StyleRecordWriter extends DataRecord2
{
    /**
     * Compressed bytes of a non-Latin-1 font name; null when the name fits Latin-1 or no font-name
     * block applies.
     */
    byte[] fontName;
    private CellStyle style;
    private long flags;
    private int options;
    /**
     * Write cursor into data, shared by the block writers and starting at 6 after flags and
     * options.
     */
    private int offset;
    private boolean useExtended;

    StyleRecordWriter(final Range range) {
        this.fontName = null;
        this.useExtended = true;
        // Option bit 0x2 is always set for ranges and 0x4 when the range has extra data; bit 0x1
        // is added later for a non-Latin-1 font name.
        this.options = 2;
        if (range.hasExtra) {
            this.options |= 0x4;
        }
        this.style = range.style;
        // The fixed part is 6 bytes, 4 for flags and 2 for options, and computeFlags must run
        // before allocateRecord because it grows this length.
        this.setDataLengthFromInt(6);
        this.computeFlags(false);
        this.allocateRecord(false);
    }

    StyleRecordWriter(final CellStyle cellStyle, final boolean addFlags) {
        // useExtended keeps its default false here, so the two useExtended blocks are never
        // written and options start at 0.
        this.fontName = null;
        this.style = cellStyle;
        this.setDataLengthFromInt(6);
        this.computeFlags(addFlags);
        this.allocateRecord(addFlags);
    }

    private void computeFlags(final boolean addFlags) {
        boolean useOriginal = false;
        // Starts with the 22 low bits set (0x3FFFFF); each group below sets its own group bit and
        // clears one low bit per attribute the style defines, and if no group applies the whole
        // word is reset to 0, which also stops allocateRecord from writing any block.
        this.flags = 4194303L;
        if (this.style != null) {
            if (addFlags) {
                if (this.style.hasFlag(16224)) {
                    useOriginal = true;
                    this.applyBorderFlags();
                    this.setDataLengthFromInt(this.getDataLength() + 8);
                }
            }
            else {
                if (this.style.hasFlag(16384)) {
                    useOriginal = true;
                    this.writeFontName();
                }
                if (this.style.hasFlag(20)) {
                    useOriginal = true;
                    this.applyShadowFlag();
                    // 118 is the fixed size of the block written by writeFontProperties.
                    this.setDataLengthFromInt(this.getDataLength() + 118);
                }
                if (this.useExtended && this.style.hasFlag(4161664)) {
                    useOriginal = true;
                    this.applyProtectionFlags();
                    this.setDataLengthFromInt(this.getDataLength() + 8);
                }
                if (this.style.hasFlag(16224)) {
                    useOriginal = true;
                    this.applyBorderFlags();
                    this.setDataLengthFromInt(this.getDataLength() + 8);
                }
                if (this.style.hasFlag(29360128)) {
                    useOriginal = true;
                    this.applyFillFlags();
                    this.setDataLengthFromInt(this.getDataLength() + 4);
                }
                if (this.useExtended && this.style.hasFlag(201326592)) {
                    useOriginal = true;
                    this.applyAlignmentFlags();
                    this.setDataLengthFromInt(this.getDataLength() + 2);
                }
            }
        }
        if (!useOriginal) {
            this.flags = 0L;
        }
    }

    private void writeFontName() {
        this.flags |= 0x2000000L;
        // Sets group bit 25 and clears bit 19 of the default low field.
        this.flags &= 0xFFF7FFFFL;
        final String name = this.style.getFontName();
        // A Latin-1 name takes only a 2-byte slot; otherwise the block holds a 2-byte length, a
        // 2-byte character count, a flag byte and the compressed bytes, 5 + n bytes in all.
        if (!StringUtils.isLatin1(name)) {
            this.fontName = StringRecordCodec.toCompressedBytes(name);
            this.options |= 0x1;
            this.setDataLengthFromInt(this.getDataLength() + (short)(5 + this.fontName.length));
        }
        else {
            this.setDataLengthFromInt(this.getDataLength() + 2);
        }
    }

    private void applyShadowFlag() {
        this.flags |= 0x4000000L;
    }

    private void applyProtectionFlags() {
        // Group bit 27; each present attribute clears one of bits 0 to 7 or bit 31, so with only
        // this group and hasFlag(32768) true the word becomes 0x83FFFFE.
        this.flags |= 0x8000000L;
        if (this.style.hasFlag(32768)) {
            this.flags &= 0xFFFFFFFEL;
        }
        if (this.style.hasFlag(65536)) {
            this.flags &= 0xFFFFFFFDL;
        }
        if (this.style.hasFlag(524288)) {
            this.flags &= 0xFFFFFFFBL;
        }
        if (this.style.hasFlag(262144)) {
            this.flags &= 0xFFFFFFF7L;
        }
        if (this.style.isHidden()) {
            this.flags &= 0xFFFFFFEFL;
        }
        if (this.style.hasFlag(131072)) {
            this.flags &= 0xFFFFFFDFL;
        }
        if (this.style.hasFlag(1048576)) {
            this.flags &= 0xFFFFFFBFL;
        }
        if (this.style.isMergeCell()) {
            this.flags &= 0xFFFFFF7FL;
        }
        if (this.style.hasFlag(2097152)) {
            this.flags &= 0x7FFFFFFFL;
        }
    }

    private void applyBorderFlags() {
        // Group bit 28; the four sides clear bits 10 to 13.
        this.flags |= 0x10000000L;
        if (this.style.hasFlag(256)) {
            this.flags &= 0xFFFFFBFFL;
        }
        if (this.style.hasFlag(512)) {
            this.flags &= 0xFFFFF7FFL;
        }
        if (this.style.hasFlag(1024)) {
            this.flags &= 0xFFFFEFFFL;
        }
        if (this.style.hasFlag(2048)) {
            this.flags &= 0xFFFFDFFFL;
        }
    }

    private void applyFillFlags() {
        // Group bit 29; the present fill attributes clear bits 16 to 18.
        this.flags |= 0x20000000L;
        if (this.style.hasFlag(4194304)) {
            this.flags &= 0xFFFEFFFFL;
        }
        if (this.style.hasFlag(8388608)) {
            this.flags &= 0xFFFDFFFFL;
        }
        if (this.style.hasFlag(16777216)) {
            this.flags &= 0xFFFBFFFFL;
        }
    }

    private void applyAlignmentFlags() {
        // Group bit 30; the present attributes clear bits 8 and 9.
        this.flags |= 0x40000000L;
        if (this.style.hasFlag(67108864)) {
            this.flags &= 0xFFFFFEFFL;
        }
        if (this.style.hasFlag(134217728)) {
            this.flags &= 0xFFFFFDFFL;
        }
    }

    private void allocateRecord(final boolean addFlags) {
        // For a Latin-1 font name plus borders the length is 6 + 2 + 8 = 16, with the font slot at
        // offset 6 and the border block at 8.
        this.data = new byte[this.getDataLength()];
        System.arraycopy(ByteConverter2.toBytes(this.flags), 0, this.data, 0, 4);
        System.arraycopy(ByteConverter2.toBytes(this.options), 0, this.data, 4, 2);
        // Blocks are written only when computeFlags kept a non-zero word, and the order below must
        // match computeFlags exactly, since offsets are never recomputed and a different order
        // would overwrite or overrun the space reserved for each block.
        if (this.style != null && (this.flags & 0xFFFFFFFFL) != 0x0L) {
            this.offset = 6;
            if (addFlags) {
                if (this.style.hasFlag(16224)) {
                    this.writeBorderRecord();
                }
            }
            else {
                if (this.style.hasFlag(16384)) {
                    this.writeFontNameRecord();
                }
                if (this.style.hasFlag(20)) {
                    this.writeFontProperties();
                }
                if (this.useExtended && this.style.hasFlag(4161664)) {
                    this.writeAlignmentRecord();
                }
                if (this.style.hasFlag(16224)) {
                    this.writeBorderRecord();
                }
                if (this.style.hasFlag(29360128)) {
                    this.writeColorRecord();
                }
                if (this.useExtended && this.style.hasFlag(201326592)) {
                    this.writeLockRecord();
                }
            }
        }
    }

    private void writeFontNameRecord() {
        if (this.fontName != null) {
            final String name = this.style.getFontName();
            // The stored length 5 + n equals what this branch consumes: 2 length bytes, 2 count
            // bytes, 1 flag byte and n name bytes.
            System.arraycopy(ByteConverter2.toBytes(5 + this.fontName.length), 0, this.data, this.offset, 2);
            this.offset += 2;
            System.arraycopy(ByteConverter2.toBytes(name.length()), 0, this.data, this.offset, 2);
            // The flag byte becomes 1 when the compressed form does not have one byte per
            // character.
            if (name.length() != this.fontName.length) {
                this.data[this.offset + 2] = 1;
            }
            this.offset += 3;
            System.arraycopy(this.fontName, 0, this.data, this.offset, this.fontName.length);
            this.offset += this.fontName.length;
        }
        else {
            // In the Latin-1 case byte 0 of the slot stays zero and byte 1 holds the color index,
            // with -1 stored as 0.
            this.data[this.offset + 1] = (byte)((this.style.getColorIndex() == -1) ? 0 : this.style.getColorIndex());
            ++this.offset;
            ++this.offset;
        }
    }

    private void writeFontProperties() {
        // Layout of the 118-byte block: 0-63 zero, 64-67 size, 68 style bits, 72-73 weight, 74-75
        // script, 76 underline, 80-83 charset, 88-99 three option words, 100-103 a weight-absent
        // word, 116-117 the value 1; bytes not written stay zero from the fresh array.
        for (int i = 0; i < 64; ++i) {
            this.data[this.offset + i] = 0;
        }
        if (this.style.hasFlag(1)) {
            // Size is stored times 20, so 11 becomes 220; without this attribute all four bytes
            // are 0xFF.
            System.arraycopy(ByteConverter2.toBytes(this.style.getFont().getSize() * 20), 0, this.data, this.offset + 64, 4);
        }
        else {
            this.data[this.offset + 64] = -1;
            this.data[this.offset + 65] = -1;
            this.data[this.offset + 66] = -1;
            this.data[this.offset + 67] = -1;
        }
        final byte[] data = this.data;
        final int n = this.offset + 68;
        // Italic sets 0x02 and strikeout 0x80 in the same byte.
        data[n] |= (byte)(this.style.getFont().isItalic() ? 2 : 0);
        final byte[] data2 = this.data;
        final int n2 = this.offset + 68;
        data2[n2] |= (byte)(this.style.getFont().isStrikeout() ? 128 : 0);
        if (this.style.hasFlag(4)) {
            final short val = (short)(this.style.getFont().isBold() ? 700 : 400);
            System.arraycopy(ByteConverter2.toBytes(val), 0, this.data, this.offset + 72, 2);
        }
        else {
            this.data[this.offset + 72] = -1;
            this.data[this.offset + 73] = -1;
        }
        // Script stays -1 unless the attribute is present and the font is subscript (2) or
        // superscript (1).
        int val2 = -1;
        if (this.style.hasFlag(8)) {
            if (this.style.getFont().isSubscript()) {
                val2 = 2;
            }
            else if (this.style.getFont().isSuperscript()) {
                val2 = 1;
            }
        }
        System.arraycopy(ByteConverter2.toBytes((short)val2), 0, this.data, this.offset + 74, 2);
        byte val3 = -1;
        if (this.style.hasFlag(6)) {
            // Underline types 1 to 4 map to 1, 2, 33 and 34; any other type, or an absent
            // attribute, leaves 0xFF.
            switch (this.style.getFont().getUnderlineType()) {
                case 1: {
                    val3 = 1;
                    break;
                }
                case 2: {
                    val3 = 2;
                    break;
                }
                case 3: {
                    val3 = 33;
                    break;
                }
                case 4: {
                    val3 = 34;
                    break;
                }
            }
        }
        this.data[this.offset + 76] = val3;
        for (int j = 0; j < 3; ++j) {
            this.data[this.offset + 77 + j] = 0;
        }
        int val4 = -1;
        if (this.style.hasFlag(3)) {
            val4 = this.style.resolve(this.style.getFont().getCharset(), 32767);
        }
        System.arraycopy(ByteConverter2.toBytes(val4), 0, this.data, this.offset + 80, 4);
        for (int k = 0; k < 4; ++k) {
            this.data[this.offset + 84 + k] = 0;
        }
        // Starts at 152 or 154 and drops bit 0x80 when hasFlag(7) is true, giving 24 or 26.
        int val5 = (this.style.hasFlag(4) || this.style.hasFlag(5)) ? 152 : 154;
        if (this.style.hasFlag(7)) {
            val5 &= 0xFFFFFF7F;
        }
        System.arraycopy(ByteConverter2.toBytes(val5), 0, this.data, this.offset + 88, 4);
        // These two words are 0 when the matching attribute is present and 1 otherwise.
        System.arraycopy(ByteConverter2.toBytes(this.style.hasFlag(8) ? 0 : 1), 0, this.data, this.offset + 92, 4);
        System.arraycopy(ByteConverter2.toBytes(this.style.hasFlag(6) ? 0 : 1), 0, this.data, this.offset + 96, 4);
        if (!this.style.hasFlag(4)) {
            this.data[this.offset + 100] = 1;
            this.data[this.offset + 101] = 0;
            this.data[this.offset + 102] = 0;
            this.data[this.offset + 103] = 0;
        }
        else {
            this.data[this.offset + 100] = 0;
            this.data[this.offset + 101] = 0;
            this.data[this.offset + 102] = 0;
            this.data[this.offset + 103] = 0;
        }
        for (int l = 0; l < 12; ++l) {
            this.data[this.offset + 104 + l] = 0;
        }
        System.arraycopy(ByteConverter2.toBytes((short)1), 0, this.data, this.offset + 116, 2);
        // Advances by exactly the 118 bytes computeFlags reserved.
        this.offset += 118;
    }

    private void writeAlignmentRecord() {
        // The 8-byte block: byte 0 packs the horizontal code (bits 0-2), wrap (0x08), the vertical
        // code (bits 4-6) and hidden (0x80); byte 1 holds rotation, byte 2 indent, shrink, merge
        // and wrap mode, and bytes 4-7 the full indent.
        int val = 0;
        if (this.style.hasFlag(32768)) {
            // Alignment values outside this table, like an absent attribute, leave horizontal code
            // 0.
            switch (this.style.getHorizontalAlign()) {
                case 257: {
                    val = 1;
                    break;
                }
                case 1802: {
                    val = 2;
                    break;
                }
                case 259: {
                    val = 3;
                    break;
                }
                case 1821: {
                    val = 5;
                    break;
                }
                case 1286: {
                    val = 6;
                    break;
                }
                case 807: {
                    val = 7;
                    break;
                }
                case 1284: {
                    val = 4;
                    break;
                }
            }
        }
        this.data[this.offset] = (byte)val;
        if (this.style.hasFlag(524288) && this.style.isWrapText()) {
            final byte[] data = this.data;
            final int offset = this.offset;
            data[offset] |= 0x8;
        }
        // The vertical code defaults to 2 both when the attribute is absent and when its value is
        // not in the table.
        int val2 = 2;
        if (this.style.hasFlag(65536)) {
            switch (this.style.getVerticalAlign()) {
                case 512: {
                    val2 = 0;
                    break;
                }
                case 1802: {
                    val2 = 1;
                    break;
                }
                case 528: {
                    val2 = 2;
                    break;
                }
                case 1821: {
                    val2 = 3;
                    break;
                }
                case 807: {
                    val2 = 4;
                    break;
                }
            }
        }
        final byte[] data2 = this.data;
        final int n = this.offset;
        data2[n] |= (byte)(val2 << 4);
        if (this.style.isHidden()) {
            final byte[] data3 = this.data;
            final int n2 = this.offset;
            data3[n2] |= (byte)128;
        }
        if (this.style.hasFlag(262144)) {
            int rot = this.style.getRotation();
            if (rot < 0) {
                // Negative rotations are shifted by 270, so -45 is stored as 225.
                rot += 270;
            }
            this.data[this.offset + 1] = (byte)rot;
        }
        // Byte 2 holds the indent capped at 15 (20 is stored as 15), while bytes 4-7 keep the
        // uncapped value.
        if (this.style.getIndent() <= 15) {
            this.data[this.offset + 2] = (byte)this.style.getIndent();
        }
        else {
            this.data[this.offset + 2] = 15;
        }
        if (this.style.isShrinkToFit()) {
            final byte[] data4 = this.data;
            final int n3 = this.offset + 2;
            data4[n3] |= (byte)16;
        }
        if (this.style.isMergeCell()) {
            final byte[] data5 = this.data;
            final int n4 = this.offset + 2;
            data5[n4] |= (byte)32;
        }
        // Wrap modes 0 to 2 go to bits 6-7 of byte 2; any other mode stores 0.
        if (this.style.hasFlag(2097152)) {
            int val3 = 0;
            switch (this.style.getWrapMode()) {
                case 0: {
                    val3 = 0;
                    break;
                }
                case 1: {
                    val3 = 1;
                    break;
                }
                case 2: {
                    val3 = 2;
                    break;
                }
            }
            final byte[] data6 = this.data;
            final int n5 = this.offset + 2;
            data6[n5] |= (byte)(val3 << 6);
        }
        System.arraycopy(ByteConverter2.toBytes(this.style.getIndent()), 0, this.data, this.offset + 4, 4);
        this.offset += 8;
    }

    private void writeBorderRecord() {
        // Each side has a 4-bit style field at bit 0, 4, 8 or 12 and a color field at bit 0, 7, 16
        // or 23; the values are ORed, so a style code above 15 overlaps the next side's field, and
        // side 2 with style 5 contributes 0x50.
        int borderStyles = 0;
        int colorRefs = 0;
        if (this.style.hasFlag(256)) {
            borderStyles |= this.style.getBorders().getBorder(1).getStyleCode();
            colorRefs |= this.style.resolve(this.style.getBorders().getBorder(1).cellRef, 64);
        }
        if (this.style.hasFlag(512)) {
            borderStyles |= this.style.getBorders().getBorder(2).getStyleCode() << 4;
            colorRefs |= this.style.resolve(this.style.getBorders().getBorder(2).cellRef, 64) << 7;
        }
        if (this.style.hasFlag(1024)) {
            borderStyles |= this.style.getBorders().getBorder(4).getStyleCode() << 8;
            colorRefs |= this.style.resolve(this.style.getBorders().getBorder(4).cellRef, 64) << 16;
        }
        if (this.style.hasFlag(2048)) {
            borderStyles |= this.style.getBorders().getBorder(8).getStyleCode() << 12;
            colorRefs |= this.style.resolve(this.style.getBorders().getBorder(8).cellRef, 64) << 23;
        }
        // Styles take 2 bytes and colors 4, followed by 2 zero bytes to fill the 8 reserved.
        System.arraycopy(ByteConverter2.toBytes((short)borderStyles), 0, this.data, this.offset, 2);
        System.arraycopy(ByteConverter2.toBytes(colorRefs), 0, this.data, this.offset + 2, 4);
        this.data[this.offset + 6] = 0;
        this.data[this.offset + 7] = 0;
        this.offset += 8;
    }

    private void writeColorRecord() {
        int val = 0;
        int ref = 0;
        if (this.style.hasFlag(4194304)) {
            // Reading order is placed from bit 10 upward in the first 2 bytes.
            val |= this.style.getReadingOrder() << 10;
        }
        System.arraycopy(ByteConverter2.toBytes((short)val), 0, this.data, this.offset, 2);
        final boolean[] inverse = {false};
        // The row color is resolved with limit 64 and the cell color with 65, both against the
        // style's range.
        final int rowColor = this.style.rowRef.resolve(this.style.getRange(), 64, true, inverse);
        final int combined = ref | rowColor;
        final boolean[] inverse2 = {false};
        final int cellColor = this.style.cellRef.resolve(this.style.getRange(), 65, true, inverse2);
        // two color indexes packed into one short: the second one starts at bit 7
        System.arraycopy(ByteConverter2.toBytes((short)(combined | cellColor << 7)), 0, this.data, this.offset + 2, 2);
        this.offset += 4;
    }

    private void writeLockRecord() {
        // Two bytes: bit 0 for locked and bit 1 for formula hidden, with the second byte left
        // zero.
        if (this.style.isLocked()) {
            final byte[] data = this.data;
            final int n = this.offset;
            data[n] |= 0x1;
        }
        if (this.style.isFormulaHidden()) {
            final byte[] data2 = this.data;
            final int n2 = this.offset;
            data2[n2] |= 0x2;
        }
        this.offset += 2;
    }
}
