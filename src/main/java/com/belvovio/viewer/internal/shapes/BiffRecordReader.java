/*
 * Parses a binary stream of records, each a 16-bit type, a 16-bit size and a payload, into the
 * workbook's protection data. readRecords reads each type and hands it to a parser that loads the
 * payload into recordData through readNextRecord. The parser then decodes fields at fixed byte
 * offsets, mostly after a 14-byte header that RecordHeaderParser decodes. Per-sheet results go
 * into the records of the ProtectedItem made by the latest type-312 record, and types 404, 405 and
 * 406 fill the shared ProtectionList. The parsers share recordData, recordSize, the continued flag
 * and the current sheet, so they run one at a time in stream order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.common.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.ByteWriter;

import java.util.ArrayList;

/**
 * One instance walks one stream forward. readRecords needs the workbook-backed fields set by the
 * two-argument constructor; the one-argument form sets only the stream and buffer, which is all
 * the probe scan uses.
 */
class BiffRecordReader {
    /**
     * Source of 16-bit values, payload bytes and relative skips; parsers that peek at a type
     * rewind it with skip(-2).
     */
    private RecordInputStream reader;
    /**
     * Two-byte scratch buffer passed to every readUInt16 call, shared by the type and size reads.
     */
    private byte[] headerBuffer;
    /**
     * Type of the most recently read record header; written on every read, including peeks that
     * are later rewound.
     */
    private int recordType;
    /**
     * Payload of the current record as loaded by readNextRecord, replaced by the string reader's
     * data after a string in readArrayFormula; null after an empty record.
     */
    private byte[] recordData;
    /**
     * Size of the current payload as read; masked with 0xFFFF wherever it is used as a length, and
     * passed by readFormulaRef as the parse limit.
     */
    private int recordSize;
    /**
     * Workbook handed to the formula, string and font helpers; null in the probe-only constructor.
     */
    private RenderContext2 workbook;
    /**
     * Workbook-wide list: receives each new ProtectedItem and the fields of types 404, 405 and
     * 406; its version picks the range layout in readDefinedName.
     */
    private ProtectionList globals;
    /**
     * Token reader used by inflateBlock to measure embedded blocks; created only by the
     * two-argument constructor.
     */
    private FormulaTokenReader decoder;
    /**
     * Set when a type 334 or 336 record is skipped; the next readSharedFormula or
     * readFormulaRecord then keeps reading nested records until its closing type and clears it.
     */
    private boolean continued = false;
    /**
     * Current target for per-sheet records, replaced by each type-312 record and null before the
     * first one, so per-sheet types need a 312 record ahead of them.
     */
    private ProtectedItem sheet;

    BiffRecordReader(RecordInputStream reader, RenderContext2 workbook) {
        this.reader = reader;
        this.headerBuffer = new byte[2];
        this.workbook = workbook;
        // Cached because readDocumentInfo, readSheetInfo, readCharts, readPageBreaks and
        // readDefinedName all read or write through it.
        this.globals = workbook.getProtectionList();
        this.decoder = new FormulaTokenReader2();
        this.decoder.setInArray(true);
    }

    BiffRecordReader(RecordInputStream reader) {
        this.reader = reader;
        this.headerBuffer = new byte[2];
    }

    /**
     * Returns true when the scan reaches a known per-sheet record type before type 0, type 10 or a
     * read error; a null stream gives false without any reading.
     */
    static boolean probeStream(OutputStream2 stream) throws Exception {
        if (stream == null)
            return false;

        // The workbook-less constructor is enough here, since checkHeader touches only the stream,
        // the buffer and the type and size fields.
        BiffRecordReader biffReader = new BiffRecordReader(new RecordInputStream(stream));
        final boolean result = biffReader.checkHeader();
        // Rewinds to the start so the caller can parse from the first record; this runs whether
        // the scan matched or not.
        stream.seek(0L, 0);
        return result;
    }

