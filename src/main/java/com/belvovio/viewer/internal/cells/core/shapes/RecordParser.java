/*
 * Decodes an opcode-driven binary stream into record objects and appends them to a sink's record
 * list. readRecords reads varint opcodes and hands each known one to a reader method. That method
 * pulls one payload block, decodes the common header with parseHeader, then reads fields at fixed
 * little-endian offsets. Opcodes 405, 407, 409 and 419 open nested loops that read child opcodes
 * until their own end marker, and most loops skip an unknown opcode by reading a length and
 * skipping that many bytes. The reader, sink, current block, opcode and skip length are shared
 * fields, so readRecords must set reader and sink before any reader method runs.
 */
package com.belvovio.viewer.internal.cells.core.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.io.binary.LittleEndian;

/**
 * Keeps its stream cursor (reader, sink, buffer, opcode) in fields, so one instance should parse
 * one stream at a time for those fields to stay consistent.
 */
class RecordParser
{
    /**
     * Resolves the 24-bit references in frame cell blocks through getIndex and supplies the lookup
     * used when parsing condition tables.
     */
    private IndexTable stringTable;
    /**
     * Supplies the sheet collection passed to font entries and to formula parsing in attachments.
     */
    private Argument resources;
    private BinaryReader reader;
    /**
     * Last opcode read by whichever loop is running; every nested loop overwrites it.
     */
    private int opcode;
    /**
     * Payload of the most recently read block; every reader and nested child read replaces it, and
     * readCharProperties reads from this field rather than taking a parameter.
     */
    private byte[] buffer;
    /**
     * Owner of the top-level record list; every record is constructed with that list, but only
     * top-level records are added to it here.
     */
    private ProtectedItem sink;
    /**
     * Length read by readLargeVarInt and passed straight to the skip that follows it.
     */
    private int pendingTag;

    /**
     * Only stores the collaborators; reader and sink stay null until readRecords sets them.
     */
    RecordParser(Argument resources, IndexTable stringTable)
    {
        this.stringTable = stringTable;
        this.resources = resources;
    }

    // === Static helper: parse 14-byte record header ===
    static RecordWriter parseHeader(byte[] data, int pos)
    {
        // Layout from pos: a 4-byte tag, a 4-byte offset, a 2-byte record type, one flag byte
        // whose low four bits become the four flags, one byte that is not decoded, then a 2-byte
        // value. With pos 0 the value sits at bytes 12-13, and every caller starts its body at 14.
        RecordWriter record = new RecordWriter();
        record.tag = LittleEndian.readInt32(data, pos);
        pos += 4;
        record.offset = LittleEndian.readInt32(data, pos);
        pos += 4;
        record.recordType = LittleEndian.readInt16(data, pos);
        pos += 2;
        record.firstFlag = (data[pos] & 0xFF & 0x01) != 0;
        record.secondFlag = (data[pos] & 0xFF & 0x02) != 0;
        record.thirdFlag = (data[pos] & 0xFF & 0x04) != 0;
        record.fourthFlag = (data[pos] & 0xFF & 0x08) != 0;
        // Advances past both the flag byte and the undecoded byte after it.
        pos += 2;
        record.value = LittleEndian.readInt16(data, pos);
        pos += 2;
        return record;
    }

