/*
 * Reads a binary formula token stream held in one byte array using two cursors: ptgPos walks the
 * tokens up to ptgEnd, and extraPos walks a separate area of variable-length items such as
 * length-prefixed strings, sheet indexes and array blocks. visitAll reads the id byte at ptgPos
 * and dispatches it to a PtgVisitor, and the loop relies on the visit methods to advance ptgPos.
 * The base visit methods here only step over bytes, while subclasses supply the abstract reads and
 * the stack pushes and pops. Three append methods turn extra-area references into text through a
 * FormulaStringBuilder. Each has a skip counterpart (skipDataToken, skipConditional,
 * skipAttributes) that moves both cursors by the same amount with no output, so the cursors stay
 * in step whichever path runs. The inArray flag decides whether memory-area and choose tokens
 * consume extra-area data.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.util.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.util.StringUtils;

/**
 * Acts as a PtgVisitor and also walks the tokens. checkAllVisits passes the reader itself to
 * visitAll, so an overriding visit method is what gets called for each token.
 */
abstract class FormulaTokenReader implements PtgVisitor {
    /**
     * Holds both the token stream and the extra area. Every position field indexes into this one
     * array.
     */
    protected byte[] data;
    /**
     * Cursor into the token stream that points at a token id byte between visits. Operand reads
     * use offsets from it, such as ptgPos + 1.
     */
    protected int ptgPos;
    /**
     * Exclusive end of the token stream. Both hasMore and the visitAll loop stop when ptgPos
     * reaches it.
     */
    protected int ptgEnd;
    /**
     * Independent cursor into the extra area. It is moved only by the string, append and skip
     * helpers and by visitArray, never by the plain token advances.
     */
    protected int extraPos;
    /**
     * When false, visitMemArea and visitChoose skip only their token bytes and leave extraPos
     * untouched.
     */
    protected boolean inArray;

    public abstract boolean readBytes(byte[] buffer, int offset, int count);

    public boolean isInArray() {
        return this.inArray;
    }

    public void setInArray(boolean inArray) {
        this.inArray = inArray;
    }

    public abstract int readWord();

    public abstract int readInt32();

    public abstract int readInt16();

    public abstract int readUByte();

    public abstract byte readByte();

    public abstract byte peekByte();

    public abstract byte readSignedByte();

    public abstract Anchor popValue();

    public abstract Anchor popOperand();

    public abstract Anchor readArea(int first, int second);

    public abstract Anchor readNameRef(FormulaTokenBase token);

    public abstract Anchor peekValue();

    public abstract Anchor readRelativeArea(int first, int second);

    public abstract Anchor readRelativeNameRef(FormulaTokenBase token);

    public abstract void pushValue(Anchor value);

    public abstract void pushReference(int first, int second);

    public abstract void pushToken(Anchor token);

    public abstract void pushArea(int first, int second, int third, int fourth);

    public abstract void pushNumberPair(int first, int second);

    public abstract void pushCellPair(int first, int second);

    public abstract void pushRange(int first, int second, int third, int fourth);

    /**
     * Consumes exactly what appendReference does, with no output: 5 token bytes, plus the 2-byte
     * sheet index, the operator byte and one string. This keeps extraPos aligned when a reference
     * is skipped.
     */
    public void skipDataToken() {
        this.ptgPos += 5;
        this.extraPos += 3;
        this.skipStringData();
    }

    public void appendReference(StringBuilder builder, FormulaStringBuilder formulaBuilder) {
        this.ptgPos += 5;
        // The sheet index is read unsigned, and 65535 means no sheet, so no sheet name is written
        // in that case.
        int sheetIndex = ByteConverter2.toInt16(this.data, this.extraPos) & '\uffff';
        this.extraPos += 2;
        if (sheetIndex != 65535) {
            Worksheet2 sheet = formulaBuilder.workbook.getSheet(sheetIndex);
            if (sheet != null) {
                // The cached name is looked up by the sheet's own getIndex(), not directly by the
                // number read from the data.
                builder.append(formulaBuilder.getSheetNameCached(sheet.getIndex()));
            }
        }

        // A zero byte means no operator. Otherwise the stored value is one more than the operator
        // code, so a stored 3 formats operator 2.
        if (this.data[this.extraPos] != 0) {
            builder.append(CellData2.formatOperator((byte)((this.data[this.extraPos] & 255) - 1)));
        }

        // The operator byte is stepped over even when it is zero, so the trailing string is always
        // read from the next position.
        ++this.extraPos;
        builder.append(this.readString());
    }

