/*
 * Decodes and rewrites the tokens of a binary formula held in a byte array, using two cursors:
 * ptgPos walks the token stream and extraPos walks a block of extra data placed after it.
 * readBytes sets both cursors and must run before any other call. Read methods decode row and
 * column fields at fixed offsets past a one-byte token lead and advance ptgPos by the token size.
 * Push methods write rows and columns back in place without that lead byte, keeping the two flag
 * bits at the top of each column word. Relative variants shift flagged rows into a 20-bit range
 * and flagged columns into a 14-bit range.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.DebugLog;

class BinaryRecordReader2 extends FormulaTokenReader {
    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean readBytes(byte[] bytes, int offset, int length) {
        this.data = bytes;
        // A negative length means the token block is prefixed by its own size.
        if (length < 0) {
            // Skips the 4-byte size prefix, so the end is measured from the first token byte, and
            // extra data starts 4 bytes past that end; for example offset 10 with a stored size of
            // 20 gives ptgPos 14, ptgEnd 34 and extraPos 38.
            this.ptgPos = offset + 4;
            this.ptgEnd = this.ptgPos + ByteConverter2.readInt32(this.data, offset);
            this.extraPos = this.ptgEnd + 4;
            return false;
        }
        this.ptgPos = offset;
        // Here length is taken as an absolute end index rather than a count added to offset, and
        // extra data starts right at that end.
        this.ptgEnd = length;
        this.extraPos = this.ptgEnd;
        return false;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public int readWord() {
        // Fixed value, independent of the data; it equals the 6 bytes that pushValue and
        // pushReference advance.
        return 6;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public int readInt32() {
        // Fixed value; it equals the 12 bytes that pushToken and pushArea advance.
        return 12;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public int readInt16() {
        // Reads a 4-byte signed value at ptgPos and moves past all 4 bytes.
        int int16 = ByteConverter2.readInt32(this.data, this.ptgPos);
        this.ptgPos += 4;
        return int16;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public int readUByte() {
        // Keeps only the low 14 bits, dropping the two flag bits, so a stored 0xC005 yields 5; the
        // cursor moves 2 bytes.
        int uByte = ByteConverter2.readUInt16(this.data, this.ptgPos) & 0xffff & 16383;
        this.ptgPos += 2;
        return uByte;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public byte readByte() {
        // Peeks without moving the cursor; +5 is the high byte of the column word in the 6-byte
        // layout that pushReference writes.
        return this.data[this.ptgPos + 5];
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public byte peekByte() {
        // Peeks the high byte of the first column word in the 12-byte area layout (column at +8),
        // without moving the cursor.
        return this.data[this.ptgPos + 9];
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public byte readSignedByte() {
        // Peeks the high byte of the second column word in the 12-byte area layout (column at
        // +10), without moving the cursor.
        return this.data[this.ptgPos + 11];
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor popValue() {
        // Advances first and reads back, giving a 7-byte layout of one lead byte, a 4-byte row at
        // +1 and a 2-byte column at +5; from ptgPos 100 the row is read at 101, the column at 105,
        // and the cursor ends at 107.
        this.ptgPos += 7;
        return Anchor.of(ByteConverter2.readInt32(this.data, this.ptgPos - 6), ByteConverter2.readInt16(this.data, this.ptgPos - 2));
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor popOperand() {
        this.ptgPos += 7;
        // Same 7-byte layout and cursor step as popValue.
        return Anchor.of(ByteConverter2.readInt32(this.data, this.ptgPos - 6), ByteConverter2.readInt16(this.data, this.ptgPos - 2));
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushValue(Anchor value) {
        // Writes the 6-byte form with no lead byte, so ptgPos must already point at the row field;
        // the column is written as given, flag bits included.
        ByteWriter.writeInt32(this.data, this.ptgPos, value.getFirstRow());
        ByteWriter.writeInt16(this.data, this.ptgPos + 4, (short) value.getFirstColumn());
        this.ptgPos += 6;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushReference(int row, int col) {
        // A negative row or column leaves that field untouched, but the cursor still moves 6
        // bytes.
        if (row > -1) {
            ByteWriter.writeInt32(this.data, this.ptgPos, row);
        }
        if (col > -1) {
            // Mask 192 on the high byte keeps bits 14 and 15 of the stored column word, so a high
            // byte of 0xC0 with col 3 stores 0xC003.
            ByteWriter.writeInt16(this.data, this.ptgPos + 4, (short) (((this.data[this.ptgPos + 5] & 255) & 192) << 8 | col));
        }
        this.ptgPos += 6;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor readArea(int rowOffset, int colOffset) {
        // Row at +1 and column word at +5; bit 15 of the column word marks the row as relative and
        // bit 14 marks the column as relative.
        int rowIndex = ByteConverter2.readInt32(this.data, this.ptgPos + 1);
        short colIndex = ByteConverter2.readInt16(this.data, this.ptgPos + 5);
        if ((colIndex & 32768) != 0) {
            // The mask wraps the shifted row into 0 to 1048575, so 1048575 plus 1 becomes 0 and a
            // negative sum wraps to the top.
            rowIndex = (rowIndex + rowOffset) & 1048575;
        }
        if ((colIndex & 16384) != 0) {
            // Only the low 14 bits are shifted and wrapped modulo 16384 while the flag bits are
            // kept; with the bit-14 flag set, a column of 16383 plus 1 becomes 0.
            colIndex = (short) ((colIndex & 49152) | ((colIndex & 16383) + colOffset & 16383));
        }
        this.ptgPos += 7;
        return Anchor.of(rowIndex, colIndex);
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushNumberPair(int rowOffset, int colOffset) {
        // Undoes a shift on the 6-byte layout: an offset is subtracted only when it is non-zero
        // and its flag (128 for the row, 64 for the column) is set in the high byte at +5; a row
        // of 0 minus 1 wraps to 1048575.
        if (rowOffset != 0 && ((this.data[this.ptgPos + 5] & 255) & 128) != 0) {
            ByteWriter.writeInt32(this.data, this.ptgPos, (ByteConverter2.readInt32(this.data, this.ptgPos) - rowOffset) & 1048575);
        }
        if (colOffset != 0 && ((this.data[this.ptgPos + 5] & 255) & 64) != 0) {
            ByteWriter.writeInt16(this.data, this.ptgPos + 4, (short) (((ByteConverter2.readInt16(this.data, this.ptgPos + 4) & 16383) - colOffset & 16383) | (((this.data[this.ptgPos + 5] & 255) & 192) << 8)));
        }
        this.ptgPos += 6;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor readNameRef(FormulaTokenBase parser) {
        // 9-byte layout: lead byte, unsigned 2-byte sheet index at +1, 4-byte row at +3, column
        // word at +7; relative parts are shifted by the parser's row and column only when
        // parser.flagged is set.
        int extSheetRef = ByteConverter2.readUInt16(this.data, this.ptgPos + 1) & 65535;
        int nameRef = ByteConverter2.readInt32(this.data, this.ptgPos + 3);
        short relRowColIdx = ByteConverter2.readInt16(this.data, this.ptgPos + 7);
        if (parser.flagged) {
            if ((relRowColIdx & 32768) != 0) {
                nameRef += parser.row;
                // On overflow the decrement plus subtraction removes 1048576 in total, so 1048575
                // plus 2 gives 1; a sum that stays in range is left as is.
                if (nameRef > 1048575) {
                    nameRef--;
                    nameRef -= 1048575;
                }
            }
            if ((relRowColIdx & 16384) != 0) {
                int colIdx = (relRowColIdx & 16383) + parser.column;
                if (colIdx > 16383) {
                    colIdx--;
                    colIdx -= 16383;
                }
                relRowColIdx = (short) ((relRowColIdx & 49152) | colIdx);
            }
        }
        this.ptgPos += 9;
        // Only kind 3 resolves the sheet index through the parser's extern sheet list; other kinds
        // pass the raw index.
        if (parser.getKind() != 3) {
            return Anchor.ofRef(extSheetRef, nameRef, relRowColIdx);
        }
        return Anchor.ofRef3d(parser.getSheetList().getExternSheets().resolveSheet(extSheetRef), nameRef, relRowColIdx);
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor peekValue() {
        // Reads a 13-byte area token without shifting anything: lead byte, rows at +1 and +5,
        // column words at +9 and +11.
        int rowIndex1 = ByteConverter2.readInt32(this.data, this.ptgPos + 1);
        int rowIndex2 = ByteConverter2.readInt32(this.data, this.ptgPos + 5);
        short colIndex1 = ByteConverter2.readInt16(this.data, this.ptgPos + 9);
        short colIndex2 = ByteConverter2.readInt16(this.data, this.ptgPos + 11);
        this.ptgPos += 13;
        return Anchor.ofArea(rowIndex1, colIndex1, rowIndex2, colIndex2);
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushToken(Anchor area) {
        // Writes the 12-byte area form with no lead byte: rows at 0 and 4, column words at 8 and
        // 10.
        ByteWriter.writeInt32(this.data, this.ptgPos, area.getFirstRow());
        ByteWriter.writeInt32(this.data, this.ptgPos + 4, area.getLastRow());
        ByteWriter.writeInt16(this.data, this.ptgPos + 8, (short) area.getFirstColumn());
        ByteWriter.writeInt16(this.data, this.ptgPos + 10, (short) area.getLastColumn());
        this.ptgPos += 12;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushArea(int firstRow, int firstCol, int lastRow, int lastCol) {
        // Each negative argument skips its field; column writes keep the two flag bits from the
        // high bytes at +9 and +11.
        if (firstRow > -1) {
            ByteWriter.writeInt32(this.data, this.ptgPos, firstRow);
        }
        if (lastRow > -1) {
            ByteWriter.writeInt32(this.data, this.ptgPos + 4, lastRow);
        }
        if (firstCol > -1) {
            ByteWriter.writeInt16(this.data, this.ptgPos + 8, (short) (((this.data[this.ptgPos + 9] & 255) & 192) << 8 | firstCol));
        }
        if (lastCol > -1) {
            ByteWriter.writeInt16(this.data, this.ptgPos + 10, (short) (((this.data[this.ptgPos + 11] & 255) & 192) << 8 | lastCol));
        }
        this.ptgPos += 12;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor readRelativeArea(int rowOffset, int colOffset) {
        // Same 13-byte layout as peekValue, but each corner is shifted on its own, according to
        // the flags of its own column word.
        int rowIndex1 = ByteConverter2.readInt32(this.data, this.ptgPos + 1);
        int rowIndex2 = ByteConverter2.readInt32(this.data, this.ptgPos + 5);
        short colIndex1 = ByteConverter2.readInt16(this.data, this.ptgPos + 9);
        short colIndex2 = ByteConverter2.readInt16(this.data, this.ptgPos + 11);
        if ((colIndex1 & 32768) != 0) {
            rowIndex1 += rowOffset;
            if (rowIndex1 > 1048575) {
                rowIndex1--;
                rowIndex1 -= 1048575;
            }
        }
        if ((colIndex1 & 16384) != 0) {
            int colIdx = (colIndex1 & 16383) + colOffset;
            // Wraps by subtracting 16384 only on overflow, so 16383 plus 2 gives 1.
            if (colIdx > 16383) {
                colIdx--;
                colIdx -= 16383;
            }
            colIndex1 = (short) ((colIndex1 & 49152) | colIdx);
        }
        if ((colIndex2 & 32768) != 0) {
            rowIndex2 += rowOffset;
            if (rowIndex2 > 1048575) {
                rowIndex2--;
                rowIndex2 -= 1048575;
            }
        }
        if ((colIndex2 & 16384) != 0) {
            int colIdx2 = (colIndex2 & 16383) + colOffset;
            if (colIdx2 > 16383) {
                colIdx2--;
                colIdx2 -= 16383;
            }
            colIndex2 = (short) ((colIndex2 & 49152) | colIdx2);
        }
        this.ptgPos += 13;
        return Anchor.ofArea(rowIndex1, colIndex1, rowIndex2, colIndex2);
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushCellPair(int rowOffset, int colOffset) {
        // Undoes a shift on the 12-byte area layout; the first corner's flags sit in the byte at
        // +9 and the second corner's in the byte at +11.
        if (rowOffset != 0) {
            if ((this.data[this.ptgPos + 9] & 255 & 128) != 0) {
                ByteWriter.writeInt32(this.data, this.ptgPos, (ByteConverter2.readInt32(this.data, this.ptgPos) - rowOffset) & 1048575);
            }
            if ((this.data[this.ptgPos + 11] & 255 & 128) != 0) {
                ByteWriter.writeInt32(this.data, this.ptgPos + 4, (ByteConverter2.readInt32(this.data, this.ptgPos + 4) - rowOffset) & 1048575);
            }
        }
        if (colOffset != 0) {
            if ((this.data[this.ptgPos + 9] & 255 & 64) != 0) {
                ByteWriter.writeInt16(this.data, this.ptgPos + 8, (short) (((ByteConverter2.readInt16(this.data, this.ptgPos + 8) & 16383) - colOffset & 16383) | (((this.data[this.ptgPos + 9] & 255) & 192) << 8)));
            }
            if ((this.data[this.ptgPos + 11] & 255 & 64) != 0) {
                ByteWriter.writeInt16(this.data, this.ptgPos + 10, (short) (((ByteConverter2.readInt16(this.data, this.ptgPos + 10) & 16383) - colOffset & 16383) | (((this.data[this.ptgPos + 11] & 255) & 192) << 8)));
            }
        }
        this.ptgPos += 12;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        // Works like pushCellPair, but each of the four fields takes its own amount; the arguments
        // are subtracted, so a stored row of 5 with firstRow 2 and its flag set becomes 3.
        if (firstRow != 0 && (this.data[this.ptgPos + 9] & 255 & 128) != 0) {
            ByteWriter.writeInt32(this.data, this.ptgPos, (ByteConverter2.readInt32(this.data, this.ptgPos) - firstRow) & 1048575);
        }
        if (lastRow != 0 && (this.data[this.ptgPos + 11] & 255 & 128) != 0) {
            ByteWriter.writeInt32(this.data, this.ptgPos + 4, (ByteConverter2.readInt32(this.data, this.ptgPos + 4) - lastRow) & 1048575);
        }
        if (firstCol != 0 && (this.data[this.ptgPos + 9] & 255 & 64) != 0) {
            ByteWriter.writeInt16(this.data, this.ptgPos + 8, (short) (((ByteConverter2.readInt16(this.data, this.ptgPos + 8) & 16383) - firstCol & 16383) | (((this.data[this.ptgPos + 9] & 255) & 192) << 8)));
        }
        if (lastCol != 0 && (this.data[this.ptgPos + 11] & 255 & 64) != 0) {
            ByteWriter.writeInt16(this.data, this.ptgPos + 10, (short) (((ByteConverter2.readInt16(this.data, this.ptgPos + 10) & 16383) - lastCol & 16383) | (((this.data[this.ptgPos + 11] & 255) & 192) << 8)));
        }
        this.ptgPos += 12;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Anchor readRelativeNameRef(FormulaTokenBase parser) {
        // 15-byte layout: lead byte, unsigned sheet index at +1, rows at +3 and +7, column words
        // at +11 and +13.
        int extSheetRef = ByteConverter2.readUInt16(this.data, this.ptgPos + 1) & 65535;
        int nameRef1 = ByteConverter2.readInt32(this.data, this.ptgPos + 3);
        int nameRef2 = ByteConverter2.readInt32(this.data, this.ptgPos + 7);
        short relRowColIdx1 = ByteConverter2.readInt16(this.data, this.ptgPos + 11);
        short relRowColIdx2 = ByteConverter2.readInt16(this.data, this.ptgPos + 13);
        if (parser.flagged) {
            if ((relRowColIdx1 & 32768) != 0) {
                nameRef1 += parser.row;
                if (nameRef1 > 1048575) {
                    nameRef1--;
                    nameRef1 -= 1048575;
                }
            }
            if ((relRowColIdx1 & 16384) != 0) {
                int relCol1 = (relRowColIdx1 & 16383) + parser.column;
                if (relCol1 > 16383) {
                    relCol1--;
                    relCol1 -= 16383;
                }
                relRowColIdx1 = (short) ((relRowColIdx1 & 49152) | relCol1);
            }
            if ((relRowColIdx2 & 32768) != 0) {
                nameRef2 += parser.row;
                if (nameRef2 > 1048575) {
                    nameRef2--;
                    nameRef2 -= 1048575;
                }
            }
            if ((relRowColIdx2 & 16384) != 0) {
                int relCol2 = (relRowColIdx2 & 16383) + parser.column;
                if (relCol2 > 16383) {
                    relCol2--;
                    relCol2 -= 16383;
                }
                relRowColIdx2 = (short) ((relRowColIdx2 & 49152) | relCol2);
            }
        }
        this.ptgPos += 15;
        if (parser.getKind() != 3) {
            return Anchor.ofArea3d(extSheetRef, nameRef1, relRowColIdx1, nameRef2, relRowColIdx2);
        }
        return Anchor.ofArea3dRef(parser.getSheetList().getExternSheets().resolveSheet(extSheetRef), nameRef1, relRowColIdx1, nameRef2, relRowColIdx2);
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public int readCount() {
        // Returns an unsigned byte from 0 to 255 at ptgPos+1, without moving the cursor.
        return (this.data[this.ptgPos + 1] & 255) & 255;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public long readLong() {
        // Returns 0 and leaves the cursor alone when fewer than 8 bytes remain; otherwise the
        // first 4-byte value becomes the high half.
        if (this.extraPos + 8 > this.data.length) {
            return 0L;
        }
        this.extraPos += 8;
        return (((long) ByteConverter2.readInt32(this.data, this.extraPos - 8)) << 32) | ((long) ByteConverter2.readInt32(this.data, this.extraPos - 4));
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void readNextRecord() {
        // Steps over 15 bytes without decoding them.
        this.ptgPos += 15;
    }

    public void skipAdditionalData() {
        // The row and column counts are read first, 4 bytes each; with zero or negative counts, no
        // entries are walked.
        int rows = ByteConverter2.readInt32(this.data, this.extraPos);
        this.extraPos += 4;
        int cols = ByteConverter2.readInt32(this.data, this.extraPos);
        this.extraPos += 4;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Stops quietly at the end of the data, so a count larger than what is stored
                // cannot read past the array.
                if (this.extraPos >= this.data.length) {
                    return;
                }
                // Each entry begins with a type byte, and the step sizes match what
                // readFormulaPart consumes for that type.
                switch (this.data[this.extraPos]) {
                    case 0:
                        this.extraPos += 9;
                        break;
                    case 1:
                        this.extraPos++;
                        // Type 1 steps over the type byte here, then over a length-prefixed
                        // string.
                        pushBoolean(true);
                        break;
                    case 2:
                        this.extraPos += 2;
                        break;
                    case 4:
                        this.extraPos += 5;
                        break;
                    default:
                        // An unknown type is logged and ends the walk, leaving extraPos at that
                        // type byte.
                        DebugLog.log("Unrecognized token in additional data: " + (this.data[this.extraPos] & 255));
                        return;
                }
            }
        }
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public Expression readFormulaPart() {
        // Unlike skipAdditionalData, there is no bounds check here, and an unknown type throws
        // FormatException2 with code 5.
        switch (this.data[this.extraPos]) {
            case 0:
                this.extraPos += 9;
                // The 8-byte value starts right after the type byte.
                return new NumberValue(ByteConverter2.readInt64(this.data, this.extraPos - 8));
            case 1:
                this.extraPos++;
                return new CellKey(booleanToString(true));
            case 2:
                this.extraPos += 2;
                // Any non-zero byte after the type byte is read as TRUE.
                return this.data[this.extraPos - 1] != 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
            case 4:
                this.extraPos += 5;
                // The error code is the single byte after the type byte; the other 3 of the 5
                // bytes are skipped.
                return ErrorValue.fromCode(this.data[this.extraPos - 4]);
            default:
                throw new FormatException2(5, "Unrecognized token in additional data: " + (this.data[this.extraPos] & 255));
        }
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public String booleanToString(boolean fromExtraData) {
        // Decodes a string from either cursor: a 2-byte unsigned count, doubled into a byte length
        // because each unit takes 2 bytes; a count of 3 reads 6 bytes and moves that cursor by 8.
        int start = fromExtraData ? this.extraPos : this.ptgPos;
        int length = (ByteConverter2.readUInt16(this.data, start) & 65535) << 1;
        String result = Encoding2.forUnicode().decode2(this.data, start + 2, length);
        if (fromExtraData) {
            this.extraPos += length + 2;
        } else {
            this.ptgPos += length + 2;
        }
        return result;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public void pushBoolean(boolean fromExtraData) {
        if (fromExtraData) {
            // Steps over the same length-prefixed string as booleanToString without decoding it.
            this.extraPos += ((ByteConverter2.readUInt16(this.data, this.extraPos) & 65535) << 1) + 2;
        } else {
            this.ptgPos += ((ByteConverter2.readUInt16(this.data, this.ptgPos) & 65535) << 1) + 2;
        }
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitExp() {
        // Each visit method moves ptgPos by the fixed size of its token and returns true.
        this.ptgPos += 7;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitTbl() {
        this.ptgPos += 7;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitFunc() {
        // The extra-data entries are consumed through extraPos before ptgPos steps over the
        // 15-byte token.
        skipAdditionalData();
        this.ptgPos += 15;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitRefFunc() {
        this.ptgPos += 7;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitAreaFunc() {
        this.ptgPos += 13;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitNameRef() {
        this.ptgPos += 7;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitNameRefRel() {
        this.ptgPos += 13;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitAreaRef() {
        this.ptgPos += 7;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitAreaRefRel() {
        this.ptgPos += 13;
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitCellRef() {
        this.ptgPos += 9;
        // When inArray is set, skipAttributes runs after the cursor has moved past the 9 bytes.
        if (this.inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitCellRefRel() {
        this.ptgPos += 15;
        if (this.inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitMemFunc() {
        this.ptgPos += 9;
        if (this.inArray) {
            skipAttributes();
        }
        return true;
    }

    @Override // com.belvovio.viewer.internal.shapes.FormulaTokenReader
    public boolean visitMemFuncRel() {
        this.ptgPos += 15;
        if (this.inArray) {
            skipAttributes();
        }
        return true;
    }
}