    // === Main record loop ===
    void readRecords(BinaryReader reader, ProtectedItem sink) throws Exception
    {
        // Stored before the loop because every reader method pulls its blocks from these fields.
        this.reader = reader;
        this.sink = sink;

        while (true)
        {
            // Each iteration reads one opcode; known opcodes have their blocks consumed by the
            // helper, while 403 and unknown opcodes carry a length that is read here and skipped.
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                // 403 ends this section: its payload is skipped and the method returns with the
                // reader positioned just after it.
                case 403:
                    this.pendingTag = reader.readLargeVarInt();
                    reader.skip(this.pendingTag);
                    return;

                case 405:
                    sink.records.add(readBlockStart());
                    break;

                case 407:
                    sink.records.add(readGroupRecord());
                    break;

                case 409:
                    // A frame whose header type is not 8 comes back null after its children were
                    // consumed, so it is dropped instead of added.
                    Record frameRecord = readFrameRecord();
                    if (frameRecord != null)
                    {
                        sink.records.add(frameRecord);
                    }
                    break;

                case 412:
                    sink.records.add(readFlagRecord());
                    break;

                case 413:
                    sink.records.add(readPageRecord());
                    break;

                case 414:
                    sink.records.add(readLinkRecord());
                    break;

                case 415:
                    sink.records.add(readTextRecord());
                    break;

                case 416:
                    sink.records.add(readShapeRecord());
                    break;

                case 418:
                    sink.records.add(readHeaderRecord());
                    break;

                case 419:
                    sink.records.add(readCommentRecord());
                    break;

                case 421:
                    sink.records.add(readImageRecord());
                    break;

                default:
                    // Skipping the whole payload by its length makes the next opcode read land on
                    // a record boundary.
                    this.pendingTag = reader.readLargeVarInt();
                    reader.skip(this.pendingTag);
                    break;
            }
        }
    }

    /**
     * Decodes opcode 418: copies value and offset from the common header, then reads a 16-byte
     * cell range at byte 14 and a 4-byte size at byte 30.
     */
    private Record readHeaderRecord() throws Exception
    {
        HeaderRecord record = new HeaderRecord(sink.getRecords());
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.value = header.value;
        record.offset = header.offset;
        int pos = 14;
        record.range = BinaryRecordCodec.readCellRange(buffer, pos);
        pos += 16;
        record.size = LittleEndian.readInt32(buffer, pos);
        return record;
    }

    /**
     * Decodes a style child, reached within this class on opcode 404 inside the block-start and
     * group loops. This block has no common header, so the uint16 index is at byte 0. The layout
     * is: index, level byte, flag byte, four ignored bytes, a range at 8, width at 24, height at
     * 28 and count at 32.
     */
    Record readStyleRecord() throws Exception
    {
        StyleRecord record = new StyleRecord(sink.getRecords());
        buffer = reader.readBlock();
        int pos = 0;
        // The mask keeps the index in 0..65535, so the 16-bit value 0xFFFF stays 65535 rather than
        // -1.
        record.styleIndex = LittleEndian.readUInt16(buffer, pos) & 0xFFFF;
        pos += 2;
        record.level = buffer[pos];
        pos += 1;
        record.bold = (buffer[pos] & 0xFF & 0x01) != 0;
        record.italic = (buffer[pos] & 0xFF & 0x02) != 0;
        pos += 1;
        pos += 4; // skip 4 bytes
        record.range = BinaryRecordCodec.readCellRange(buffer, pos);
        pos += 16;
        record.width = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        record.height = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        record.count = LittleEndian.readInt16(buffer, pos);
        pos += 2;
        // The name at byte 34 is read only when bit 0x01 of byte 3 is set; otherwise name keeps
        // its constructed value.
        if (record.bold)
        {
            record.name = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        }
        return record;
    }

    /**
     * Decodes opcode 421: after the header come a 4-byte count at 14, 4-byte flags at 18 and a
     * cell range at 22, stored in formula.
     */
    Record readImageRecord() throws Exception
    {
        RangeRecord record = new RangeRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.value = header.value;
        int pos = 14;
        record.count = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        record.flags = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        record.formula = BinaryRecordCodec.readCellRange(buffer, pos);
        return record;
    }

    /**
     * Decodes opcode 416: row at 14 and column at 18, a flag byte at 22, two visibility bytes at
     * 24-25, a 16-byte blob at 26, size at 42, a raw id at 46 and the author string from 50.
     */
    Record readShapeRecord() throws Exception
    {
        CommentRecord record = new CommentRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.value = header.value;
        int pos = 14;
        record.row = LittleEndian.readInt32(buffer, pos);
        record.column = LittleEndian.readInt32(buffer, pos + 4);
        pos += 8;

        // Bit 0x01 is tested after 0x02, so when both bits are set flags ends as 1; with neither
        // set, flags keeps whatever the constructor gave it.
        if ((buffer[pos] & 0xFF & 0x02) != 0)
        {
            record.flags = 0;
        }
        if ((buffer[pos] & 0xFF & 0x01) != 0)
        {
            record.flags = 1;
        }
        // Moves two bytes although only the byte at 22 is decoded.
        pos += 2;

        record.visible = (buffer[pos] & 0xFF & 0x02) != 0;
        record.locked = (buffer[pos] & 0xFF & 0x80) != 0;
        record.hidden = (buffer[pos + 1] & 0xFF & 0x01) != 0;
        pos += 2;

        record.data = new byte[16];
        java.lang.System.arraycopy(buffer, pos, record.data, 0, 16);
        pos += 16;

        record.size = LittleEndian.readInt32(buffer, pos);
        pos += 4;

        // The stored id is the raw value plus size: a raw 100 with size 20 gives id 120.
        record.id = LittleEndian.readInt32(buffer, pos) + record.size;
        pos += 4;

        record.setAuthor(BinaryRecordCodec.readLengthPrefixedString(buffer, pos));

        return record;
    }

    /**
     * Decodes opcode 415, a long properties block: a fixed 37-byte prefix of flags and small
     * fields, then a chain of strings and two double-length blocks. These are read strictly in
     * order, each advancing pos by what it consumed.
     */
    Record readTextRecord() throws Exception
    {
        PropertiesRecord record = new PropertiesRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);

        record.offset = header.offset;
        record.underline = header.firstFlag;
        record.italic = header.secondFlag;
        // locked is true only for header type 0x22; the header's tag and value are not used here.
        record.locked = header.recordType == 0x22;

        int pos = 14;
        record.index = LittleEndian.readInt16(buffer, pos);
        pos += 2;

        record.readOnly = (buffer[pos] & 0xFF & 0x01) != 0;
        record.saved = (buffer[pos] & 0xFF & 0x02) != 0;
        pos += 1;

        pos += 2; // skip 2 bytes

        // Byte 19 packs the encrypted bit (0x02) with a six-bit alignment in its upper bits: 0x0A
        // gives encrypted true and alignment 2.
        record.encrypted = (buffer[pos] & 0xFF & 0x02) != 0;
        record.setAlignment((byte)((buffer[pos] & 0xFF) >> 2));
        record.setBorderStyle(buffer[pos + 1]);
        pos += 2;

        // Only bit 0 of this 16-bit word is used.
        short flagsVisible = LittleEndian.readInt16(buffer, pos);
        pos += 2;
        record.visible = (flagsVisible & 0x01) != 0;

        pos += 2; // skip 2 bytes

        // Byte 25 repeats the byte-19 layout: bit 0x02 for compressed, the upper six bits for
        // style, and the next byte for the fill pattern.
        record.compressed = (buffer[pos] & 0xFF & 0x02) != 0;
        record.setStyle((byte)((buffer[pos] & 0xFF) >> 2));
        record.setFillPattern(buffer[pos + 1]);
        pos += 2;

        short flagsBold = LittleEndian.readInt16(buffer, pos);
        pos += 2;
        record.bold = (flagsBold & 0x01) != 0;

        pos += 8; // skip 8 bytes

        // From byte 37 on, each string advances pos by a 4-byte prefix plus two bytes per char, so
        // a 5-char hint moves pos from 37 to 51. A later string that comes back null advances pos
        // by only the 4-byte prefix.
        record.hint = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + record.hint.length() * 2;

        // A font block is two length-prefixed parts; pos moves by the full copied size, prefixes
        // included.
        record.fontData = readLengthPrefixedBlock(buffer, pos);
        pos += record.fontData.length;

        record.category = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.category != null ? record.category.length() * 2 : 0);

        record.company = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.company != null ? record.company.length() * 2 : 0);

        record.lastSavedBy = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.lastSavedBy != null ? record.lastSavedBy.length() * 2 : 0);

        record.caption = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.caption != null ? record.caption.length() * 2 : 0);

        record.keywords = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.keywords != null ? record.keywords.length() * 2 : 0);

        // The password hash is kept as raw bytes in the same two-part form as fontData.
        record.passwordHash = readLengthPrefixedBlock(buffer, pos);
        pos += record.passwordHash.length;

        record.manager = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.manager != null ? record.manager.length() * 2 : 0);

        record.template = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.template != null ? record.template.length() * 2 : 0);

        record.revision = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.revision != null ? record.revision.length() * 2 : 0);

        record.footer = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.footer != null ? record.footer.length() * 2 : 0);

        record.comments = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + (record.comments != null ? record.comments.length() * 2 : 0);

        return record;
    }

    // Copies two consecutive length-prefixed parts (4-byte length + data each), prefixes included
    private static byte[] readLengthPrefixedBlock(byte[] buffer, int pos)
    {
        int prefixLen = LittleEndian.readInt32(buffer, pos);
        // The second length sits right after the first part. For example, a first length of 3 and
        // a second of 5 give 8 + 3 + 5 = 16 bytes: a 4-byte prefix, 3 bytes, a 4-byte prefix and 5
        // bytes.
        int totalNeeded = 8 + prefixLen + LittleEndian.readInt32(buffer, pos + prefixLen + 4);
        byte[] result = new byte[totalNeeded];
        java.lang.System.arraycopy(buffer, pos, result, 0, result.length);
        return result;
    }

    /**
     * Decodes opcode 413: hidden and locked come from header flags 0x01 and 0x02, then the title
     * and footer strings follow from byte 14.
     */
    Record readPageRecord() throws Exception
    {
        PageRecord record = new PageRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.offset = header.offset;
        record.hidden = header.firstFlag;
        record.locked = header.secondFlag;
        record.value = header.value;

        int pos = 14;
        record.title = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        // The advance assumes a 4-byte length and two bytes per char, so the footer starts at 14 +
        // 4 + 2 times the title length.
        pos += 4 + record.title.length() * 2;
        record.footer = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        pos += 4 + record.footer.length() * 2;
        return record;
    }

    /**
     * Decodes opcode 414 into a FontRecord: header flags 0x01 and 0x02 become italic and bold, a
     * uint16 font size sits at 14 and the text string starts at 16.
     */
    Record readLinkRecord() throws Exception
    {
        FontRecord record = new FontRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.offset = header.offset;
        record.italic = header.firstFlag;
        record.bold = header.secondFlag;
        record.value = header.value;

        int pos = 14;
        record.fontSize = LittleEndian.readUInt16(buffer, pos) & 0xFFFF;
        pos += 2;
        record.text = BinaryRecordCodec.readLengthPrefixedString(buffer, pos);
        return record;
    }

    /**
     * Decodes opcode 412: length is 1 only for header type 0x2C and 0 for 0x2B or any other type,
     * and the 16 bytes at 14-29 are copied into data.
     */
    Record readFlagRecord() throws Exception
    {
        DataRecord record = new DataRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);

        switch (header.recordType)
        {
            case 0x2B:
                record.length = 0;
                break;
            case 0x2C:
                record.length = 1;
                break;
            default:
                record.length = 0;
                break;
        }

        int pos = 14;
        record.data = new byte[16];
        java.lang.System.arraycopy(buffer, pos, record.data, 0, 16);
        return record;
    }

    /**
     * Decodes opcode 405 and then its children: after the header come a lock flag byte at 14 and a
     * cell range at 15, and the loop below reads child opcodes until the 406 end marker.
     */
    Record readBlockStart() throws Exception
    {
        CommentsRecord record = new CommentsRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.offset = header.offset;
        record.selected = header.firstFlag;
        record.printed = header.secondFlag;
        record.value = header.value;

        // Header types 0-3 map to row 5 minus the type (type 2 gives row 3); any other type leaves
        // row unchanged.
        switch (header.recordType)
        {
            case 0x00:
                record.row = 5;
                break;
            case 0x01:
                record.row = 4;
                break;
            case 0x02:
                record.row = 3;
                break;
            case 0x03:
                record.row = 2;
                break;
        }

        int pos = 14;
        record.locked = (buffer[pos] & 0xFF & 0x01) != 0;
        pos += 1;
        record.formula = BinaryRecordCodec.readCellRange(buffer, pos);

        // Children are style (404), frame (409, kept when non-null) and comment (419) records, and
        // 406 skips its own payload and stops. Each child read replaces buffer, which is why this
        // record's own fields are all decoded before the loop.
        boolean reading = true;
        while (reading)
        {
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                case 406:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    reading = false;
                    break;

                case 404:
                    record.getChildren().add(readStyleRecord());
                    break;

                case 409:
                    Record frameChild = readFrameRecord();
                    if (frameChild != null)
                    {
                        record.getChildren().add(frameChild);
                    }
                    break;

                case 419:
                    record.getChildren().add(readCommentRecord());
                    break;
            }
        }
        return record;
    }

    /**
     * Decodes opcode 407: applyTo copies the header fields, then come a 16-byte link range at 14,
     * a display range at 30 and a uint16 count at 46. It then runs the same child loop as
     * readBlockStart, but stops at 408 and collects into getSubRecords.
     */
    Record readGroupRecord() throws Exception
    {
        HyperlinkRecord record = new HyperlinkRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        header.applyTo(record);

        int pos = 14;
        record.linkAddress = BinaryRecordCodec.readCellRange(buffer, pos);
        pos += 16;
        record.displayAddress = BinaryRecordCodec.readCellRange(buffer, pos);
        pos += 16;
        record.count = LittleEndian.readUInt16(buffer, pos) & 0xFFFF;

        boolean reading = true;
        while (reading)
        {
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                case 408:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    reading = false;
                    break;

                case 404:
                    record.getSubRecords().add(readStyleRecord());
                    break;

                case 409:
                    Record frameChild = readFrameRecord();
                    if (frameChild != null)
                    {
                        record.getSubRecords().add(frameChild);
                    }
                    break;

                case 419:
                    record.getSubRecords().add(readCommentRecord());
                    break;
            }
        }
        return record;
    }

    /**
     * Decodes opcode 409: a column count at 14 and a font index at 18, an optional detailed
     * section for header type 8, then child blocks until 410. Cell blocks and attachment ranges go
     * into two-slot arrays that are assigned to the record's ends at the end.
     */
    Record readFrameRecord() throws Exception
    {
        ConditionalFormat record = new ConditionalFormat(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        header.applyTo(record);

        int pos = 14;
        record.columnCount = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        // The cast keeps the low 16 bits, so 0x00010002 becomes 2.
        record.fontIndex = (short)LittleEndian.readInt32(buffer, pos);
        pos += 4;

        boolean isAbsolute = false;
        int formulaCount = 0;

        // Only header type 8 carries the flag word, line count and font entries; other types go
        // straight to the child loop.
        if (header.recordType == 8)
        {
            short flags = LittleEndian.readInt16(buffer, pos);
            // The low three bits are mapped but the result is dropped; bits 3-5 decide
            // formulaCount, which later controls whether a start reference is taken.
            mapEncoding(flags & 7);
            formulaCount = mapEncoding((flags >> 3) & 7);
            record.hasBorder = (flags & 0x0040) != 0;
            record.strikeout = (flags & 0x0080) != 0;
            // italic (0x0100) and isAbsolute (0x0200) together decide later how the collected
            // ranges are split.
            record.italic = (flags & 0x0100) != 0;
            isAbsolute = (flags & 0x0200) != 0;
            record.shrink = (flags & 0x0400) != 0;
            record.wrap = (flags & 0x0800) != 0;
            record.bold = (flags & 0x1000) != 0;
            boolean rightToLeft = (flags & 0x2000) != 0;
            pos += 2;

            record.lineCount = buffer[pos] & 0xFF;
            pos += 1;
            record.shadow = (buffer[pos] & 0xFF & 0x01) != 0;
            record.outline = (buffer[pos] & 0xFF & 0x02) != 0;
            record.underline = (buffer[pos] & 0xFF & 0x04) != 0;
            boolean indent = (buffer[pos] & 0xFF & 0x08) != 0;
            pos++;

            // The four bytes at 26 are read without being kept, which moves pos to 30.
            LittleEndian.readInt32(buffer, pos);
            pos += 4;

            // The font entries are optional: they are read only when at least four bytes remain
            // after byte 30.
            if (pos + 4 <= buffer.length)
            {
                // The stored figure is divided by 100, so 300 yields three entries; each
                // readCharProperties call consumes 100 bytes, or 104 when its first value is zero.
                int alignCount = LittleEndian.readInt32(buffer, pos) / 100;
                pos += 4;
                record.borders = new FontInfo[alignCount];
                for (int i = 0; i < alignCount; i++)
                {
                    record.borders[i] = new FontInfo(this.resources.getSheets(), null, false);
                    pos = readCharProperties(record.borders[i], pos);
                }
            }
        }

        // At most two cell values and two ranges are kept; further blocks of those kinds are still
        // read from the stream, which keeps it aligned, and are then dropped.
        CellValue[] cells = new CellValue[2];
        Range[] ranges = new Range[2];
        int cellCount = 0;
        int rangeCount = 0;

        boolean reading = true;
        while (reading)
        {
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                case 410:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    reading = false;
                    break;

                // Cell blocks share a prefix: an int32 at 0 passed to the CellValue constructor
                // and a reference whose low 24 bits are resolved through the string table. Opcode
                // 1 sets nothing more, so type and value keep their defaults.
                case 1:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                    }
                    break;

                // Opcodes 2-6 set a type code and a value read at byte 8: 2 an int32 (type 6), 3
                // one unsigned byte (type 3), 4 a boolean constant (type 2), 5 a double (type 1),
                // 6 a string (type 4).
                case 2:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        cv.type = 6;
                        cv.value = LittleEndian.readInt32(buffer, 8);
                    }
                    break;

                case 3:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        cv.type = 3;
                        cv.value = buffer[8] & 0xFF;
                    }
                    break;

                case 4:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        cv.type = 2;
                        cv.value = buffer[8] != 0 ? BooleanConstant.TRUE : BooleanConstant.FALSE;
                    }
                    break;

                case 5:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        cv.type = 1;
                        cv.value = LittleEndian.readDouble(buffer, 8);
                    }
                    break;

                case 6:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue cv = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = cv;
                        cv.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        cv.type = 4;
                        cv.value = BinaryRecordCodec.readLengthPrefixedString(buffer, 8);
                    }
                    break;

                case 8:
                {
                    buffer = reader.readBlock();
                    // readString advances the one-element array, so textPosition[0] ends just past
                    // the condition text, and the data starts two bytes later.
                    int[] textPosition = {8};
                    String conditionText = BinaryRecordCodec.readString(buffer, textPosition);
                    int dataStart = textPosition[0];
                    dataStart += 2;
                    if (cellCount < 2)
                    {
                        CellValue conditionCell = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = conditionCell;
                        conditionCell.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        conditionCell.type = 5;
                        // The copied length is the block size minus 14 minus two bytes per char of
                        // text: a 40-byte block with a 5-char text copies 16 bytes.
                        byte[] conditionTextBytes = new byte[buffer.length - 14 - conditionText.length() * 2];
                        java.lang.System.arraycopy(buffer, dataStart, conditionTextBytes, 0, conditionTextBytes.length);
                        ArrayValue conditionArray = new ArrayValue(record.columnCount, conditionCell.shortValue, conditionTextBytes);
                        conditionCell.value = conditionArray;
                        conditionArray.kind = 4;
                        conditionArray.value = conditionText;
                    }
                    break;
                }

                case 9:
                    buffer = reader.readBlock();
                    if (cellCount < 2)
                    {
                        CellValue dataCell = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = dataCell;
                        dataCell.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        dataCell.type = 5;
                        // A 9 block holds a double at 8; bytes 16-17 are not read, and everything
                        // from 18 to the end becomes the array's bytes.
                        byte[] attrIndexBytes = new byte[buffer.length - 18];
                        java.lang.System.arraycopy(buffer, 18, attrIndexBytes, 0, attrIndexBytes.length);
                        ArrayValue dataArray = new ArrayValue(record.columnCount, dataCell.shortValue, attrIndexBytes);
                        dataCell.value = dataArray;
                        dataArray.kind = 1;
                        dataArray.value = LittleEndian.readDouble(buffer, 8);
                    }
                    break;

                case 62:
                {
                    buffer = reader.readBlock();
                    // The table is parsed before the slot check, so a third table block is still
                    // decoded and then discarded.
                    ConditionTable conditionTable = EncodingParser.parseTable(buffer, 8, this.stringTable.lookup);
                    if (cellCount < 2)
                    {
                        CellValue tableCell = new CellValue(LittleEndian.readInt32(buffer, 0));
                        cells[cellCount++] = tableCell;
                        tableCell.refIndex = this.stringTable.getIndex(LittleEndian.readInt32(buffer, 4) & 0xFFFFFF);
                        tableCell.type = 4;
                        tableCell.value = conditionTable;
                    }
                    break;
                }

                case 505:
                {
                    // readAttachment consumes the whole attachment, nested blocks included, before
                    // the slot check.
                    Range range = readAttachment();
                    if (rangeCount < 2)
                    {
                        ranges[rangeCount++] = range;
                    }
                    break;
                }

                default:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    break;
            }
        }

        // A non-type-8 frame is discarded only at this point, after its children were consumed, so
        // the caller's next opcode read stays aligned.
        if (header.recordType != 8)
        {
            return null;
        }
        int rangeIdx = 0;
        // With italic set and isAbsolute clear, the first range goes to firstRange and the second
        // to secondRange; otherwise secondRange takes the first. Unfilled slots are null, so one
        // range with italic set leaves secondRange null.
        if (record.italic && !isAbsolute)
        {
            record.firstRange = ranges[rangeIdx++];
        }
        record.secondRange = ranges[rangeIdx];

        int cellIdx = 0;
        // Bits 3-5 holding 1-5 give a nonzero formulaCount, so the first cell becomes startRef and
        // the second endRef; values 0, 6 or 7 put the first cell in endRef.
        if (formulaCount != 0)
        {
            record.startRef = cells[cellIdx++];
        }
        record.endRef = cells[cellIdx];

        return record;
    }

    /**
     * Decodes opcode 419: a flag byte at 14 (0x01 ascending, 0x04 sorted), an end index at 15, a
     * start index at 19 and a cell range list from 23. It then reads children until 420, taking
     * the range from any 505 attachment.
     */
    Record readCommentRecord() throws Exception
    {
        ListRecord record = new ListRecord(sink.records);
        buffer = reader.readBlock();
        RecordWriter header = parseHeader(buffer, 0);
        record.value = header.value;

        int pos = 14;
        record.ascending = (buffer[pos] & 0xFF & 0x01) != 0;
        boolean horizontal = (buffer[pos] & 0xFF & 0x01) != 0;
        record.sorted = (buffer[pos] & 0xFF & 0x04) != 0;
        pos++;

        record.endIndex = LittleEndian.readInt32(buffer, pos);
        pos += 4;
        record.startIndex = LittleEndian.readInt32(buffer, pos);
        // Integer.MAX_VALUE is normalised to a start index of 0.
        if (record.startIndex == Integer.MAX_VALUE)
        {
            record.startIndex = 0;
        }
        pos += 4;

        record.items = BinaryRecordCodec.readCellRangeList(buffer, pos);

        boolean reading = true;
        while (reading)
        {
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                // Case order does not matter in a Java switch: 505 is still matched even though
                // default is listed before it.
                case 420:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    reading = false;
                    break;

                default:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    break;

                case 505:
                    // Each 505 replaces the earlier range, so the last attachment wins.
                    record.range = readAttachment();
                    break;
            }
        }
        return record;
    }

    /**
     * Reads a 505 attachment: its own payload is skipped by length, then nested opcodes are read
     * until 506. Each 507 block is parsed as a formula from byte 0 against the sheets; the last
     * 507 wins, and null is returned when none appears.
     */
    private Range readAttachment() throws Exception
    {
        pendingTag = reader.readLargeVarInt();
        reader.skip(pendingTag);
        Range result = null;

        boolean reading = true;
        while (reading)
        {
            this.opcode = reader.readVarInt();
            switch (this.opcode)
            {
                case 506:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    reading = false;
                    break;

                case 507:
                    result = new Range();
                    buffer = reader.readBlock();
                    LineToResult ref = LineTo.parseFormula(buffer, 0, resources.getSheets());
                    result.owner = ref.owner;
                    result.ref = ref.ref;
                    break;

                default:
                    pendingTag = reader.readLargeVarInt();
                    reader.skip(pendingTag);
                    break;
            }
        }
        return result;
    }

    /**
     * Decodes one font entry from buffer at pos and returns the position after it. The layout is a
     * 64-byte name, a height, a 4-byte flag field, weight, an underline/strikeout byte, vertical
     * align, alignment, pitch family, 9 ignored bytes, scheme and a family name. That is 100 bytes
     * in all, or 104 when the first height value is zero.
     */
    private int readCharProperties(FontInfo target, int pos) throws Exception
    {
        target.setName(BinaryRecordCodec.readShortString(buffer, pos));
        pos += 64;
        int color = LittleEndian.readInt32(buffer, pos);
        // A zero height value makes the parser step four bytes and use the next int32 instead.
        if (color == 0)
        {
            pos += 4;
            color = LittleEndian.readInt32(buffer, pos);
        }
        target.setHeight(color);
        pos += 4;
        // Only the first byte of the 4-byte flag field is read: 0x02 is bold and 0x80 italic.
        target.setBold((buffer[pos] & 0xFF & 0x02) != 0);
        target.setItalic((buffer[pos] & 0xFF & 0x80) != 0);
        pos += 4;
        target.setWeight(LittleEndian.readInt16(buffer, pos));
        pos += 2;
        // 1 sets underline and 2 sets strikeout; any other value calls neither setter.
        switch (buffer[pos])
        {
            case 1:
                target.setUnderline(true);
                break;
            case 2:
                target.setStrikeout(true);
                break;
        }
        pos += 2;
        // Only 1-4 are passed to setVerticalAlign; any other value leaves it unset.
        switch (buffer[pos])
        {
            case 1:
                target.setVerticalAlign(1);
                break;
            case 2:
                target.setVerticalAlign(2);
                break;
            case 3:
                target.setVerticalAlign(3);
                break;
            case 4:
                target.setVerticalAlign(4);
                break;
        }
        pos += 1;
        target.setAlignment(buffer[pos]);
        pos += 1;
        target.setPitchFamily(buffer[pos]);
        pos += 1;
        pos += 9; // skip 9 bytes
        // A scheme byte of 1 gives "Major" and 2 gives "Minor"; anything else sets no scheme.
        switch (buffer[pos])
        {
            case 1:
                target.setScheme("Major");
                break;
            case 2:
                target.setScheme("Minor");
                break;
        }
        pos += 4;
        boolean useAdjectiveTable = false;
        boolean[] unusedParam = new boolean[]{false};
        // parseFamilyName reports a flag through the one-element array; pos then moves 8 bytes
        // past where the family name starts.
        target.setFamilyName(LineTo.parseFamilyName(buffer, pos, unusedParam));
        useAdjectiveTable = unusedParam[0];
        pos += 8;
        return pos;
    }

    // === Encoding mapping ===
    static int mapEncoding(int value)
    {
        // Remaps a 3-bit code: 0→0, 1→6, 2→1, 3→4, 4→2, 5→5, and 6, 7 or any other input→0.
        // readFrameRecord treats a nonzero result as meaning a start reference is present.
        switch (value)
        {
            case 0:
                return 0;
            case 1:
                return 6;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 2;
            case 5:
                return 5;
            default:
                return 0;
        }
    }
}