    /**
     * Mirrors appendTextRef with no output. The marker-1 branch skips 6 bytes (appendTextRef's 3
     * plus appendReference's 2-byte sheet index and operator byte) and then one string. The other
     * branch skips the link string, a byte, the sheet string, the operator byte and the final
     * string. ptgPos moves 7 on both branches, as in appendTextRef.
     */
    public void skipConditional() {
        this.ptgPos += 7;
        if (this.data[this.extraPos] == 1) {
            this.extraPos += 6;
            this.skipStringData();
        } else {
            this.skipStringData();
            ++this.extraPos;
            this.skipStringData();
            ++this.extraPos;
            this.skipStringData();
        }

    }

    /**
     * Marker byte 1 selects a local reference: this branch skips 3 extra bytes and 2 token bytes,
     * and appendReference adds 5 more. ptgPos therefore moves 7 in total, the same as on the
     * external branch.
     */
    public void appendTextRef(StringBuilder builder, FormulaStringBuilder formulaBuilder) {
        if (this.data[this.extraPos] == 1) {
            this.extraPos += 3;
            this.ptgPos += 2;
            this.appendReference(builder, formulaBuilder);
        } else {
            this.ptgPos += 7;
            // The link target string is read from the current extraPos without first stepping over
            // the tested byte. One byte is then skipped before the sheet name string.
            String linkTarget = ExternalLink2.decodeTarget(this.readString());
            ++this.extraPos;
            String sheetName = this.readString();
            formulaBuilder.appendExternalSheet(linkTarget, sheetName, builder);
            // Same operator-byte and trailing-string layout as the end of appendReference.
            if (this.data[this.extraPos] != 0) {
                builder.append(CellData2.formatOperator((byte)((this.data[this.extraPos] & 255) - 1)));
            }

            ++this.extraPos;
            builder.append(this.readString());
        }

    }

    /**
     * Consumes the same extra-area bytes as appendNameReference with no output. The link part
     * takes 2 bytes when marked 1 and is a string otherwise, and then skipOperand handles the
     * first and last sheet parts. Neither method moves ptgPos.
     */
    public void skipAttributes() {
        if (this.data[this.extraPos] == 1) {
            this.extraPos += 2;
        } else {
            this.skipStringData();
        }

        this.skipOperand();
        this.skipOperand();
    }

    /**
     * Marker 0 is followed by a 2-byte sheet index, 3 bytes in all. Marker 1 is followed by a
     * string. Any other marker, including the 3 that appendNameReference treats as invalid, is a
     * single byte.
     */
    public void skipOperand() {
        if (this.data[this.extraPos] == 0) {
            this.extraPos += 3;
        } else if (this.data[this.extraPos] == 1) {
            ++this.extraPos;
            this.skipStringData();
        } else {
            ++this.extraPos;
        }

    }