    // Skips records until one of the known record types is found or the stream ends.
    private boolean checkHeader() throws Exception {
        // Any exception, such as running out of data, ends the scan with false.
        try {
            while (true) {
                int id = recordType = reader.readUInt16(headerBuffer);
                switch (id) {
                    // Type 0 or the end marker 10 means the scan stopped before finding a
                    // per-sheet record.
                    case 0:
                    case 10:
                        return false;
                    // These are the same twelve types that readRecords turns into entries of
                    // sheet.records.
                    case 28:
                    case 311:
                    case 315:
                    case 318:
                    case 320:
                    case 330:
                    case 331:
                    case 333:
                    case 338:
                    case 339:
                    case 428:
                    case 2056:
                        return true;
                    default:
                        // Other types are passed over by their size, masked to 0..65535, so the
                        // scan stays aligned on the next type field.
                        recordSize = reader.readUInt16(headerBuffer);
                        reader.skip(recordSize & '\uffff');
                        break;
                }
            }
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Loops until a type-10 record; anything a parser throws, including a read past the end,
     * reaches the caller.
     */
    void readRecords() throws Exception {
        while (true) {
            // The type is consumed here, so every parser starts with the size field unread and
            // calls readNextRecord first.
            int id = recordType = reader.readUInt16(headerBuffer);
            switch (id) {
                case 28:
                    sheet.records.add(readNote());
                    break;
                case 311:
                    sheet.records.add(readFormulaRecord());
                    break;
                case 312:
                    // Opens a new sheet: later per-sheet records go into the ProtectedItem this
                    // creates.
                    readDocumentInfo();
                    break;
                case 315:
                    sheet.records.add(readArrayFormula());
                    break;
                case 317:
                    // Fills the current sheet's sheetIndexes, so it also needs an earlier type-312
                    // record.
                    readRowOffsets();
                    break;
                case 318:
                    sheet.records.add(readChartObject());
                    break;
                case 320:
                    sheet.records.add(readSharedFormula());
                    break;
                case 330:
                    sheet.records.add(readDataValidation());
                    break;
                case 331:
                    sheet.records.add(readColumnInfo());
                    break;
                case 333:
                    sheet.records.add(readLabelCell());
                    break;
                case 334:
                case 336:
                    // Marker records: skipped by size, but they set continued so the next shared
                    // formula or formula record also takes in the nested records that follow it.
                    recordSize = reader.readUInt16(headerBuffer);
                    reader.skip(recordSize & '\uffff');
                    continued = true;
                    break;
                case 338:
                    sheet.records.add(readNumberCell());
                    break;
                case 339:
                    sheet.records.add(readStringCell());
                    break;
                case 404:
                    readPageBreaks();
                    break;
                case 405:
                    readCharts();
                    break;
                case 406:
                    readSheetInfo();
                    break;
                case 428:
                    sheet.records.add(readBoolCell());
                    break;
                case 2056:
                    sheet.records.add(readDefinedName());
                    break;
                case 10:
                    return;
                default:
                    // Unhandled types are skipped by size to keep the stream aligned on the next
                    // type.
                    recordSize = reader.readUInt16(headerBuffer);
                    reader.skip(recordSize & '\uffff');
            }
        }
    }

    /**
     * Builds a HyperlinkRecord: after the header come two 8-byte ranges at 14 and 22, a 16-bit
     * count at 30, a 32-bit token count at 32 and the tokens from 36.
     */
    private Record readSharedFormula() throws Exception {
        HyperlinkRecord hyperlink = new HyperlinkRecord(sheet.records);
        this.readNextRecord();
        RecordHeaderParser.parseHeader(recordData, 0).applyTo(hyperlink);
        int offset = 14;
        hyperlink.linkAddress = readCellRange(recordData, offset);
        offset += 8;
        hyperlink.displayAddress = readCellRange(recordData, offset);
        offset += 8;
        hyperlink.count = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        int tokenCount = ByteConverter2.toInt32(recordData, offset);
        offset += 4;

        // The loop also stops once the offset reaches the payload end, so a token count larger
        // than the data holds cannot read past recordData.
        for (int n = 0; n < tokenCount && offset < recordData.length; ++n) {
            // A one-element array serves as an in/out cursor: readFormulaToken reads from it and
            // writes back where the token ended.
            int[] position = new int[1];
            position[0] = offset;
            hyperlink.getSubRecords().add(this.readFormulaToken(position));
            offset = position[0];
        }

        // With continued set, the records after this one belong to the hyperlink: types 315 and
        // 330 become sub-records, others are skipped, and type 335 closes the group.
        if (this.continued) {
            while (true) {
                int id = recordType = this.reader.readUInt16(this.headerBuffer);
                switch (id) {
                    case 315:
                        hyperlink.getSubRecords().add(this.readArrayFormula());
                        break;
                    case 330:
                        hyperlink.getSubRecords().add(this.readDataValidation());
                        break;
                    case 335:
                        // Clearing the flag before returning keeps the next formula or shared
                        // formula from waiting for a closing record.
                        this.continued = false;
                        recordSize = this.reader.readUInt16(this.headerBuffer);
                        this.reader.skip(recordSize & '\uffff');
                        return hyperlink;
                    default:
                        recordSize = this.reader.readUInt16(this.headerBuffer);
                        this.reader.skip(recordSize & '\uffff');
                        break;
                }
            }
        }

        return hyperlink;
    }

    /**
     * Builds a CommentsRecord from the header, a lock bit at 14, an 8-byte range at 16, a 32-bit
     * token count at 24 and the tokens from 28.
     */
    private Record readFormulaRecord() throws Exception {
        CommentsRecord comments = new CommentsRecord(sheet.records);
        readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(recordData, 0);
        comments.position = header.offset;
        comments.selected = header.flagD;
        comments.printed = header.flagE;
        comments.index = header.value;
        // Header types 0 to 3 map to row values 5 down to 2, so type 1 gives 4; any other type
        // leaves row as constructed.
        switch (header.recordType) {
            case 0:
                comments.row = 5;
                break;
            case 1:
                comments.row = 4;
                break;
            case 2:
                comments.row = 3;
                break;
            case 3:
                comments.row = 2;
                break;
        }

        int offset = 14;
        comments.locked = (recordData[offset] & 255 & 1) != 0;
        offset += 2;
        comments.formula = readCellRange(recordData, offset);
        offset += 8;
        int tokenCount = ByteConverter2.toInt32(recordData, offset);
        offset += 4;

        for (int n = 0; n < tokenCount && offset < recordData.length; ++n) {
            int[] position = new int[1];
            position[0] = offset;
            comments.getChildren().add(this.readFormulaToken(position));
            offset = position[0];
        }

        // Same nesting as readSharedFormula, but this group is closed by type 337 instead of 335.
        if (continued) {
            while (true) {
                int id = recordType = reader.readUInt16(this.headerBuffer);
                switch (id) {
                    case 315:
                        comments.getChildren().add(readArrayFormula());
                        break;
                    case 330:
                        comments.getChildren().add(this.readDataValidation());
                        break;
                    case 337:
                        continued = false;
                        recordSize = reader.readUInt16(headerBuffer);
                        reader.skip(recordSize & '\uffff');
                        return comments;
                    default:
                        recordSize = reader.readUInt16(headerBuffer);
                        reader.skip(recordSize & '\uffff');
                        break;
                }
            }
        }

        return comments;
    }

    /**
     * Decodes one sub-token at the cursor offset[0] and writes back the next token's start. For a
     * non-name token at 30: index at 34, type at 36, flag byte at 37, cell data from 38, count at
     * 46, row at 48, column at 50, so the cursor returns 52.
     */
    private Record readFormulaToken(int[] offset) {
        TokenRecord token = new TokenRecord(sheet.records);
        int position = offset[0];
        position += 4;
        token.index = ByteConverter2.toUInt16(recordData, position) & '\uffff';
        position += 2;
        token.type = recordData[position];
        ++position;
        // Bit 0 of the flag byte picks the tail layout below: a Unicode string when set, three
        // 16-bit numbers when clear.
        token.isName = (recordData[position] & 255 & 1) != 0;
        token.isFlag = (recordData[position] & 255 & 2) != 0;
        ++position;
        // Type 24 carries five more bytes before the cell data; they are skipped unread.
        if (token.type == 24) {
            position += 5;
        }

        // Only the low five bits choose the cell layout: 4 and 26 give a single cell whose range
        // is that one cell, 5 and 27 give an 8-byte range; other values leave range unset.
        switch (token.type & 255 & 31) {
            case 4:
            case 26:
                token.row = ByteConverter2.toInt16(recordData, position);
                token.column = recordData[position + 2] & 255;
                token.range = CellArea.of(token.row, token.column, token.row, token.column);
                break;
            case 5:
            case 27:
                token.range = readCellRange(recordData, position);
                break;
        }

        // The cell area counts as 8 bytes for every type, whether or not it was decoded.
        position += 8;
        if (token.isName) {
            token.count = ByteConverter2.toInt16(recordData, position);
            position += 2;
            token.stringFlag = recordData[position];
            // The string starts one byte after a zero flag and four bytes after any other value;
            // the codec then moves offset[0] past the string.
            offset[0] = position + (token.stringFlag == 0 ? 1 : 4);
            token.text = StringRecordCodec.readUnicodeString(recordData, offset);
            position = offset[0];
        } else {
            token.count = ByteConverter2.toInt16(recordData, position);
            position += 2;
            token.row = ByteConverter2.toInt16(recordData, position);
            position += 2;
            token.column = ByteConverter2.toInt16(recordData, position);
            position += 2;
        }

        // Both branches end with position just past the token, and writing it back is what lets
        // callers chain tokens.
        offset[0] = position;
        return token;
    }

    /**
     * Builds a ConditionalFormat from one record plus any type-60 records directly after it, all
     * kept in parts so a string read can carry on into the later ones.
     */
    private Record readArrayFormula() throws Exception {
        ConditionalFormat format = new ConditionalFormat(sheet.records);
        this.readNextRecord();
        ArrayList parts = new ArrayList();
        ListUtils.add(parts, recordData);

        // Collect the data of the following records of type 60 as well.
        while (true) {
            // Each next type is only peeked at; type 60 is the only one consumed here.
            recordType = reader.readUInt16(this.headerBuffer);
            if ((recordType & '\uffff') != 60) {
                break;
            }
            this.readNextRecord();
            ListUtils.add(parts, recordData);
        }

        // Steps back over the type just read so the caller's loop sees the record that ended the
        // group.
        reader.skip(-2);
        // Fields are parsed from the first part; recordData moves to other data only after a
        // string read.
        recordData = (byte[]) parts.get(0);
        RecordHeaderParser.parseHeader(recordData, 0).applyTo(format);
        int offset = 14;
        int stringIndex = 0;
        // Flag word at 14: bits 0-2 choose the end value kind, bits 3-5 the start value kind, and
        // higher bits switch styling and the two optional ranges on or off.
        short flags = ByteConverter2.toInt16(recordData, offset);
        format.hasBorder = (flags & 0x40) != 0;
        format.strikeout = (flags & 0x80) != 0;
        format.italic = (flags & 0x100) != 0;
        boolean noFirstRange = (flags & 0x200) != 0;
        format.shrink = (flags & 0x400) != 0;
        format.wrap = (flags & 0x800) != 0;
        format.bold = (flags & 0x1000) != 0;
        boolean noSecondRange = (flags & 0x2000) != 0;
        offset += 2;
        format.lineCount = recordData[offset] & 255;
        ++offset;
        format.shadow = (recordData[offset] & 255 & 1) != 0;
        format.outline = (recordData[offset] & 255 & 2) != 0;
        format.underline = (recordData[offset] & 255 & 4) != 0;
        boolean extraFlag = (recordData[offset] & 255 & 8) != 0;
        ++offset;
        format.columnCount = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        format.fontIndex = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        int valueCount = ByteConverter2.toInt32(recordData, offset);
        offset += 4;
        short fontCount = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        // The first range needs bit 0x100 set and 0x200 clear; the second needs 0x1000 set and
        // 0x2000 clear. Each is a formula whose parsed length moves offset.
        if (format.italic && !noFirstRange) {
            format.firstRange = new Range();
            offset = this.readFormulaRef(offset, format.firstRange);
        }

        if (format.bold && !noSecondRange) {
            format.secondRange = new Range();
            offset = this.readFormulaRef(offset, format.secondRange);
        }

        ContinuedStringReader stringReader;
        // The start value is read only when the 32-bit count at 22 is positive. Example: flags
        // 0x0011 give (0x11 >> 3) & 7 = 2, a double start value, and 0x11 & 7 = 1, a 32-bit end
        // value.
        if (valueCount > 0) {
            switch (flags >> 3 & 7) {
                case 1:
                    format.startRef = new CellValue(format.fontIndex);
                    format.startRef.type = 6;
                    format.startRef.value = ByteConverter2.toInt32(recordData, offset);
                    offset += 4;
                    break;
                case 2:
                    format.startRef = new CellValue(format.fontIndex);
                    format.startRef.type = 1;
                    format.startRef.value = ByteConverter2.toDouble(recordData, offset);
                    offset += 8;
                    break;
                case 3:
                    format.startRef = new CellValue(format.fontIndex);
                    format.startRef.type = 4;
                    // The reader gets every part, and recordData, the part index and the offset
                    // are taken back from it, so reading goes on wherever the string ended.
                    stringReader = new ContinuedStringReader(parts, workbook);
                    format.startRef.value = stringReader.readString(stringIndex, recordData, offset);
                    this.recordData = stringReader.data;
                    stringIndex = stringReader.index;
                    offset = stringReader.offset;
                    break;
                case 4:
                    format.startRef = new CellValue(format.fontIndex);
                    // A zero first byte gives type 3 with the second byte as an unsigned number;
                    // otherwise type 2, true only when the second byte is 1.
                    if (recordData[offset] == 0) {
                        format.startRef.type = 3;
                        format.startRef.value = recordData[offset + 1] & 255;
                    } else {
                        format.startRef.type = 2;
                        format.startRef.value = recordData[offset + 1] == 1 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE;
                    }

                    offset += 2;
                    break;
                case 5:
                    format.startRef = new CellValue(format.fontIndex);
                    short arrayLength = ByteConverter2.toInt16(recordData, offset);
                    offset += 2;
                    if (arrayLength > 0) {
                        // The returned block carries a two-byte length prefix, so its length minus
                        // 2 is the payload bytes the block took up.
                        byte[] arrayData = this.inflateBlock(recordData, offset, arrayLength);
                        offset += arrayData.length - 2;
                        format.startRef.type = 5;
                        format.startRef.value = new ArrayValue(format.columnCount, format.fontIndex, arrayData);
                    }

                    // One more byte is skipped after the array whether or not a block was read.
                    ++offset;
            }
        }

        // The end value is read regardless of the value count, with the same encodings as the
        // start value.
        switch (flags & 7) {
            case 1:
                format.endRef = new CellValue(format.fontIndex);
                format.endRef.type = 6;
                format.endRef.value = ByteConverter2.toInt32(recordData, offset);
                offset += 4;
                break;
            case 2:
                format.endRef = new CellValue(format.fontIndex);
                format.endRef.type = 1;
                format.endRef.value = ByteConverter2.toDouble(recordData, offset);
                offset += 8;
                break;
            case 3:
                format.endRef = new CellValue(format.fontIndex);
                format.endRef.type = 4;
                stringReader = new ContinuedStringReader(parts, workbook);
                format.endRef.value = stringReader.readString(stringIndex, recordData, offset);
                this.recordData = stringReader.data;
                stringIndex = stringReader.index;
                int stringEnd = stringReader.offset;
                break;
            case 4:
                format.endRef = new CellValue(format.fontIndex);
                if (recordData[offset] == 0) {
                    format.endRef.type = 3;
                    format.endRef.value = recordData[offset + 1] & 255;
                } else {
                    format.endRef.type = 2;
                    format.endRef.value = recordData[offset + 1] == 1 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE;
                }

                offset += 2;
                break;
            case 5:
                format.endRef = new CellValue(format.fontIndex);
                short endArrayLength = ByteConverter2.toInt16(recordData, offset);
                offset += 2;
                if (endArrayLength > 0) {
                    byte[] endArrayData = this.inflateBlock(recordData, offset, endArrayLength);
                    offset += endArrayData.length - 2;
                    format.endRef.type = 5;
                    format.endRef.value = new ArrayValue(format.columnCount, format.fontIndex, endArrayData);
                }

                ++offset;
        }

        // Each font comes from a following type-340 record; readFont leaves a font as constructed
        // when the next record is of another type.
        if (fontCount > 0) {
            format.borders = new FontInfo3[fontCount];

            for (int n = 0; n < fontCount; ++n) {
                format.borders[n] = new FontInfo3(this.workbook, null, false);
                this.readFont(format.borders[n]);
            }
        }

        return format;
    }

    /**
     * Peeks the next type and rewinds a non-340 record untouched. A 340 payload has the name
     * length at 2, a flag at 3 (zero means compressed), the name from 4 in a fixed 62-byte slot,
     * size at 66, style bits at 70, weight at 74, script at 76, underline at 78, family 79,
     * charset 80 and color at 81.
     */
    private void readFont(FontInfo3 font) throws Exception {
        this.recordType = this.reader.readUInt16(this.headerBuffer);
        if ((this.recordType & '\uffff') != 340) {
            this.reader.skip(-2);
        } else {
            this.readNextRecord();
            int offset = 0;
            ByteConverter2.toInt16(this.recordData, offset);
            offset += 2;
            int nameLength = this.recordData[offset] & 255;
            ++offset;
            boolean compressed = this.recordData[offset] == 0;
            ++offset;
            font.setName(StringRecordCodec.decodeChars(this.recordData, offset, compressed, nameLength));
            offset += 62;
            font.setSize(ByteConverter2.toInt32(this.recordData, offset));
            offset += 4;
            font.setItalic((this.recordData[offset] & 255 & 2) != 0);
            font.setStrikeout((this.recordData[offset] & 255 & 128) != 0);
            offset += 4;
            font.setWeight(ByteConverter2.toInt16(this.recordData, offset));
            offset += 2;
            // Script byte 1 sets superscript and 2 subscript; other values set neither.
            switch (this.recordData[offset]) {
                case 1:
                    font.setSuperscript(true);
                    break;
                case 2:
                    font.setSubscript(true);
            }

            offset += 2;
            // Underline styles 1 to 4 are passed through; other values leave underline unchanged.
            switch (this.recordData[offset]) {
                case 1:
                    font.setUnderline(1);
                    break;
                case 2:
                    font.setUnderline(2);
                    break;
                case 3:
                    font.setUnderline(3);
                    break;
                case 4:
                    font.setUnderline(4);
            }

            ++offset;
            font.setFamily(this.recordData[offset]);
            ++offset;
            font.setCharset(this.recordData[offset]);
            ++offset;
            font.getColor().set(3, ByteConverter2.toInt16(this.recordData, offset));
            offset += 2;
        }
    }

    /**
     * The range layout follows globals.version from a type-406 record: version 12 uses the 8-byte
     * form, others the 16-byte form. The header follows the range, so with version 12 it starts at
     * 12 and the scope at 26; otherwise at 20 and 34.
     */
    private Record readDefinedName() throws Exception {
        DefinedName definedName = new DefinedName(this.sheet.records);
        this.readNextRecord();
        int offset = 4;
        if (this.globals.version == 12) {
            definedName.range = readCellRange(this.recordData, offset);
            offset += 8;
        } else {
            definedName.range = BinaryRecordCodec.readCellRange(this.recordData, offset);
            offset += 16;
        }

        RecordWriter header = RecordHeaderParser.parseHeader(this.recordData, offset);
        definedName.index = header.value;
        definedName.position = header.offset;
        offset += 14;
        definedName.scope = ByteConverter2.toInt32(this.recordData, offset);
        return definedName;
    }

    /**
     * Builds a FlagsRecord3 from the header value, an 8-byte range at 14, a 16-bit count at 22 and
     * flags at 24.
     */
    private Record readColumnInfo() throws Exception {
        FlagsRecord3 columnInfo = new FlagsRecord3(sheet.records);
        readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(recordData, 0);
        columnInfo.index = header.value;
        int offset = 14;
        columnInfo.formula = readCellRange(recordData, offset);
        offset += 8;
        columnInfo.count = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        columnInfo.flags = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        return columnInfo;
    }

    /**
     * Reads the 8-byte range form: two 16-bit columns at 0 and 2, then single unsigned bytes at 4
     * and 6 as rows from 0 to 255; bytes 5 and 7 are not read.
     */
    private static CellArea readCellRange(final byte[] array, final int index) {
        final CellArea range = new CellArea();
        range.startColumn = ByteConverter2.toInt16(array, index);
        range.endColumn = ByteConverter2.toInt16(array, index + 2);
        range.startRow = array[index + 4] & 255;
        range.endRow = array[index + 6] & 255;
        return range;
    }

    /**
     * Reads a 16-bit count and then up to that many 8-byte ranges with all four fields as 16-bit
     * values, stopping once fewer than 8 bytes remain. Only ranges with non-negative columns are
     * added and advance the index, which is returned as the position after the list.
     */
    private static int readCellRanges(final byte[] array, int index, final ArrayList list) {
        short count = ByteConverter2.toInt16(array, index);
        index += 2;
        for (int i = 0; i < count && index + 8 <= array.length; ++i) {
            CellArea rangeData = new CellArea();
            rangeData.startColumn = ByteConverter2.toInt16(array, index);
            rangeData.endColumn = ByteConverter2.toInt16(array, index + 2);
            rangeData.startRow = ByteConverter2.toInt16(array, index + 4);
            rangeData.endRow = ByteConverter2.toInt16(array, index + 6);
            if (rangeData.startColumn >= 0 && rangeData.endColumn >= 0) {
                ListUtils.add(list, rangeData);
                index += 8;
            }
        }
        return index;
    }

    /**
     * Builds a DataValidationRecord whose index is the header value minus 1, so a stored 1 becomes
     * 0.
     */
    private Record readDataValidation() throws Exception {
        DataValidationRecord validation = new DataValidationRecord(sheet.records);
        readNextRecord();
        validation.index = RecordHeaderParser.parseHeader(recordData, 0).value - 1;
        int offset = 14;
        validation.enabled = (recordData[offset] & 255 & 1) != 0;
        // Bit 1 set means no formula follows the range list.
        boolean noRange = (recordData[offset] & 255 & 2) != 0;
        validation.visible = (recordData[offset] & 255 & 4) != 0;
        offset += 2;
        ArrayList ranges = new ArrayList();
        int end = readCellRanges(recordData, offset, ranges);
        validation.ranges = ranges;
        if (!noRange) {
            validation.range = new Range();
            // The formula starts right after the last range read, so the range list decides where
            // it is parsed.
            readFormulaRef(end, validation.range);
        }
        return validation;
    }

    /**
     * Takes the relative flag from the 0x04 bit of the byte at offset+4, lets FormulaParser decode
     * the formula with recordSize, the size of the last record loaded, as its limit, and returns
     * the offset after the formula.
     */
    private int readFormulaRef(int offset, Range range) throws Exception {
        range.relative = (this.recordData[offset + 4] & 255 & 4) != 0;
        ParsedFormula formula = new ParsedFormula(this.workbook);
        offset = FormulaParser.parse(this.recordData, offset, formula, this.recordSize & '\uffff');
        range.owner = formula;
        return offset;
    }

    /**
     * Builds a PictureRecord2 from header fields, an unsigned 16-bit size at 14, two further bytes
     * skipped, and a short string at 18.
     */
    private Record readLabelCell() throws Exception {
        PictureRecord2 label = new PictureRecord2(this.sheet.records);
        this.readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(this.recordData, 0);
        label.position = header.offset;
        label.italic = header.flagD;
        label.bold = header.flagE;
        label.index = header.value;
        int offset = 14;
        label.fontSize = ByteConverter2.toUInt16(this.recordData, offset) & '\uffff';
        offset += 4;
        label.text = StringRecordCodec.readShortString(this.recordData, offset);
        return label;
    }

    /**
     * Only the header is used; the rest of the payload is not read.
     */
    private Record readNumberCell() throws Exception {
        BooleanRecord cell = new BooleanRecord(this.sheet.records);
        this.readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(this.recordData, 0);
        cell.position = header.offset;
        cell.collapsed = header.flagD;
        cell.enabled = header.flagE;
        cell.index = header.value;
        return cell;
    }

    /**
     * Builds a StyleRecord9 from fixed fields at 14 to 30, then variable parts in a set order:
     * hint string, optional font block, strings chosen by flagsField1 bits 0x02-0x10, optional
     * password block, strings chosen by flagsField2 bits 0x02-0x10. Each part starts where the
     * previous ended, so changing one shifts all later ones.
     */
    private Record readStringCell() throws Exception {
        StyleRecord9 style = new StyleRecord9(sheet.records);
        readNextRecord();
        RecordWriter args = RecordHeaderParser.parseHeader(recordData, 0);
        style.position = args.offset;
        style.underline = args.flagD;
        style.italic = args.flagE;
        // Header type 34 marks the style as locked; any other type clears it.
        style.locked = (args.recordType == 34);
        int offset = 14;
        style.index6 = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        style.readOnly = ((recordData[offset] & 0xFF & 0x1) != 0x0);
        style.saved = ((recordData[offset] & 0xFF & 0x2) != 0x0);
        offset += 2;
        final short fontDataLength = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        final boolean firstLowBit = (recordData[offset] & 0xFF & 0x1) != 0x0;
        style.encrypted = ((recordData[offset] & 0xFF & 0x2) != 0x0);
        // The byte at 20 packs two flags in bits 0-1 and an alignment value in the bits above.
        style.setAlignment((byte)((recordData[offset] & 0xFF) >> 2));
        style.setBorderStyle(recordData[offset + 1]);
        offset += 2;
        final short flagsField1 = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        style.visible = ((flagsField1 & 0x1) != 0x0);
        final short passwordHashLength = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        final boolean secondLowBit = ((recordData[offset] & 0xFF & 0x1) != 0x0);
        // Both fields come from the same 0x02 bit of the byte at 26, and encrypted replaces the
        // value taken at 20.
        style.encrypted = ((recordData[offset] & 0xFF & 0x2) != 0x0);
        style.compressed = ((recordData[offset] & 0xFF & 0x2) != 0x0);
        style.setStyle((byte)((recordData[offset] & 0xFF) >> 2));
        style.setFillPattern(recordData[offset + 1]);
        offset += 2;
        final short flagsField2 = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
        style.bold = ((flagsField2 & 0x1) != 0x0);
        style.encoding = recordData[offset];
        // A non-zero encoding byte puts the hint string four bytes on; zero puts it one byte on.
        if (style.encoding != 0) {
            offset += 4;
        }
        else {
            ++offset;
        }
        final int[] array = new int[1];
        array[0] = offset;
        style.hint = StringRecordCodec.readUnicodeString(recordData, array);
        int hintEnd = array[0];
        // A block is measured only when its stored length is positive; with no block the next
        // strings start right where the hint ended.
        if (fontDataLength > 0) {
            style.fontData = this.inflateBlock(recordData, hintEnd, fontDataLength);
        }
        int fontDataEnd = hintEnd;
        if (style.fontData != null) {
            // Subtracting the two-byte prefix gives the bytes the block took up in the payload.
            fontDataEnd = hintEnd + (style.fontData.length - 2);
        }
        array[0] = fontDataEnd;
        if ((flagsField1 & 0x2) != 0x0) {
            style.category = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField1 & 0x4) != 0x0) {
            style.company = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField1 & 0x8) != 0x0) {
            style.lastSavedBy = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField1 & 0x10) != 0x0) {
            style.caption = StringRecordCodec.readUnicodeString(recordData, array);
        }
        int captionEnd = array[0];
        if (passwordHashLength > 0) {
            style.passwordHash = this.inflateBlock(recordData, captionEnd, passwordHashLength);
        }
        int passwordHashEnd = captionEnd;
        if (style.passwordHash != null) {
            passwordHashEnd = captionEnd + (style.passwordHash.length - 2);
        }
        array[0] = passwordHashEnd;
        if ((flagsField2 & 0x2) != 0x0) {
            style.manager = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField2 & 0x4) != 0x0) {
            style.template = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField2 & 0x8) != 0x0) {
            style.revision = StringRecordCodec.readUnicodeString(recordData, array);
        }
        if ((flagsField2 & 0x10) != 0x0) {
            style.footer = StringRecordCodec.readUnicodeString(recordData, array);
        }
        final int end = array[0];
        return style;
    }

    /**
     * Builds a ChartObject whose two short strings sit in fixed 257-byte slots at 14 and 271, so
     * their lengths do not move each other.
     */
    private Record readChartObject() throws Exception {
        ChartObject chart = new ChartObject(this.sheet.records);
        this.readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(this.recordData, 0);
        chart.position = header.offset;
        chart.locked = header.flagD;
        chart.hidden = header.flagE;
        chart.index = header.value;
        int offset = 14;
        chart.title = StringRecordCodec.readShortString(this.recordData, offset);
        offset += 257;
        chart.label = StringRecordCodec.readShortString(this.recordData, offset);
        offset += 257;
        return chart;
    }

    // Lets the token reader find the end of the block and copies it behind a two-byte length prefix.
    private byte[] inflateBlock(final byte[] array, final int offset, final int length) {
        // The decoder's end position, not the stored length, decides how many bytes are copied;
        // callers advance by block.length minus 2 to skip exactly those bytes.
        this.decoder.readBytes(array, offset, offset + length);
        this.decoder.pushValue(new FlagDelegate(this.decoder));
        final byte[] block = new byte[this.decoder.getExtraPos() - offset + 2];
        // The prefix holds the stored length, not the measured size.
        ByteWriter.putInt16(block, 0, (short) length);
        System.arraycopy(array, offset, block, 2, block.length - 2);
        return block;
    }

    /**
     * Builds a CommentRecord: flag byte at 14, row and column at 16 and 18, state bits at 20-21, a
     * 16-byte value at 22, size at 38, a 32-bit value at 42 and the author string at 46.
     */
    private Record readNote() throws Exception {
        CommentRecord note = new CommentRecord(this.sheet.records);
        this.readNextRecord();
        RecordWriter header = RecordHeaderParser.parseHeader(this.recordData, 0);
        note.index = header.value;
        int offset = 14;
        // Bit 0 is tested last, so with both bits set flags ends as 1; with neither set flags
        // keeps its constructed value.
        if ((this.recordData[offset] & 255 & 2) != 0) {
            note.flags = 0;
        }

        if ((this.recordData[offset] & 255 & 1) != 0) {
            note.flags = 1;
        }

        offset += 2;
        note.row = ByteConverter2.toInt16(this.recordData, offset);
        note.column = ByteConverter2.toInt16(this.recordData, offset + 2);
        offset += 4;
        note.visible = (this.recordData[offset] & 255 & 2) != 0;
        note.locked = (this.recordData[offset] & 255 & 128) != 0;
        note.hidden = (this.recordData[offset + 1] & 255 & 1) != 0;
        offset += 2;
        note.data = readGuid(this.recordData, offset);
        offset += 16;
        note.size = ByteConverter2.toInt32(this.recordData, offset);
        offset += 4;
        // The id adds size to the stored value, so a size of 10 and a stored 100 give 110.
        note.id = ByteConverter2.toInt32(this.recordData, offset) + note.size;
        offset += 4;
        note.setAuthor(StringRecordCodec.readShortString(this.recordData, offset));
        return note;
    }

    /**
     * Header type 44 gives length 1; 43 and every other type give 0. A 16-byte value follows at
     * 14.
     */
    private Record readBoolCell() throws Exception {
        BinaryRecord4 br = new BinaryRecord4(sheet.records);
        readNextRecord();
        RecordWriter rw = RecordHeaderParser.parseHeader(recordData, 0);

        switch (rw.recordType) {
            case 43: {
                br.length = 0;
                break;
            }
            case 44: {
                br.length = 1;
                break;
            }
            default: {
                br.length = 0;
                break;
            }
        }
        int i = 14;
        br.data = readGuid(recordData, i);
        return br;
    }

    /**
     * Creates a new sheet and registers it in globals before parsing, so later per-sheet records
     * attach to it. The header result is discarded; fields follow at 14: a 16-byte value,
     * resolution at 30, a name in a 116-byte slot at 32, an 8-byte key at 148 and version at 156.
     */
    private void readDocumentInfo() throws Exception {
        this.readNextRecord();
        int offset = 0;
        this.sheet = new ProtectedItem(this.globals);
        this.globals.add(this.sheet);
        RecordHeaderParser.parseHeader(this.recordData, offset);
        offset += 14;
        SaveSettings settings = this.sheet.settings;
        settings.data = readGuid(this.recordData, offset);
        offset += 16;
        settings.resolution = ByteConverter2.toInt16(this.recordData, offset);
        offset += 2;
        settings.name = StringRecordCodec.readShortString(this.recordData, offset);
        offset += 116;
        settings.key = Node2.fromBytes(this.recordData, offset);
        offset += 8;
        settings.version = ByteConverter2.toInt16(this.recordData, offset);
    }

    /**
     * Each 16-bit entry fills one slot, so a 6-byte record gives three values from bytes 0, 2 and
     * 4; an odd last byte is ignored and an empty record gives an empty array.
     */
    private void readRowOffsets() throws Exception {
        this.readNextRecord();
        SaveSettings settings = this.sheet.settings;
        settings.sheetIndexes = new int[(this.recordSize & '\uffff') / 2];

        for (int i = 0; i < (this.recordSize & '\uffff'); i += 2) {
            settings.sheetIndexes[i / 2] = ByteConverter2.toInt16(this.recordData, i);
        }

    }

    /**
     * Writes workbook fields: level at 0, five flag bits at 4, two 16-byte values at 6 and 22,
     * mode at 38, version at 42, more flags at 46 and timeout at 48. The version read here picks
     * the range layout for later type-2056 records.
     */
    private void readSheetInfo() throws Exception {
        readNextRecord();
        int offset = 0;
        globals.level = ByteConverter2.toInt16(recordData, offset);
        offset += 4;
        globals.shared = ((recordData[offset] & 255 & 1) != 0);
        globals.locked = ((recordData[offset] & 255 & 2) != 0);
        globals.visible = ((recordData[offset] & 255 & 4) != 0);
        globals.editable = ((recordData[offset] & 255 & 8) != 0);
        globals.saved = ((recordData[offset] & 255 & 16) != 0);
        offset += 2;
        globals.keyData = readGuid(recordData, offset);
        offset += 16;
        globals.hashData = readGuid(recordData, offset);
        offset += 16;
        globals.mode = ByteConverter2.toInt32(recordData, offset);
        offset += 4;
        globals.version = ByteConverter2.toInt32(recordData, offset);
        offset += 4;
        // Visible is written twice; this second write, true when bit 0 is clear, is the one that
        // stays.
        globals.visible = ((recordData[offset] & 255 & 1) == 0);
        globals.dirty = ((recordData[offset] & 255 & 2) != 0);
        offset += 2;
        globals.timeout = ByteConverter2.toInt16(recordData, offset);
        offset += 2;
    }

    /**
     * Reads a 32-bit count at 0 and a short string at 4.
     */
    private void readCharts() throws Exception {
        readNextRecord();
        int n = 0;
        globals.count = ByteConverter2.toInt32(recordData, n);
        n += 4;
        globals.label = StringRecordCodec.readShortString(recordData, n);
    }

    /**
     * Ready is any non-zero first byte; the 64-bit timestamp sits at 4 after three unread bytes,
     * and the creator string at 12.
     */
    private void readPageBreaks() throws Exception {
        readNextRecord();
        int i = 0;
        globals.ready = (recordData[i] != 0);
        i += 4;
        globals.timestamp = ByteConverter2.toInt64(recordData, i);
        i += 8;
        globals.creator = StringRecordCodec.readShortString(recordData, i);
    }

    /**
     * Copies 16 bytes so the record keeps them after recordData is replaced by the next read.
     */
    private static byte[] readGuid(byte[] data, final int offset) {
        final byte[] array = new byte[16];
        System.arraycopy(data, offset, array, 0, 16);
        return array;
    }

    /**
     * Called after the type has been read; loads the size and exactly that many payload bytes. An
     * empty record leaves recordData null rather than an empty array.
     */
    private void readNextRecord() throws Exception {
        this.recordSize = reader.readUInt16(headerBuffer);
        if ((recordSize & '\uffff') != 0) {
            recordData = new byte[recordSize];
            reader.readFully(recordData);
        } else {
            recordData = null;
        }

    }
}
