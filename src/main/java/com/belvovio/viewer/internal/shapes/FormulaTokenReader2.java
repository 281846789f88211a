/*
 * Reads and patches a formula's token bytes through two cursors over one shared array: ptgPos
 * walks the token stream, and extraPos walks the extra-data area that starts where the token
 * stream ends. readBytes must run first, because it sets data and both cursors. Reference readers
 * decode 16-bit rows and 8-bit columns whose flag byte marks the relative parts, and they add the
 * given corrections; the push methods write values back in place or subtract corrections. The
 * methods that consume a token move ptgPos by that token's fixed size, so callers must invoke them
 * in stream order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.cells.engine.binary.system.lang.ByteConverter2;

class FormulaTokenReader2 extends FormulaTokenReader {

    @Override
    public boolean readBytes(byte[] bytes, int offset, int length) {
        data = bytes;
        // A negative length means the stream has a 16-bit size prefix: with offset 10 and a prefix
        // of 0x20, ptgPos becomes 12 and ptgEnd becomes 44. Otherwise length is used directly as
        // the end index, not as a count.
        if (length < 0) {
            ptgPos = offset + 2;
            ptgEnd = ptgPos + (ByteConverter2.readUInt16(data, offset) & 0xFFFF);
        } else {
            ptgPos = offset;
            ptgEnd = length;
        }
        // The extra data area begins right after the last token byte.
        extraPos = ptgEnd;
        // Returns true when the declared token end lies past the array.
        return ptgEnd > bytes.length;
    }

    @Override
    public int readWord() {
        return 4;
    }

    @Override
    public int readInt32() {
        return 8;
    }

    @Override
    public int readInt16() {
        int result = ByteConverter2.readUInt16(data, ptgPos) & 0xFFFF;
        ptgPos += 2;
        return result;
    }

    @Override
    public int readUByte() {
        // Reads one unsigned byte at ptgPos and advances the cursor by two.
        int result = (data[ptgPos] & 0xff) & 0xff;
        ptgPos += 2;
        return result;
    }

    @Override
    public byte readByte() {
        return data[ptgPos + 3];
    }

    @Override
    public byte peekByte() {
        return data[ptgPos + 5];
    }

    @Override
    public byte readSignedByte() {
        return data[ptgPos + 7];
    }

    /**
     * Read a value token.
     */
    @Override
    public Anchor popValue() {
        // With ptgPos at 12, the cursor moves to 17, the 16-bit value comes from 13–14 and the
        // byte from 15.
        ptgPos += 5;
        return Anchor.of(
            ByteConverter2.readUInt16(data, ptgPos - 4) & 0xFFFF,
            (data[ptgPos - 2] & 0xff) & 0xff);
    }

    /**
     * Read an operand token.
     */
    @Override
    public Anchor popOperand() {
        // The second value is the signed 16-bit word at the old ptgPos+3, masked with 0xC0FF so
        // that only the low byte and the top two flag bits remain.
        ptgPos += 5;
        return Anchor.of(
            ByteConverter2.readUInt16(data, ptgPos - 4) & 0xFFFF,
            ByteConverter2.readInt16(data, ptgPos - 2) & 0xC0FF);
    }

    @Override
    public void pushValue(Anchor value) {
        // Writes getFirst and getThird as two consecutive shorts starting at ptgPos itself, not at
        // ptgPos+1.
        ByteWriter.writeShort(data, ptgPos, (short) value.getFirst());
        ByteWriter.writeShort(data, ptgPos + 2, (short) value.getThird());
        ptgPos += 4;
    }

    /**
     * Push a reference token.
     */
    @Override
    public void pushReference(int row, int col) {
        // A negative row or column leaves the existing bytes untouched, and only the low byte of
        // the column is stored.
        if (row > -1) ByteWriter.writeShort(data, ptgPos, (short) row);
        if (col > -1) data[ptgPos + 2] = (byte) col;
        ptgPos += 4;
    }

    @Override
    public Anchor readArea(int rowIndexCorrection, int colIndexCorrection) {
        // The row is at +1..+2, the column byte at +3 and the flag byte at +4; bit 0x80 marks a
        // relative row and 0x40 a relative column.
        int row = ByteConverter2.readUInt16(data, ptgPos + 1) & 0xFFFF;
        int col = (data[ptgPos + 4] & 0xff & 0xff) & 0xC0;
        // Relative parts get the correction added, with rows wrapping at 16 bits and columns at 8
        // bits. For example, row 5, column 2, flags 0xC0 and corrections 3 and 1 give row 8 and
        // column 0xC003, with the flags kept in bits 14–15.
        if ((col & 0x80) != 0) row = (row + rowIndexCorrection) & 0xFFFF;
        if ((col & 0x40) != 0)
            col = (col << 8) | ((((data[ptgPos + 3] & 0xff) & 0xff) + colIndexCorrection) & 0xFF);
        else col = (col << 8) | ((data[ptgPos + 3] & 0xff) & 0xff);

        ptgPos += 5;
        return Anchor.of(row, col);
    }

    @Override
    public void pushNumberPair(int rowIndexCorrection, int colIndexCorrection) {
        // The reverse of readArea on a block laid out as row at 0, column at +2 and flags at +3.
        // The correction is subtracted only where the matching flag bit is set, and the result
        // wraps, so row 2 minus 5 is stored as 0xFFFD.
        if (rowIndexCorrection != 0 && (((data[ptgPos + 3] & 0xff) & 0xff) & 0x80) != 0) {
            ByteWriter.writeShort(data, ptgPos,
                (short) (((ByteConverter2.readUInt16(data, ptgPos) & 0xFFFF) - rowIndexCorrection) & 0xFFFF));
        }
        if (colIndexCorrection != 0 && (((data[ptgPos + 3] & 0xff) & 0xff) & 0x40) != 0) {
            data[ptgPos + 2] = (byte) ((((data[ptgPos + 2] & 0xff) & 0xff) - colIndexCorrection) & 0xFF);
        }
        ptgPos += 4;
    }

    @Override
    public Anchor readNameRef(FormulaTokenBase refData) {
        // The sheet index is at +1, the row at +3, the column at +5 and the flags at +6.
        // Corrections from refData apply only when it is flagged; otherwise the raw row and column
        // are kept with their flag bits.
        int row = ByteConverter2.readUInt16(data, ptgPos + 3) & 0xFFFF;
        int col = (data[ptgPos + 6] & 0xff & 0xff) & 0xC0;
        if (refData.flagged) {
            if ((col & 0x80) != 0) row = (row + refData.row) & 0xFFFF;
            if ((col & 0x40) != 0)
                col = (col << 8) | ((((data[ptgPos + 5] & 0xff) & 0xff) + refData.column) & 0xFF);
            else col = (col << 8) | ((data[ptgPos + 5] & 0xff) & 0xff);
        } else {
            col = (col << 8) | ((data[ptgPos + 5] & 0xff) & 0xff);
        }
        ptgPos += 7;
        // For kind 3, the index is resolved through refData's sheet list to a sheet object; for
        // other kinds, the raw index is returned.
        if (refData.getKind() != 3)
            return Anchor.of(ByteConverter2.readUInt16(data, ptgPos - 6) & 0xFFFF, row, col);
        else
            return Anchor.of(refData.getSheetList().getSheets().get(ByteConverter2.readUInt16(data, ptgPos - 6) & 0xFFFF), row, col);
    }

    @Override
    public Anchor peekValue() {
        // Reads two 16-bit rows and two signed 16-bit columns with no flag masking, and advances
        // nine bytes despite the method's name.
        int row1 = ByteConverter2.readUInt16(data, ptgPos + 1) & 0xFFFF;
        int row2 = ByteConverter2.readUInt16(data, ptgPos + 3) & 0xFFFF;
        short col1 = ByteConverter2.readInt16(data, ptgPos + 5);
        short col2 = ByteConverter2.readInt16(data, ptgPos + 7);
        ptgPos += 9;
        return Anchor.of(row1, col1, row2, col2);
    }

    @Override
    public void pushToken(Anchor value) {
        // Writes the four Anchor parts as four consecutive shorts in an 8-byte block.
        ByteWriter.writeShort(data, ptgPos, (short) value.getFirst());
        ByteWriter.writeShort(data, ptgPos + 2, (short) value.getSecond());
        ByteWriter.writeShort(data, ptgPos + 4, (short) value.getThird());
        ByteWriter.writeShort(data, ptgPos + 6, (short) value.getFourth());
        ptgPos += 8;
    }

    @Override
    public void pushArea(int row1, int row2, int col1, int col2) {
        // Negative arguments skip their field. The first two are written as 16-bit values and the
        // last two only as their low byte.
        if (row1 > -1) ByteWriter.writeShort(data, ptgPos, (short) row1);
        if (col1 > -1) ByteWriter.writeShort(data, ptgPos + 2, (short) col1);
        if (row2 > -1) data[ptgPos + 4] = (byte) row2;
        if (col2 > -1) data[ptgPos + 6] = (byte) col2;
        ptgPos += 8;
    }

    @Override
    public Anchor readRelativeArea(int rowIndexCorrection, int colIndexCorrection) {
        // Each corner has its own flags: the first corner uses row +1, column +5 and flags +6, and
        // the second uses row +3, column +7 and flags +8. Each flag byte decides independently
        // whether that corner's row and column get the correction.
        int col1 = 0;
        int row1 = ByteConverter2.readUInt16(data, ptgPos + 1) & 0xFFFF;
        col1 = (data[ptgPos + 6] & 0xff & 0xff) & 0xC0;
        if ((col1 & 0x80) != 0) row1 = (row1 + rowIndexCorrection) & 0xFFFF;
        if ((col1 & 0x40) != 0)
            col1 = (col1 << 8) | ((((data[ptgPos + 5] & 0xff) & 0xff) + colIndexCorrection) & 0xFF);
        else col1 = (col1 << 8) | ((data[ptgPos + 5] & 0xff) & 0xff);

        int row2 = ByteConverter2.readUInt16(data, ptgPos + 3) & 0xFFFF;
        int col2 = (data[ptgPos + 8] & 0xff & 0xff) & 0xC0;
        if ((col2 & 0x80) != 0) row2 = (row2 + rowIndexCorrection) & 0xFFFF;
        if ((col2 & 0x40) != 0)
            col2 = (col2 << 8) | ((((data[ptgPos + 7] & 0xff) & 0xff) + colIndexCorrection) & 0xFF);
        else col2 = (col2 << 8) | ((data[ptgPos + 7] & 0xff) & 0xff);

        ptgPos += 9;
        return Anchor.of(row1, col1, row2, col2);
    }

    @Override
    public void pushCellPair(int rowIndexCorrection, int colIndexCorrection) {
        // On the layout row1 0, row2 +2, col1 +4, flags1 +5, col2 +6, flags2 +7, the same row and
        // column correction is subtracted from each corner whose flag bit is set. A zero
        // correction skips that pass.
        if (rowIndexCorrection != 0) {
            if ((((data[ptgPos + 5] & 0xff) & 0xff) & 0x80) != 0) {
                ByteWriter.writeShort(data, ptgPos,
                    (short) (((ByteConverter2.readUInt16(data, ptgPos) & 0xFFFF) - rowIndexCorrection) & 0xFFFF));
            }
            if ((((data[ptgPos + 7] & 0xff) & 0xff) & 0x80) != 0) {
                ByteWriter.writeShort(data, ptgPos + 2,
                    (short) (((ByteConverter2.readUInt16(data, ptgPos + 2) & 0xFFFF) - rowIndexCorrection) & 0xFFFF));
            }
        }
        if (colIndexCorrection != 0) {
            if ((((data[ptgPos + 5] & 0xff) & 0xff) & 0x40) != 0) {
                data[ptgPos + 4] = (byte) ((((data[ptgPos + 4] & 0xff) & 0xff) - colIndexCorrection) & 0xFF);
            }
            if ((((data[ptgPos + 7] & 0xff) & 0xff) & 0x40) != 0) {
                data[ptgPos + 6] = (byte) ((((data[ptgPos + 6] & 0xff) & 0xff) - colIndexCorrection) & 0xFF);
            }
        }
        ptgPos += 8;
    }

    @Override
    public void pushRange(int rowIndexStartCorrection, int colIndexStartCorrection, int rowIndexEndCorrection, int colIndexEndCorrection) {
        // Like pushCellPair, but start and end corners take separate corrections, so a range can
        // shift its ends by different amounts.
        if (rowIndexStartCorrection != 0 && (((data[ptgPos + 5] & 0xff) & 0xff) & 0x80) != 0) {
            ByteWriter.writeShort(data, ptgPos,
                (short) (((ByteConverter2.readUInt16(data, ptgPos) & 0xFFFF) - rowIndexStartCorrection) & 0xFFFF));
        }
        if (rowIndexEndCorrection != 0 && (((data[ptgPos + 7] & 0xff) & 0xff) & 0x80) != 0) {
            ByteWriter.writeShort(data, ptgPos + 2,
                (short) (((ByteConverter2.readUInt16(data, ptgPos + 2) & 0xFFFF) - rowIndexEndCorrection) & 0xFFFF));
        }
        if (colIndexStartCorrection != 0 && (((data[ptgPos + 5] & 0xff) & 0xff) & 0x40) != 0) {
            data[ptgPos + 4] = (byte) ((((data[ptgPos + 4] & 0xff) & 0xff) - colIndexStartCorrection) & 0xFF);
        }
        if (colIndexEndCorrection != 0 && (((data[ptgPos + 7] & 0xff) & 0xff) & 0x40) != 0) {
            data[ptgPos + 6] = (byte) ((((data[ptgPos + 6] & 0xff) & 0xff) - colIndexEndCorrection) & 0xFF);
        }
        ptgPos += 8;
    }

    @Override
    public Anchor readRelativeNameRef(FormulaTokenBase refData) {
        // The sheet index is at +1, the rows at +3 and +5, the columns at +7 and +9, and their
        // flag bytes at +8 and +10. Without the flag, the columns keep their top two flag bits
        // shifted into bits 14–15 but get no correction.
        int row1 = ByteConverter2.readUInt16(data, ptgPos + 3) & 0xFFFF;
        int row2 = ByteConverter2.readUInt16(data, ptgPos + 5) & 0xFFFF;
        int col1 = 0;
        int col2 = 0;

        if (refData.flagged) {
            col1 = (data[ptgPos + 8] & 0xff & 0xff) & 0xC0;
            col2 = (data[ptgPos + 10] & 0xff & 0xff) & 0xC0;
            if ((col1 & 0x80) != 0) row1 = (row1 + refData.row) & 0xFFFF;
            if ((col1 & 0x40) != 0)
                col1 = (col1 << 8) | ((((data[ptgPos + 7] & 0xff) & 0xff) + refData.column) & 0xFF);
            else col1 = (col1 << 8) | ((data[ptgPos + 7] & 0xff) & 0xff);

            if ((col2 & 0x80) != 0) row2 = (row2 + refData.row) & 0xFFFF;
            if ((col2 & 0x40) != 0)
                col2 = (col2 << 8) | ((((data[ptgPos + 9] & 0xff) & 0xff) + refData.column) & 0xFF);
            else col2 = (col2 << 8) | ((data[ptgPos + 9] & 0xff) & 0xff);
        } else {
            col1 = ((data[ptgPos + 8] & 0xff & 0xff) & 0xC0) << 8;
            col1 = col1 | ((data[ptgPos + 7] & 0xff) & 0xff);
            col2 = ((data[ptgPos + 10] & 0xff & 0xff) & 0xC0) << 8;
            col2 = col2 | ((data[ptgPos + 9] & 0xff) & 0xff);
        }
        ptgPos += 11;

        if (refData.getKind() != 3)
            return Anchor.of(ByteConverter2.readUInt16(data, ptgPos - 10) & 0xFFFF, row1, col1, row2, col2);
        else
            return Anchor.of(refData.getSheetList().getSheets().get(ByteConverter2.readUInt16(data, ptgPos - 10) & 0xFFFF), row1, col1, row2, col2);
    }

    @Override
    public int readCount() {
        // Returns the low seven bits of the byte after the current position, without moving
        // ptgPos.
        return ((data[ptgPos + 1] & 0xff) & 0xff) & 0x7F;
    }

    @Override
    public long readLong() {
        // Returns 0 once the extra area is exhausted, which also covers a formula with no extra
        // data.
        if (extraPos >= data.length) return 0;
        extraPos += 3;
        // Consumes three bytes: a byte, then a 16-bit word. Both are incremented, and the word
        // goes in the high 32 bits. For example, byte 2 and word 4 give (5 << 32) | 3.
        return (long) ((ByteConverter2.readUInt16(data, extraPos - 2) & 0xFFFF) + 1) << 32
            | ((data[extraPos - 3] & 0xff) & 0xff) + 1;
    }

    @Override
    public Expression readFormulaPart() {
        // The type byte selects the entry's layout. Numeric, boolean and error entries take nine
        // bytes, with the type byte followed by an 8-byte payload; a string entry takes one byte
        // and then whatever readString consumes.
        switch (data[extraPos]) {
            case 0:
                extraPos += 9;
                return NumberValue.ZERO;
            case 1: {
                extraPos += 9;
                double number = ByteConverter2.readDouble(data, extraPos - 8);
                // A NaN payload is reported as the NUM error rather than as a number.
                if (Double.isNaN(number))
                    return ErrorValue.NUM;
                else
                    return new NumberValue(number);
            }
            case 2: {
                extraPos++;
                String formula = readString();
                return new CellKey(formula);
            }
            case 4: {
                extraPos += 9;
                return data[extraPos - 8] != 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
            }
            case 16: {
                extraPos += 9;
                return ErrorValue.fromCode(data[extraPos - 8]);
            }
            default: {
                // An unknown type byte leaves extraPos where it is, so the entry is not skipped.
                DebugLog.log("Unrecognized token in additional data: " + (data[extraPos] & 0xff));
                return EmptyValue.INSTANCE;
            }
        }
    }

    @Override
    public void readNextRecord() {
        ptgPos += 8;
    }

    public void skipArray() {
        // Both dimensions are stored minus one. A byte of 1 and a word of 0 give 2 columns by 1
        // row, so two entries are walked.
        int cols = ((data[extraPos] & 0xff) & 0xff) + 1;
        extraPos++;
        int rows = (ByteConverter2.readUInt16(data, extraPos) & 0xFFFF) + 1;
        extraPos += 2;

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                // Type 2 entries are variable length and are handed to pushBoolean(true) after
                // their type byte; every other entry is skipped as nine fixed bytes.
                if (data[extraPos] == 2) {
                    extraPos++;
                    pushBoolean(true);
                } else {
                    extraPos += 9;
                }
            }
        }
    }

    @Override
    public String booleanToString(boolean skip) {
        if (skip) {
            return readString();
        } else {
            try {
                // An inline string is a count byte, then a mode byte, then the characters.
                int count = (data[ptgPos] & 0xff) & 0xff;
                ptgPos++;
                String result;
                // With mode 0 the count is used as a byte length. In Unicode mode the count is
                // doubled, so three characters take six bytes and ptgPos ends eight bytes past the
                // count byte.
                if (data[ptgPos] == 0) { // Not high byte mode
                    result = StringRecordCodec.decodeUtf16(data, ptgPos + 1, count);
                } else { // Unicode mode
                    count = count << 1;
                    result = Encoding2.forUnicode().decode2(data, ptgPos + 1, count);
                }
                ptgPos += 1 + count;
                return result;
            } catch (Exception e) {
                // Any decoding failure, including running past the array, is reported as a format
                // error with code 5.
                throw new FormatException2(5, "Invalid formula[string value]");
            }
        }
    }

    @Override
    public void pushBoolean(boolean skipString) {
        if (skipString) {
            skipStringData();
        } else {
            // Advances over an inline string using the same count and mode layout as
            // booleanToString, but without decoding it.
            int count = (data[ptgPos] & 0xff) & 0xff;
            ptgPos++;
            if (data[ptgPos] != 0) // Unicode mode
            {
                count = count << 1;
            }
            ptgPos += 1 + count;
        }
    }

    @Override
    public boolean visitExp() {
        ptgPos += 5;
        return true;
    }

    @Override
    public boolean visitTbl() {
        ptgPos += 5;
        return true;
    }

    @Override
    public boolean visitFunc() {
        // The function's constant data lives in the extra area, so it is skipped there before the
        // token itself is passed.
        skipArray();
        ptgPos += 8;
        return true;
    }

    @Override
    public boolean visitRefFunc() {
        ptgPos += 5;
        return true;
    }

    @Override
    public boolean visitAreaFunc() {
        ptgPos += 9;
        return true;
    }

    @Override
    public boolean visitNameRef() {
        ptgPos += 5;
        return true;
    }

    @Override
    public boolean visitNameRefRel() {
        ptgPos += 9;
        return true;
    }

    @Override
    public boolean visitAreaRef() {
        ptgPos += 5;
        return true;
    }

    @Override
    public boolean visitAreaRefRel() {
        ptgPos += 9;
        return true;
    }

    @Override
    public boolean visitCellRef() {
        ptgPos += 7;
        // Inside an array, the attribute bytes that follow the token are skipped too; the same
        // rule applies to the other visitors that check inArray.
        if (inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override
    public boolean visitCellRefRel() {
        ptgPos += 11;
        if (inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override
    public boolean visitMemFunc() {
        ptgPos += 7;
        if (inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override
    public boolean visitMemFuncRel() {
        ptgPos += 11;
        if (inArray) {
            skipAttributes();
        }
        return true;
    }
}