    /**
     * Builds a sheet-qualified prefix from three extra-area parts: an optional external link
     * target, the first sheet and the last sheet, each chosen by a marker byte. linkTarget stays
     * empty when the first marker is 1.
     */
    public void appendNameReference(StringBuilder builder, FormulaStringBuilder formulaBuilder) {
        String linkTarget = "";
        if (this.data[this.extraPos] == 1) {
            this.extraPos += 2;
        } else {
            linkTarget = ExternalLink2.decodeTarget(this.readString());
        }

        String sheetName;
        // For the first sheet, marker 0 means a 2-byte workbook sheet index, and an unknown index
        // gives an empty name. Marker 1 means an inline name string. Any other marker writes error
        // code 23 and leaves the name empty.
        if (this.data[this.extraPos] == 0) {
            ++this.extraPos;
            Worksheet2 firstSheet = formulaBuilder.workbook.getSheet(ByteConverter2.toInt16(this.data, this.extraPos) & '\uffff');
            if (firstSheet != null) {
                sheetName = firstSheet.getName();
            } else {
                sheetName = "";
            }

            this.extraPos += 2;
        } else if (this.data[this.extraPos] == 1) {
            ++this.extraPos;
            sheetName = this.readString();
        } else {
            ++this.extraPos;
            builder.append(formulaBuilder.formatErrorCode((byte)23));
            sheetName = "";
        }

        // For the last sheet, marker 0 appends ':' and the indexed sheet's name only when that
        // sheet exists. Marker 1 joins an inline name, using it alone when the first name is
        // empty, so "Sheet1" and "Sheet3" give "Sheet1:Sheet3".
        if (this.data[this.extraPos] == 0) {
            ++this.extraPos;
            Worksheet2 lastSheet = formulaBuilder.workbook.getSheet(ByteConverter2.toInt16(this.data, this.extraPos) & '\uffff');
            if (lastSheet != null) {
                sheetName = sheetName + ':' + lastSheet.getName();
            }

            this.extraPos += 2;
        } else if (this.data[this.extraPos] == 1) {
            ++this.extraPos;
            if (StringUtils.isNullOrEmpty(sheetName)) {
                sheetName = this.readString();
            } else {
                sheetName = sheetName + ':' + this.readString();
            }
        } else if (this.data[this.extraPos] == 3) {
            // invalid reference: only the error code is written
            ++this.extraPos;
            builder.append(formulaBuilder.formatErrorCode((byte)23));
            return;
        } else {
            // Any other marker is a single byte and leaves the first sheet name as the whole
            // prefix.
            ++this.extraPos;
        }

        formulaBuilder.appendExternalSheet(linkTarget, sheetName, builder);
    }

    public abstract String booleanToString(boolean value);

    public abstract void pushBoolean(boolean value);

    public abstract void readNextRecord();

    public abstract long readLong();

    public abstract Expression readFormulaPart();

    public abstract int readCount();

    /**
     * Extra-area strings are a 16-bit unsigned character count, a flag byte, then the characters.
     * A count of 5 with a non-zero flag advances 2 + 1 + 10 = 13 bytes, and with flag 0 it
     * advances 8.
     */
    public void skipStringData() {
        int length = ByteConverter2.toInt16(this.data, this.extraPos) & '\uffff';
        this.extraPos += 2;
        // a non-zero flag byte means two bytes per character
        if (this.data[this.extraPos] != 0) {
            length <<= 1;
        }

        this.extraPos += length + 1;
    }

    /**
     * Uses the same layout and advance as skipStringData but decodes the text. Flag 0 decodes
     * single bytes starting after the flag, and any other flag decodes the doubled length as
     * Unicode.
     */
    public String readString() {
        String result;
        try {
            int length = ByteConverter2.toInt16(this.data, this.extraPos) & '\uffff';
            this.extraPos += 2;
            if (this.data[this.extraPos] == 0) {
                result = StringUtil.decodeBytes(this.data, this.extraPos + 1, length);
            } else {
                length <<= 1;
                result = Encoding2.forUnicode().decode2(this.data, this.extraPos + 1, length);
            }

            this.extraPos += length + 1;
            return result;
        } catch (Exception e) {
            throw new FormatException2(5, "Invalid formula[string value in additional part]");
        }
    }

    /**
     * Returns the signed 16-bit value after the token id byte without moving ptgPos.
     */
    public int readIntOperand() {
        return ByteConverter2.toInt16(this.data, this.ptgPos + 1);
    }

    /**
     * Returns the 16-bit value at ptgPos + 2 with its top bit cleared, so 0x8005 gives 5. ptgPos
     * does not move.
     */
    public int readMaskedShort() {
        return ByteConverter2.toInt16(this.data, this.ptgPos + 2) & '\uffff' & 32767;
    }

    public int getPtgPos() {
        return this.ptgPos;
    }

    public void setPtgPos(int ptgPos) {
        this.ptgPos = ptgPos;
    }

    public int getExtraPos() {
        return this.extraPos;
    }

    public void setExtraPos(int extraPos) {
        this.extraPos = extraPos;
    }

    /**
     * Moves only the token cursor; extraPos is left alone.
     */
    public void advance() {
        ++this.ptgPos;
    }

    /**
     * Moves only ptgPos, so any extra-area data the skipped tokens own must be skipped separately.
     */
    public void skipBytes(int count) {
        this.ptgPos += count;
    }

    public int getPtgEnd() {
        return this.ptgEnd;
    }

    public void setPtgEnd(int ptgEnd) {
        this.ptgEnd = ptgEnd;
    }

    /**
     * Same condition as the visitAll loop.
     */
    public boolean hasMore() {
        return this.ptgPos < this.ptgEnd;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns the current token id without advancing.
     */
    public byte peekCurrentByte() {
        return this.data[this.ptgPos];
    }

    /**
     * The token is a fixed 14 bytes. It owns extra-area data only when bits 0x30 of the byte at
     * ptgPos + 5 equal 0x20. That data is up to three blocks sized by a 16-bit count of two-byte
     * units. The first block's leading byte decides whether a second follows, and after 2 more
     * bytes a leading byte of 2 in the second block means a third follows.
     */
    public void skipExtendedRecord() {
        if ((this.data[this.ptgPos + 5] & 255 & 48) == 32) {
            boolean hasNext = this.data[this.extraPos] != 0;
            // A count of 4 at extraPos + 3 advances 5 + 8 = 13 bytes.
            this.extraPos += 5 + ((ByteConverter2.toInt16(this.data, this.extraPos + 3) & '\uffff') << 1);
            if (hasNext) {
                this.extraPos += 2;
                boolean hasLast = this.data[this.extraPos] == 2;
                this.extraPos += 6 + ((ByteConverter2.toInt16(this.data, this.extraPos + 4) & '\uffff') << 1);
                if (hasLast) {
                    this.extraPos += 5 + ((ByteConverter2.toInt16(this.data, this.extraPos + 3) & '\uffff') << 1);
                }
            }
        }

        this.ptgPos += 14;
    }

    public void skipSixBytes() {
        this.ptgPos += 6;
    }

    /**
     * Variable-length token of 6 bytes plus two per unit counted by the 16-bit value at ptgPos +
     * 2, so a count of 3 skips 12 bytes.
     */
    public void skipFunctionData() {
        this.ptgPos += 6 + ((ByteConverter2.toInt16(this.data, this.ptgPos + 2) & '\uffff') << 1);
    }

    /**
     * A true result from a listed-id visit stops the walk and returns false. A true result from
     * visitDefault for an unlisted id returns true. Visits that return false let the loop go on,
     * and reaching ptgEnd returns false.
     */
    public boolean visitAll(PtgVisitor visitor) {
        byte token;
        // each visit method advances ptgPos by itself
        while (this.ptgPos < this.ptgEnd) {
            token = this.data[this.ptgPos];
            // Ids from 32 up come in trios that differ only in bits 0x60, for example 32, 64 and
            // 96. getTokenClass extracts those bits, and each trio shares one visit method.
            switch(token) {
                case 1:
                    if (visitor.visitExp()) {
                        return false;
                    }
                    break;
                case 2:
                    if (visitor.visitTbl()) {
                        return false;
                    }
                    break;
                case 3:
                    if (visitor.visitAdd()) {
                        return false;
                    }
                    break;
                case 4:
                    if (visitor.visitSub()) {
                        return false;
                    }
                    break;
                case 5:
                    if (visitor.visitMul()) {
                        return false;
                    }
                    break;
                case 6:
                    if (visitor.visitDiv()) {
                        return false;
                    }
                    break;
                case 7:
                    if (visitor.visitPower()) {
                        return false;
                    }
                    break;
                case 8:
                    if (visitor.visitConcat()) {
                        return false;
                    }
                    break;
                case 9:
                    if (visitor.visitLessThan()) {
                        return false;
                    }
                    break;
                case 10:
                    if (visitor.visitLessEqual()) {
                        return false;
                    }
                    break;
                case 11:
                    if (visitor.visitEqual()) {
                        return false;
                    }
                    break;
                case 12:
                    if (visitor.visitGreaterEqual()) {
                        return false;
                    }
                    break;
                case 13:
                    if (visitor.visitGreaterThan()) {
                        return false;
                    }
                    break;
                case 14:
                    if (visitor.visitNotEqual()) {
                        return false;
                    }
                    break;
                case 15:
                    if (visitor.visitIntersect()) {
                        return false;
                    }
                    break;
                case 16:
                    if (visitor.visitUnion()) {
                        return false;
                    }
                    break;
                case 17:
                    if (visitor.visitRange()) {
                        return false;
                    }
                    break;
                case 18:
                    if (visitor.visitUplus()) {
                        return false;
                    }
                    break;
                case 19:
                    if (visitor.visitUminus()) {
                        return false;
                    }
                    break;
                case 20:
                    if (visitor.visitPercent()) {
                        return false;
                    }
                    break;
                case 21:
                    if (visitor.visitParen()) {
                        return false;
                    }
                    break;
                case 22:
                    if (visitor.visitMissingArg()) {
                        return false;
                    }
                    break;
                case 23:
                    if (visitor.visitStr()) {
                        return false;
                    }
                    break;
                case 24:
                    if (visitor.visitAttr()) {
                        return false;
                    }
                    break;
                case 25:
                    if (visitor.visitErr()) {
                        return false;
                    }
                    break;
                case 28:
                    if (visitor.visitSkip2()) {
                        return false;
                    }
                    break;
                case 29:
                    if (visitor.visitSkip2Alt()) {
                        return false;
                    }
                    break;
                case 30:
                    if (visitor.visitSkip3()) {
                        return false;
                    }
                    break;
                case 31:
                    if (visitor.visitSkip9()) {
                        return false;
                    }
                    break;
                case 32:
                case 64:
                case 96:
                    if (visitor.visitFunc()) {
                        return false;
                    }
                    break;
                case 33:
                case 65:
                case 97:
                    if (visitor.visitFuncFixed()) {
                        return false;
                    }
                    break;
                case 34:
                case 66:
                case 98:
                    if (visitor.visitSkip4()) {
                        return false;
                    }
                    break;
                case 35:
                case 67:
                case 99:
                    if (visitor.visitMemArea()) {
                        return false;
                    }
                    break;
                case 36:
                case 68:
                case 100:
                    if (visitor.visitRefFunc()) {
                        return false;
                    }
                    break;
                case 37:
                case 69:
                case 101:
                    if (visitor.visitAreaFunc()) {
                        return false;
                    }
                    break;
                case 38:
                case 70:
                case 102:
                    if (visitor.visitArray()) {
                        return false;
                    }
                    break;
                case 39:
                case 71:
                case 103:
                    if (visitor.visitSkip7()) {
                        return false;
                    }
                    break;
                case 40:
                case 72:
                case 104:
                    if (visitor.visitSkip7Alt()) {
                        return false;
                    }
                    break;
                case 41:
                case 73:
                case 105:
                    if (visitor.visitSkip3Alt()) {
                        return false;
                    }
                    break;
                case 42:
                case 74:
                case 106:
                    if (visitor.visitNameRef()) {
                        return false;
                    }
                    break;
                case 43:
                case 75:
                case 107:
                    if (visitor.visitNameRefRel()) {
                        return false;
                    }
                    break;
                case 44:
                case 76:
                case 108:
                    if (visitor.visitAreaRef()) {
                        return false;
                    }
                    break;
                case 45:
                case 77:
                case 109:
                    if (visitor.visitAreaRefRel()) {
                        return false;
                    }
                    break;
                case 46:
                case 78:
                case 110:
                    if (visitor.visitSkip3Rel()) {
                        return false;
                    }
                    break;
                case 47:
                case 79:
                case 111:
                    if (visitor.visitSkip3Extra()) {
                        return false;
                    }
                    break;
                case 57:
                case 89:
                case 121:
                    if (visitor.visitChoose()) {
                        return false;
                    }
                    break;
                case 58:
                case 90:
                case 122:
                    if (visitor.visitCellRef()) {
                        return false;
                    }
                    break;
                case 59:
                case 91:
                case 123:
                    if (visitor.visitCellRefRel()) {
                        return false;
                    }
                    break;
                case 60:
                case 92:
                case 124:
                    if (visitor.visitMemFunc()) {
                        return false;
                    }
                    break;
                case 61:
                case 93:
                case 125:
                    if (visitor.visitMemFuncRel()) {
                        return false;
                    }
                    break;
                // ptgPos is not advanced here, so a visitDefault override that returns false must
                // move ptgPos itself, or the loop reads the same byte again.
                default:
                    if (visitor.visitDefault()) {
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Returns false only when visitAll met an unlisted id and visitDefault returned true. It
     * returns true otherwise, including when a visit stopped the walk early. With this class's
     * visitDefault, any unlisted id gives false.
     */
    public boolean checkAllVisits() {
        return !this.visitAll(this);
    }

    /**
     * Reads the unsigned 16-bit operand after the id byte and steps over both, 3 bytes in all.
     */
    public int readUShortOperand() {
        int value = ByteConverter2.toInt16(this.data, this.ptgPos + 1) & '\uffff';
        this.ptgPos += 3;
        return value;
    }

    /**
     * Reads the 8-byte double after the id byte, 9 bytes in all.
     */
    public double readDouble() {
        double value = ByteConverter2.toDouble(this.data, this.ptgPos + 1);
        this.ptgPos += 9;
        return value;
    }

    /**
     * Keeps only bits 0x60 of the current id, giving 0, 32, 64 or 96. For example, id 68 gives 64.
     */
    public int getTokenClass() {
        return this.data[this.ptgPos] & 255 & 96;
    }

    /**
     * Unlike readUShortOperand, reads at ptgPos itself, with no id byte before it.
     */
    public int readUShort() {
        int value = ByteConverter2.toInt16(this.data, this.ptgPos) & '\uffff';
        this.ptgPos += 2;
        return value;
    }

    /**
     * Stored indexes are one-based, and subtracting 1 gives the zero-based index, so a stored 1
     * becomes 0.
     */
    public int readIndexInt32() {
        int value = ByteConverter2.toInt32(this.data, this.ptgPos) - 1;
        this.ptgPos += 4;
        return value;
    }

    /**
     * The token is an id byte plus a 32-bit one-based index into the workbook's cell data
     * collection. The result gets sheet -1, and ptgPos moves 5.
     */
    public ParsedToken readNameToken(Workbook2 workbook) {
        ParsedToken token = new ParsedToken(this.getTokenClass(), workbook.getSheets().getCellDataCollection().getItem(ByteConverter2.toInt32(this.data, this.ptgPos + 1) - 1), -1);
        this.ptgPos += 5;
        return token;
    }

    /**
     * The token is an id byte, a 16-bit sheet index and a 32-bit one-based item index, 7 bytes in
     * all. When the mapped link index is in range and that link is not isKindOne, the item comes
     * from the link's defined names. Otherwise it comes from the workbook's cell data collection.
     */
    public ParsedToken readRefToken(Workbook2 workbook) {
        int sheetIndex = ByteConverter2.toInt16(this.data, this.ptgPos + 1) & '\uffff';
        RenderContext2 sheets = workbook.getSheets();
        int linkIndex = sheets.getExternalSheetMap().getLinkIndex(sheetIndex);
        ExternalLink2 link = null;
        // A link index at or past the link count falls back to the cell data path instead of
        // failing.
        if (linkIndex < sheets.getExternalLinks().getCount()) {
            link = sheets.getExternalLinks().getLink(linkIndex);
            if (link.isKindOne()) {
                link = null;
            }
        }

        ParsedToken token;
        if (link == null) {
            CellData2 cellData = sheets.getCellDataCollection().getItem(ByteConverter2.toInt32(this.data, this.ptgPos + 3) - 1);
            token = new ParsedToken(this.getTokenClass(), cellData, sheetIndex);
        } else {
            DefinedName name = (DefinedName)link.getDefinedNames().get(ByteConverter2.toInt32(this.data, this.ptgPos + 3) - 1);
            token = new ParsedToken(this.getTokenClass(), name, sheetIndex);
        }

        this.ptgPos += 7;
        return token;
    }

    @Override
    public abstract boolean visitExp();

    @Override
    public abstract boolean visitTbl();

    /**
     * Single-byte operator tokens here just step over their id byte and return true, which makes
     * visitAll stop after them. An override that returns false lets the walk go on.
     */
    @Override
    public boolean visitAdd() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitSub() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitMul() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitDiv() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitPower() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitConcat() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitLessThan() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitLessEqual() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitEqual() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitGreaterEqual() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitGreaterThan() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitNotEqual() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitIntersect() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitUnion() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitRange() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitUplus() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitUminus() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitPercent() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitParen() {
        ++this.ptgPos;
        return true;
    }

    @Override
    public boolean visitMissingArg() {
        ++this.ptgPos;
        return true;
    }

    /**
     * Steps over the id byte and hands false to the subclass's pushBoolean.
     */
    @Override
    public boolean visitStr() {
        ++this.ptgPos;
        this.pushBoolean(false);
        return true;
    }

    /**
     * A second byte of 25 selects the extended form sized by skipExtendedRecord, 14 bytes plus any
     * extra-area data. Any other value means a fixed 6 bytes.
     */
    @Override
    public boolean visitAttr() {
        if (this.data[this.ptgPos + 1] == 25) {
            this.skipExtendedRecord();
        } else {
            this.ptgPos += 6;
        }

        return true;
    }

    /**
     * A second byte of 4 selects the variable-length form sized by skipFunctionData. Any other
     * value means 4 bytes.
     */
    @Override
    public boolean visitErr() {
        if (this.data[this.ptgPos + 1] == 4) {
            this.skipFunctionData();
        } else {
            this.ptgPos += 4;
        }

        return true;
    }

    @Override
    public boolean visitSkip2() {
        this.ptgPos += 2;
        return true;
    }

    @Override
    public boolean visitSkip2Alt() {
        this.ptgPos += 2;
        return true;
    }

    @Override
    public boolean visitSkip3() {
        this.ptgPos += 3;
        return true;
    }

    @Override
    public boolean visitSkip9() {
        this.ptgPos += 9;
        return true;
    }

    @Override
    public abstract boolean visitFunc();

    @Override
    public boolean visitFuncFixed() {
        this.ptgPos += 3;
        return true;
    }

    @Override
    public boolean visitSkip4() {
        this.ptgPos += 4;
        return true;
    }

    /**
     * The token is 5 bytes either way. Only when inArray is set does it also own extra-area data,
     * which skipDataToken consumes.
     */
    @Override
    public boolean visitMemArea() {
        if (this.inArray) {
            this.skipDataToken();
        } else {
            this.ptgPos += 5;
        }

        return true;
    }

    @Override
    public abstract boolean visitRefFunc();

    @Override
    public abstract boolean visitAreaFunc();

    /**
     * The extra-area block is a 32-bit count followed by 16 bytes per entry, so a count of 2
     * advances 36 bytes. It is skipped only when at least 20 bytes remain from extraPos; otherwise
     * extraPos stays put.
     */
    @Override
    public boolean visitArray() {
        this.ptgPos += 7;
        if (this.extraPos + 20 <= this.data.length) {
            int count = ByteConverter2.toInt32(this.data, this.extraPos);
            this.extraPos += (count << 4) + 4;
        }

        return true;
    }

    @Override
    public boolean visitSkip7() {
        this.ptgPos += 7;
        return true;
    }

    @Override
    public boolean visitSkip7Alt() {
        this.ptgPos += 7;
        return true;
    }

    @Override
    public boolean visitSkip3Alt() {
        this.ptgPos += 3;
        return true;
    }

    @Override
    public abstract boolean visitNameRef();

    @Override
    public abstract boolean visitNameRefRel();

    @Override
    public abstract boolean visitAreaRef();

    @Override
    public abstract boolean visitAreaRefRel();

    @Override
    public boolean visitSkip3Rel() {
        this.ptgPos += 3;
        return true;
    }

    @Override
    public boolean visitSkip3Extra() {
        this.ptgPos += 3;
        return true;
    }

    /**
     * The token is 7 bytes either way. When inArray is set, skipConditional also steps over the
     * matching extra-area data.
     */
    @Override
    public boolean visitChoose() {
        if (this.inArray) {
            this.skipConditional();
        } else {
            this.ptgPos += 7;
        }

        return true;
    }

    @Override
    public abstract boolean visitCellRef();

    @Override
    public abstract boolean visitCellRefRel();

    @Override
    public abstract boolean visitMemFunc();

    @Override
    public abstract boolean visitMemFuncRel();

    /**
     * Returning true makes visitAll stop and report true for an unlisted id.
     */
    @Override
    public boolean visitDefault() {
        return true;
    }
}
