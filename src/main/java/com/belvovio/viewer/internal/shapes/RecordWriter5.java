/*
 * Serializes a workbook's protection data and its protected items into a stream of binary records
 * sent to a RecordWriter13. write() emits three fixed header records (protection settings, label,
 * creator), then each protected item as a settings record, a sheet-index record and one record per
 * child. Most records begin with two identifier bytes followed by a two-byte length equal to the
 * record size minus the four header bytes. Variable-length records are built in one shared scratch
 * buffer, and their length is patched at offset 2 once the end offset is known. Each of those
 * records must be written out before the next one reuses the buffer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.cells.core.shapes.utils.common.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.utils.common.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the workbook, its protection list and the current output, so the private writers need only
 * the record being written.
 */
class RecordWriter5 {
    private Workbook2 workbook;
    /**
     * Taken from the workbook's sheets at construction time; every header record and writeDate
     * read their settings from it.
     */
    private ProtectionList protections;
    /**
     * Set by write() and used by every private writer, so none of them may be called before
     * write().
     */
    private RecordWriter13 output;
    /**
     * Reused for string cell values; writeCellValue hands it the shared buffer and takes the
     * possibly replaced buffer back.
     */
    private StringRecordWriter stringWriter = new StringRecordWriter();
    /**
     * Shared scratch area for hyperlink, comments, conditional-format and subrecord output;
     * reallocated at 8228 bytes on each write() call.
     */
    private byte[] buffer;

    /**
     * Only stores references; nothing is written until write() is called.
     */
    RecordWriter5(Workbook2 workbook) {
        this.workbook = workbook;
        this.protections = this.workbook.getSheets().protections;
    }

    /**
     * Record order is fixed: the protection, label and creator records come first, then each
     * protected item in list order, then an empty write and finish().
     */
    void write(RecordWriter13 output) throws Exception {
        this.output = output;
        this.buffer = new byte[8228];
        this.writeProtectionRecord();
        this.writeLabelRecord();
        this.writeCreatorRecord();

        // Items are written in index order; an empty list yields only the three header records
        // plus the closing calls.
        for (int i = 0; i < this.protections.getCount(); ++i) {
            this.writeItem(this.protections.getItem(i));
        }

        output.write(new byte[]{});
        output.finish();
    }

    /**
     * Fixed 54-byte record: 4-byte header, level in a 4-byte slot, flags, two 16-byte blocks,
     * mode, version, a second flag word and a timeout (4+4+2+16+16+4+4+2+2 = 54).
     */
    private void writeProtectionRecord() throws Exception {
        byte[] bytes = new byte[54];
        int i = 0;
        bytes[i] = -106;
        ++i;
        bytes[i] = 1;
        ++i;
        // Length field 50 is the 54-byte total minus the 4 header bytes.
        bytes[i] = 50;
        ++i;
        ++i;
        // Only two bytes of the level are copied, but the cursor moves four, so the upper two
        // bytes of the slot stay zero from array allocation.
        System.arraycopy(ByteConverter2.toBytes(this.protections.level), 0, bytes, i, 2);
        i += 4;
        // Bits: 1 shared, 2 locked, 4 visible, 8 editable, 16 saved; for example, a shared,
        // visible list gives 5.
        short flags = 0;
        if (this.protections.shared) {
            flags |= 1;
        }

        if (this.protections.locked) {
            flags = (short) ((int) flags | 2);
        }

        if (this.protections.visible) {
            flags = (short) ((int) flags | 4);
        }

        if (this.protections.editable) {
            flags |= 8;
        }

        if (this.protections.saved) {
            flags = (short) ((int) flags | 16);
        }

        System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(this.protections.keyData, 0, bytes, i, 16);
        i += 16;
        // When no hash is stored, the key bytes fill both 16-byte blocks, so keyData must be
        // non-null and at least 16 bytes long in every case.
        System.arraycopy(this.protections.hashData == null ? this.protections.keyData : this.protections.hashData, 0, bytes, i, 16);
        i += 16;
        System.arraycopy(ByteConverter2.toBytes(this.protections.mode), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(ByteConverter2.toBytes(this.protections.version), 0, bytes, i, 4);
        i += 4;
        // The second flag word stores visibility inverted: bit 1 is set when the list is not
        // visible, and bit 2 when it is dirty.
        flags = 0;
        if (!this.protections.visible) {
            flags |= 1;
        }

        if (this.protections.dirty) {
            flags = (short) ((int) flags | 2);
        }

        System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(this.protections.timeout), 0, bytes, i, 2);
        i += 2;
        this.output.write(bytes, 0, i);
    }

    /**
     * Fixed 166-byte record with a count in a 4-byte slot followed by the label; all 166 bytes are
     * written even when the label is null.
     */
    private void writeLabelRecord() throws Exception {
        byte[] bytes = new byte[166];
        int i = 0;
        bytes[i] = -107;
        ++i;
        bytes[i] = 1;
        ++i;
        bytes[i] = -94;
        ++i;
        ++i;
        // Two bytes of the count are copied into a four-byte slot; the rest stay zero.
        System.arraycopy(ByteConverter2.toBytes(this.protections.count), 0, bytes, i, 2);
        i += 4;
        String label = this.protections.label;
        // The limit is the char '4', which compares as 52, so labels longer than 52 characters are
        // cut to their first 52.
        if (label != null && label.length() > '4') {
            label = label.substring(0, '4');
        }

        // A null label leaves the string area zero-filled rather than writing an empty string.
        if (label != null) {
            StringRecordCodec.writeStringBytes(bytes, i, StringRecordCodec.toCompressedBytes(label), label);
        }

        this.output.write(bytes, 0, 166);
    }

    /**
     * Fixed 166-byte record with a ready flag, an 8-byte timestamp and the creator string.
     */
    private void writeCreatorRecord() throws Exception {
        byte[] bytes = new byte[166];
        int i = 0;
        bytes[i] = -108;
        ++i;
        bytes[i] = 1;
        ++i;
        bytes[i] = -94;
        ++i;
        ++i;
        // A single byte at offset 4 holds 1 when ready; the other three bytes of the 4-byte slot
        // stay zero.
        if (this.protections.ready) {
            bytes[i] = 1;
        }

        i += 4;
        // A timestamp of zero means none is stored and triggers the fallback below; any other
        // value is copied as 8 bytes.
        if (this.protections.timestamp != 0L) {
            System.arraycopy(ByteConverter2.toBytes(this.protections.timestamp), 0, bytes, i, 8);
            i += 8;
        } else {
            // No stored timestamp: write the current date and time instead
            CalendarDate now = CalendarDate.now();
            ByteWriter.writeShort(bytes, i, (short) now.getYear());
            i += 2;
            bytes[i++] = (byte) now.getMonth();
            bytes[i++] = (byte) now.getDay();
            bytes[i++] = (byte) now.getHour();
            bytes[i++] = (byte) now.getMinute();
            bytes[i++] = (byte) now.getSecond();
            // The fallback fills year (2 bytes) plus five one-byte fields and leaves the eighth
            // byte zero, where writeDateTime would put the weekday.
            ++i;
        }

        String creator = this.protections.creator;
        // The char '6' compares as 54, so the creator is cut to 54 characters; a null creator
        // leaves the area zero-filled.
        if (creator != null && creator.length() > '6') {
            creator = creator.substring(0, '6');
        }

        if (creator != null) {
            StringRecordCodec.writeStringBytes(bytes, i, StringRecordCodec.toCompressedBytes(creator), creator);
        }

        this.output.write(bytes, 0, 166);
    }

    /**
     * Writes the item's settings and sheet-index records first, then each child record in list
     * order, dispatched on getType().
     */
    private void writeItem(ProtectedItem item) throws Exception {
        this.writeItemSettings(item);
        this.writeSheetIndexes(item);

        for (int i = 0; i < item.records.getCount(); ++i) {
            Record record = item.records.getRecord(i);
            // Each case casts to the class the writer expects, so a record whose type number does
            // not match its class throws ClassCastException.
            switch (record.getType()) {
                case 0:
                    this.writeBinaryRecord((BinaryRecord4) record);
                    break;
                case 1:
                    this.writeStyle((StyleRecord9) record);
                    break;
                case 2:
                    this.writeConditionalFormat((ConditionalFormat) record);
                    break;
                case 3:
                    this.writeFlags((FlagsRecord3) record);
                    break;
                // Types 4, 9 and any unlisted type produce no record here; type 9 subrecords are
                // written only inside hyperlink and comments records.
                case 4:
                case 9:
                default:
                    break;
                case 5:
                    this.writeComment((CommentRecord) record);
                    break;
                case 6:
                    this.writeList((ListRecord) record);
                    break;
                case 7:
                    this.writePicture((PictureRecord2) record);
                    break;
                case 8:
                    this.writeHyperlink((HyperlinkRecord) record);
                    break;
                case 10:
                    this.writeDate((DateRecord) record);
                    break;
                case 11:
                    this.writeComments((CommentsRecord) record);
                    break;
                case 12:
                    this.writeDoubleString((DoubleStringRecord) record);
            }
        }

    }

    /**
     * Builds the record in the shared buffer: header, command bytes, start and end dates (8 bytes
     * each), count, a 4-byte subrecord count and the subrecords. Children of types 2 and 6 follow
     * as separate records, and the whole group is enclosed by two empty writes.
     */
    private void writeHyperlink(HyperlinkRecord record) throws Exception {
        int offset = 0;
        this.output.write(new byte[]{});
        PathCommand command = new PathCommand(record);
        this.buffer[offset] = 64;
        ++offset;
        this.buffer[offset] = 1;
        ++offset;
        // Skips the length field, which is filled in once the end offset is known.
        offset += 2;
        offset = command.writeTo(this.buffer, offset);
        writeDateTime(record.startDate, this.buffer, offset);
        offset += 8;
        writeDateTime(record.endDate, this.buffer, offset);
        offset += 8;
        System.arraycopy(ByteConverter2.toBytes(record.count), 0, this.buffer, offset, 2);
        offset += 2;
        // Only type-9 children are collected as embedded subrecords; the count written below is
        // the number collected, not subRecords' full size.
        ArrayList subrecords = new ArrayList();
        if (record.subRecords != null) {
            Iterator iterator = record.subRecords.iterator();

            while (iterator.hasNext()) {
                Record child = (Record) iterator.next();
                if (child.getType() == 9) {
                    subrecords.add((Subrecord) child);
                }
            }
        }

        System.arraycopy(ByteConverter2.toBytes(subrecords.size()), 0, this.buffer, offset, 4);
        offset += 4;
        Iterator subrecordIterator = subrecords.iterator();

        while (subrecordIterator.hasNext()) {
            Subrecord subrecord = (Subrecord) subrecordIterator.next();
            offset = this.writeSubrecord(subrecord, offset);
        }

        // Patch the record length into the header
        System.arraycopy(ByteConverter2.toBytes(offset - 4), 0, this.buffer, 2, 2);
        // The record must be flushed before the children are written, because
        // writeConditionalFormat reuses the same buffer from offset 0.
        this.output.write(this.buffer, 0, offset);
        // Children of types 2 and 6 become standalone records after this one; all other child
        // types are skipped in this pass.
        if (record.subRecords != null) {
            Iterator childIterator = record.subRecords.iterator();

            while (childIterator.hasNext()) {
                Record child = (Record) childIterator.next();
                switch (child.getType()) {
                    case 2:
                        this.writeConditionalFormat((ConditionalFormat) child);
                        break;
                    case 6:
                        this.writeList((ListRecord) child);
                }
            }
        }

        this.output.write(new byte[]{});
    }

    /**
     * Same layout pattern as writeHyperlink, with a locked byte, a zero byte and one date in place
     * of the two dates and count. The enclosing empty writes are emitted only when children exist
     * and the list is non-empty.
     */
    private void writeComments(CommentsRecord record) throws Exception {
        // The opening and closing empty writes use the same condition, so they are always emitted
        // as a pair.
        if (record.children != null && record.children.getCount() != 0) {
            this.output.write(new byte[]{});
        }

        PathCommand command = new PathCommand(record, true);
        int i = 0;
        this.buffer[i] = 55;
        ++i;
        this.buffer[i] = 1;
        ++i;
        i += 2;
        i = command.writeTo(this.buffer, i);
        // Stores 1 for locked and 0 otherwise.
        this.buffer[i] = (byte) (record.locked ? 1 : 0);
        ++i;
        this.buffer[i] = 0;
        ++i;
        writeDateTime(record.formula, this.buffer, i);
        i += 8;
        ArrayList subrecords = null;
        if (record.children != null) {
            subrecords = new ArrayList();
            Iterator iterator = record.children.iterator();

            Record child;
            while (iterator.hasNext()) {
                child = (Record) iterator.next();
                if (child.getType() == 9) {
                    subrecords.add((Subrecord) child);
                }
            }
        }

        // With null children the count is 0 and no subrecords follow.
        System.arraycopy(ByteConverter2.toBytes(subrecords == null ? 0 : subrecords.size()), 0, this.buffer, i, 4);
        i += 4;
        if (subrecords != null) {
            Iterator subrecordIterator = subrecords.iterator();

            while (subrecordIterator.hasNext()) {
                Subrecord subrecord = (Subrecord) subrecordIterator.next();
                i = this.writeSubrecord(subrecord, i);
            }
        }

        // Example: a record ending at offset 40 gets 36 in its length field.
        System.arraycopy(ByteConverter2.toBytes(i - 4), 0, this.buffer, 2, 2);
        this.output.write(this.buffer, 0, i);
        if (record.children != null) {
            Iterator childIterator = record.children.iterator();

            while (childIterator.hasNext()) {
                Record child = (Record) childIterator.next();
                switch (child.getType()) {
                    case 2:
                        this.writeConditionalFormat((ConditionalFormat) child);
                        break;
                    case 6:
                        this.writeList((ListRecord) child);
                }
            }
        }

        if (record.children != null && record.children.getCount() != 0) {
            this.output.write(new byte[]{});
        }

    }

    /**
     * Appends one subrecord to the shared buffer at offset and returns the offset just past it.
     * The layout is 4 zero bytes, the code, the kind and a flag byte, an 8-byte area slot, then
     * either three 2-byte values (extended) or an index, a variant byte and a string.
     */
    private int writeSubrecord(Subrecord subrecord, int offset) {
        // These four bytes are written explicitly because the shared buffer may still hold bytes
        // from an earlier record.
        this.buffer[offset] = 0;
        ++offset;
        this.buffer[offset] = 0;
        ++offset;
        this.buffer[offset] = 0;
        ++offset;
        this.buffer[offset] = 0;
        ++offset;
        System.arraycopy(ByteConverter2.toBytes(subrecord.code), 0, this.buffer, offset, 2);
        offset += 2;
        this.buffer[offset] = subrecord.kind;
        ++offset;
        int flags = 0;
        if (subrecord.extended) {
            flags |= 1;
        }

        if (subrecord.locked) {
            flags |= 2;
        }

        this.buffer[offset] = (byte) flags;
        ++offset;
        // Kind 24 reserves five extra bytes, which are skipped without being written.
        if (subrecord.kind == 24) {
            offset += 5;
        }

        // Only the low five bits of the kind choose the area form; for example, kind 0x44 masks to
        // 4.
        switch (subrecord.kind & 255 & 31) {
            case 4:
            case 26:
                System.arraycopy(ByteConverter2.toBytes(subrecord.area.startColumn), 0, this.buffer, offset, 2);
                System.arraycopy(ByteConverter2.toBytes(subrecord.area.startRow), 0, this.buffer, offset + 2, 2);
            // Kinds 4 and 26 write start column and row into the first four bytes and fall through
            // here, so every form advances the offset by 8.
            default:
                offset += 8;
                break;
            case 5:
            case 27:
                writeArea(subrecord.area, this.buffer, offset);
                offset += 8;
        }

        if (subrecord.extended) {
            System.arraycopy(ByteConverter2.toBytes(subrecord.index), 0, this.buffer, offset, 2);
            offset += 2;
            System.arraycopy(ByteConverter2.toBytes(subrecord.lower), 0, this.buffer, offset, 2);
            offset += 2;
            System.arraycopy(ByteConverter2.toBytes(subrecord.upper), 0, this.buffer, offset, 2);
            offset += 2;
        } else {
            // In the non-extended form, the variant byte decides whether three zero padding bytes
            // precede the string.
            System.arraycopy(ByteConverter2.toBytes(subrecord.index), 0, this.buffer, offset, 2);
            offset += 2;
            this.buffer[offset] = subrecord.variant;
            ++offset;
            if (subrecord.variant != 0) {
                this.buffer[offset] = 0;
                ++offset;
                this.buffer[offset] = 0;
                ++offset;
                this.buffer[offset] = 0;
                ++offset;
            }

            offset = StringRecordCodec.writeString(this.buffer, offset, subrecord.text);
        }

        return offset;
    }

    /**
     * Writes one conditional-format record into the shared buffer. A command tag of 0 is replaced
     * by 76, and two flag words and counts follow. Then come the optional style blocks and the
     * start and end cell values, and after the record one font record per entry in borders.
     */
    private void writeConditionalFormat(ConditionalFormat format) throws Exception {
        PathCommand command = new PathCommand(format);
        int i = 0;
        this.buffer[i] = 59;
        ++i;
        this.buffer[i] = 1;
        ++i;
        i += 2;
        if (command.tag == 0) {
            command.tag = 76;
        }

        i = command.writeTo(this.buffer, i);
        int extraFlags = 0;
        int flags = 0;
        // The end value's code takes the low three bits and the start value's code the next three,
        // so the two codes must each fit in three bits.
        if (format.endRef != null) {
            flags |= ColorCodec.toCode(format.endRef.type);
        }

        if (format.startRef != null) {
            flags |= ColorCodec.toCode(format.startRef.type) << 3;
        }

        if (format.hasBorder) {
            flags |= 64;
        }

        if (format.strikeout) {
            flags |= 128;
        }

        // Bit 512 is added only when italic is set and firstRange is null; bit 8192 pairs in the
        // same way with bold and secondRange below.
        if (format.italic) {
            flags |= 256;
            if (format.firstRange == null) {
                flags |= 512;
            }
        }

        if (format.shrink) {
            flags |= 1024;
        }

        if (format.wrap) {
            flags |= 2048;
        }

        if (format.bold) {
            flags |= 4096;
            if (format.secondRange == null) {
                flags |= 8192;
            }
        }

        System.arraycopy(ByteConverter2.toBytes(flags), 0, this.buffer, i, 2);
        i += 2;
        flags = 0;
        int lineCount = format.lineCount;
        // A line count outside 1..59 is stored as 0.
        if (lineCount > 0 && lineCount <= 59) {
            this.buffer[i] = (byte) lineCount;
        } else {
            this.buffer[i] = 0;
        }

        ++i;
        if (format.outline) {
            flags |= 1;
        }

        if (format.shadow) {
            flags |= 2;
        }

        if (format.underline) {
            flags |= 4;
        }

        this.buffer[i] = (byte) flags;
        ++i;
        System.arraycopy(ByteConverter2.toBytes(format.columnCount), 0, this.buffer, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(format.fontIndex), 0, this.buffer, i, 2);
        i += 2;
        // The 4-byte size field covers only the start value, as computed by getCellValueSize; it
        // is 0 when startRef is null.
        System.arraycopy(ByteConverter2.toBytes(this.getCellValueSize(format.startRef, false)), 0, this.buffer, i, 4);
        i += 4;
        System.arraycopy(ByteConverter2.toBytes(format.borders == null ? 0 : format.borders.length), 0, this.buffer, i, 2);
        i += 2;
        StyleRecordWriter styleWriter;
        // toBytes() is called up to three times per range; the copy assumes each call returns the
        // same bytes.
        if (format.firstRange != null) {
            styleWriter = new StyleRecordWriter(format.firstRange);
            System.arraycopy(styleWriter.toBytes(), 0, this.buffer, i, styleWriter.toBytes().length);
            i += styleWriter.toBytes().length;
        }

        if (format.secondRange != null) {
            styleWriter = new StyleRecordWriter(format.secondRange);
            System.arraycopy(styleWriter.toBytes(), 0, this.buffer, i, styleWriter.toBytes().length);
            i += styleWriter.toBytes().length;
        }

        // The start value is written before the end value; both are optional and independent of
        // each other.
        if (format.startRef != null) {
            i = this.writeCellValue(format.startRef, i, false);
        }

        if (format.endRef != null) {
            i = this.writeCellValue(format.endRef, i, true);
        }

        // The length is patched only after the cell values, because a string value may replace the
        // shared buffer.
        System.arraycopy(ByteConverter2.toBytes(i - 4), 0, this.buffer, 2, 2);
        this.output.write(this.buffer, 0, i);
        // Font records follow the format record itself, one per border entry, in array order.
        if (format.borders != null) {
            for (int j = 0; j < format.borders.length; ++j) {
                this.writeFont(format.borders[j]);
            }
        }

    }

    /**
     * Appends a cell value's bytes at offset and returns the new offset; type 5 copies raw array
     * data plus a zero terminator, and the other types are handled by the switch.
     */
    private int writeCellValue(CellValue cellValue, int offset, boolean isEnd) throws Exception {
        int next;
        // Type 5 is handled before the switch, so its case label below is never reached.
        if (cellValue.type == 5) {
            byte[] data = ((ArrayValue) cellValue.value).data;
            System.arraycopy(data, 0, this.buffer, offset, data.length);
            offset += data.length;
            next = offset + 1;
            this.buffer[offset] = 0;
            offset = next;
        } else {
            switch (cellValue.type) {
                case 1:
                    ByteWriter.writeDouble(this.buffer, offset, (double) cellValue.value);
                    offset += 8;
                    break;
                case 2:
                    this.buffer[offset] = 1;
                    this.buffer[offset + 1] = (byte) ((boolean) cellValue.value ? 0 : 1);
                    break;
                // Type 3 is written as a zero byte followed by the value byte.
                case 3:
                    this.buffer[offset] = 0;
                    ++offset;
                    this.buffer[offset] = (byte) cellValue.value;
                    ++offset;
                    break;
                case 4:
                    // The string writer may grow the buffer, so take it back afterwards
                    this.stringWriter.setSource(this.buffer);
                    this.stringWriter.offset = offset;
                    this.stringWriter.writeEntry((DrawState2) cellValue.value, false, this.output);
                    this.buffer = this.stringWriter.getBuffer();
                    offset = this.stringWriter.offset;
                    break;
                case 5:
                default:
                    break;
                case 6:
                    ByteWriter.writeInt(this.buffer, offset, (int) cellValue.value);
                    offset += 4;
            }
        }

        return offset;
    }

    /**
     * Computes the byte count stored in the conditional-format size field; null and unknown types
     * give 0.
     */
    private int getCellValueSize(CellValue cellValue, boolean isEnd) {
        if (cellValue == null) {
            return 0;
        } else if (cellValue.type == 5) {
            int length = ((ArrayValue) cellValue.value).data.length;
            // Array data shorter than 24 bytes is reported as 24; for example, a 10-byte array
            // reports 24 and a 30-byte one reports 30.
            return length < 24 ? 24 : length;
        } else {
            switch (cellValue.type) {
                case 0:
                    return 0;
                case 1:
                    return 8;
                case 2:
                case 3:
                    return 2;
                case 4:
                    // Example: a name of 3 characters gives (3 + 3) * 2 = 12.
                    return (3 + ((DrawState2) cellValue.value).name.length()) * 2;
                case 5:
                default:
                    return 0;
                case 6:
                    return 4;
            }
        }
    }

    /**
     * Fixed 94-byte record: height, name length, a 62-byte name slot, colour, style flags, weight,
     * charset, underline, family, scheme and a resolved name index (4+2+2+62+4+4+2+2+1+1+2+2+6 =
     * 94).
     */
    private void writeFont(FontInfo3 font) throws Exception {
        byte[] bytes = new byte[94];
        int i = 0;
        bytes[i] = 84;
        ++i;
        bytes[i] = 1;
        ++i;
        bytes[i] = 90;
        ++i;
        ++i;
        System.arraycopy(ByteConverter2.toBytes(font.getHeight()), 0, bytes, i, 2);
        i += 2;
        String name = font.getName();
        // 31 characters at two bytes each fill the 62-byte slot exactly; a null name would throw
        // here.
        if (name.length() > 31) {
            name = name.substring(0, 31);
        }

        bytes[i] = (byte) name.length();
        ++i;
        bytes[i] = 1;
        ++i;
        // Copies length * 2 bytes, which assumes the encoder produces two bytes per character.
        byte[] nameBytes = Encoding2.forUnicode().encode4(name);
        System.arraycopy(nameBytes, 0, bytes, i, name.length() * 2);
        // The cursor skips the whole slot, so shorter names leave zeros after them.
        i += 62;
        System.arraycopy(ByteConverter2.toBytes(font.getColor()), 0, bytes, i, 4);
        i += 4;
        int flags = 0;
        if (font.isItalic()) {
            flags |= 2;
        }

        if (font.isStrikeout()) {
            flags |= 128;
        }

        System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(ByteConverter2.toBytes(font.getWeight()), 0, bytes, i, 2);
        i += 2;
        bytes[i] = font.getCharset();
        i += 2;
        // Underline types 0 to 2 are stored as-is, 3 and 4 map to 33 and 34, and any other value
        // becomes 0.
        switch (font.getUnderlineType()) {
            case 0:
                bytes[i] = 0;
                break;
            case 1:
                bytes[i] = 1;
                break;
            case 2:
                bytes[i] = 2;
                break;
            case 3:
                bytes[i] = 33;
                break;
            case 4:
                bytes[i] = 34;
                break;
            default:
                bytes[i] = 0;
        }

        ++i;
        bytes[i] = font.family;
        ++i;
        bytes[i] = font.scheme;
        ++i;
        ++i;
        int nameIndex = 0;
        boolean[] resolved = new boolean[]{false};
        // The resolved index is stored as a single byte, so only its low eight bits survive.
        nameIndex = font.getNameInfo().resolveIndex(this.workbook.getSheets(), 64, true, resolved);
        boolean nameResolved = resolved[0];
        bytes[i] = (byte) nameIndex;
        i += 2;
        i += 6;
        this.output.write(bytes, 0, i);
    }

    /**
     * Size is 22 bytes plus 8 per area plus the style block, if any; the style block is written as
     * a separate output call after the main record.
     */
    private void writeList(ListRecord record) throws Exception {
        int size = 22;
        if (record.items != null && record.items.size() > 0) {
            // Example: two areas give 22 + 16 = 38 bytes and a length field of 34.
            size += 8 * record.items.size();
        }

        StyleRecordWriter styleWriter = null;
        if (record.range != null && record.range.style != null) {
            styleWriter = new StyleRecordWriter(record.range);
            // The style block is included only when both range and range.style are non-null.
            size += styleWriter.size();
        }

        byte[] bytes = new byte[size];
        int i = 0;
        bytes[i] = 74;
        ++i;
        bytes[i] = 1;
        System.arraycopy(ByteConverter2.toBytes(size - 4), 0, bytes, i + 1, 2);
        i += 3;
        PathCommand command = new PathCommand(record);
        // The command's tag is overridden with size + 2 and its value is incremented before
        // writing; this changes the PathCommand only, not the record.
        command.tag = size + 2;
        ++command.value;
        i = command.writeTo(bytes, i);
        int flags = 0;
        // Bit 2 accompanies ascending only when no style block follows.
        if (record.ascending) {
            flags |= 1;
            if (styleWriter == null) {
                flags |= 2;
            }
        }

        if (record.sorted) {
            flags |= 4;
        }

        bytes[i] = (byte) flags;
        // The flag takes one byte of a two-byte slot.
        i += 2;
        i = this.writeAreas(record.items, bytes, i);
        this.output.write(bytes, 0, i);
        if (styleWriter != null) {
            this.output.write(styleWriter.toBytes(), 0, styleWriter.size());
        }

    }

    /**
     * Writes a 2-byte area count followed by 8 bytes per area and returns the end offset; an empty
     * list writes only the count.
     */
    private int writeAreas(ArrayList areas, byte[] bytes, int offset) {
        System.arraycopy(ByteConverter2.toBytes(areas.size()), 0, bytes, offset, 2);
        offset += 2;

        for (int i = 0; i < areas.size(); ++i) {
            writeArea((CellArea) areas.get(i), bytes, offset);
            offset += 8;
        }

        return offset;
    }

    /**
     * The buffer is sized to 53 bytes plus the compressed author bytes plus 2, and the written
     * length is the string end plus two more bytes.
     */
    private void writeComment(CommentRecord record) throws Exception {
        byte[] authorBytes = StringRecordCodec.toCompressedBytes(record.getAuthor());
        // The author is compressed once and the result is used both for sizing and for writing.
        byte[] bytes = new byte[53 + authorBytes.length + 2];
        int i = 0;
        bytes[i] = 28;
        ++i;
        bytes[i] = 0;
        ++i;
        bytes[i] = (byte) (bytes.length - 4);
        ++i;
        ++i;
        i = (new PathCommand(record)).writeTo(bytes, i);
        // A zero flags value is stored as 2 and any other value as 1.
        bytes[i] = (byte) (record.flags == 0 ? 2 : 1);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(record.row), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(record.column), 0, bytes, i, 2);
        i += 2;
        int flags = 0;
        if (record.visible) {
            flags |= 2;
        }

        if (record.locked) {
            flags |= 128;
        }

        if (record.hidden) {
            flags |= 256;
        }

        System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(record.data, 0, bytes, i, 16);
        i += 16;
        System.arraycopy(ByteConverter2.toBytes(record.size), 0, bytes, i, 4);
        i += 4;
        // Stores id minus size rather than the raw id.
        System.arraycopy(ByteConverter2.toBytes(record.id - record.size), 0, bytes, i, 4);
        i += 4;
        // writeStringBytes returns the number of bytes it wrote, so end is an absolute offset.
        int end = i + StringRecordCodec.writeStringBytes(bytes, i, authorBytes, record.getAuthor());
        ++end;
        ++end;
        this.output.write(bytes, 0, end);
    }

    /**
     * Fixed 34-byte record with length field 30: header, command bytes and 16 data bytes;
     * record.data must hold at least 16 bytes.
     */
    private void writeBinaryRecord(BinaryRecord4 record) throws Exception {
        byte[] bytes = new byte[34];
        PathCommand command = new PathCommand(record);
        int i = 0;
        bytes[i] = -84;
        ++i;
        bytes[i] = 1;
        ++i;
        bytes[i] = 30;
        ++i;
        ++i;
        i = command.writeTo(bytes, i);
        System.arraycopy(record.data, 0, bytes, i, 16);
        i += 16;
        this.output.write(bytes, 0, i);
    }

    /**
     * Fixed 280-byte record (length field 276); the full array is written whatever the text
     * length, so unused bytes are zeros.
     */
    private void writePicture(PictureRecord2 record) throws Exception {
        byte[] bytes = new byte[280];
        int i = 0;
        bytes[i] = 77;
        ++i;
        bytes[i] = 1;
        ++i;
        System.arraycopy(ByteConverter2.toBytes(bytes.length - 4), 0, bytes, i, 2);
        i += 2;
        i = (new PathCommand(record)).writeTo(bytes, i);
        System.arraycopy(ByteConverter2.toBytes(record.fontSize), 0, bytes, i, 2);
        i += 2;
        // Two bytes after the font size are skipped and left zero.
        i += 2;
        StringRecordCodec.writeString(bytes, i, record.text);
        this.output.write(bytes, 0, bytes.length);
    }

    /**
     * Fixed 532-byte record whose two strings each occupy a 257-byte slot after the command bytes.
     */
    private void writeDoubleString(DoubleStringRecord record) throws Exception {
        byte[] bytes = new byte[532];
        int i = 0;
        bytes[i] = 62;
        ++i;
        bytes[i] = 1;
        ++i;
        System.arraycopy(ByteConverter2.toBytes(bytes.length - 4), 0, bytes, i, 2);
        i += 2;
        i = (new PathCommand(record)).writeTo(bytes, i);
        // Each string occupies a fixed 257-byte slot
        StringRecordCodec.writeString(bytes, i, record.primaryText);
        i += 257;
        StringRecordCodec.writeString(bytes, i, record.secondaryText);
        i += 257;
        this.output.write(bytes, 0, i);
    }

    /**
     * Writes an area as start column, end column, start row and end row, two bytes each; the
     * caller advances the offset by 8.
     */
    private static void writeArea(CellArea area, byte[] bytes, int offset) {
        System.arraycopy(ByteConverter2.toBytes(area.startColumn), 0, bytes, offset, 2);
        System.arraycopy(ByteConverter2.toBytes(area.endColumn), 0, bytes, offset + 2, 2);
        System.arraycopy(ByteConverter2.toBytes(area.startRow), 0, bytes, offset + 4, 2);
        System.arraycopy(ByteConverter2.toBytes(area.endRow), 0, bytes, offset + 6, 2);
    }

    /**
     * Pre-computes the exact size from the base 35 bytes plus each optional part, then writes in
     * the same order. Each non-empty string sets a bit in a mask and bit 1 in the matching flag
     * word. Sizing and writing must stay in step, or copies past the end of the array fail.
     */
    private void writeStyle(StyleRecord9 record) throws Exception {
        int size = 35;
        if (record.encoding != 0) {
            size += 3;
        }

        byte[] hintBytes = StringRecordCodec.toCompressedBytes(record.hint);
        // The hint always costs 3 bytes plus its compressed length, even when the compressed bytes
        // are null.
        size += 3 + (hintBytes == null ? 0 : hintBytes.length);
        if (record.fontData != null) {
            // The first two bytes of fontData go into a fixed slot and the rest follow the hint,
            // so only length - 2 extra bytes are added; passwordHash is split the same way.
            size += record.fontData.length - 2;
        }

        // Example: category "Tax" adds 3 + 3 * 2 = 9 bytes, and empty strings add nothing.
        size += this.getUnicodeStringSize(record.category) + this.getUnicodeStringSize(record.company) + this.getUnicodeStringSize(record.lastSavedBy) + this.getUnicodeStringSize(record.caption);
        if (record.passwordHash != null) {
            size += record.passwordHash.length - 2;
        }

        size += this.getUnicodeStringSize(record.manager) + this.getUnicodeStringSize(record.template) + this.getUnicodeStringSize(record.revision) + this.getUnicodeStringSize(record.footer);
        byte[] bytes = new byte[size];
        int i = 0;
        bytes[i] = 83;
        ++i;
        bytes[i] = 1;
        System.arraycopy(ByteConverter2.toBytes(size - 4), 0, bytes, i + 1, 2);
        i += 3;
        i = (new PathCommand(record)).writeTo(bytes, i);
        System.arraycopy(ByteConverter2.toBytes(record.index6), 0, bytes, i, 2);
        i += 2;
        if (record.readOnly) {
            bytes[i] = 1;
        }

        i += 2;
        if (record.fontData != null) {
            System.arraycopy(record.fontData, 0, bytes, i, 2);
        } else {
            bytes[i] = 0;
            bytes[i + 1] = 0;
        }

        i += 2;
        int firstFlags = 0;
        if (record.encrypted) {
            firstFlags |= 2;
        }

        // Alignment occupies bits 2 and up, and the border style occupies bits 8 and up of the
        // first flag word.
        firstFlags |= (byte) ((record.getAlignment() & 255) << 2);
        firstFlags |= (record.getBorderStyle() & 255) << 8;
        int firstMask = 0;
        if (record.visible) {
            firstMask |= 1;
        }

        // The mask bits for category, company, lastSavedBy and caption (2, 4, 8, 16) match the
        // order in which the strings are appended below.
        if (!StringUtils.isNullOrEmpty(record.category)) {
            firstMask |= 2;
            firstFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.company)) {
            firstMask |= 4;
            firstFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.lastSavedBy)) {
            firstMask |= 8;
            firstFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.caption)) {
            firstMask |= 16;
            firstFlags |= 1;
        }

        System.arraycopy(ByteConverter2.toBytes(firstFlags), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(firstMask), 0, bytes, i, 2);
        i += 2;
        if (record.passwordHash != null) {
            System.arraycopy(record.passwordHash, 0, bytes, i, 2);
        } else {
            bytes[i] = 0;
            bytes[i + 1] = 0;
        }

        i += 2;
        int secondFlags = 0;
        if (record.compressed) {
            secondFlags |= 2;
        }

        secondFlags |= (byte) ((record.getStyle() & 255) << 2);
        secondFlags |= (record.getFillPattern() & 255) << 8;
        int secondMask = 0;
        if (record.bold) {
            secondMask |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.manager)) {
            secondMask |= 2;
            secondFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.template)) {
            secondMask |= 4;
            secondFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.revision)) {
            secondMask |= 8;
            secondFlags |= 1;
        }

        if (!StringUtils.isNullOrEmpty(record.footer)) {
            secondMask |= 16;
            secondFlags |= 1;
        }

        System.arraycopy(ByteConverter2.toBytes(secondFlags), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(secondMask), 0, bytes, i, 2);
        i += 2;
        // A non-zero encoding byte is followed by three skipped bytes, which match the 3 bytes
        // added to the size.
        bytes[i] = record.encoding;
        ++i;
        if (record.encoding != 0) {
            i += 3;
        }

        // Unlike writeUnicodeString, writeStringBytes returns a byte count, so it is added to i
        // rather than assigned.
        i += StringRecordCodec.writeStringBytes(bytes, i, hintBytes, record.hint);
        if (record.fontData != null) {
            System.arraycopy(record.fontData, 2, bytes, i, record.fontData.length - 2);
            i += record.fontData.length - 2;
        }

        if (!StringUtils.isNullOrEmpty(record.category)) {
            i = writeUnicodeString(bytes, i, record.category);
        }

        if (!StringUtils.isNullOrEmpty(record.company)) {
            i = writeUnicodeString(bytes, i, record.company);
        }

        if (!StringUtils.isNullOrEmpty(record.lastSavedBy)) {
            i = writeUnicodeString(bytes, i, record.lastSavedBy);
        }

        if (!StringUtils.isNullOrEmpty(record.caption)) {
            i = writeUnicodeString(bytes, i, record.caption);
        }

        if (record.passwordHash != null) {
            System.arraycopy(record.passwordHash, 2, bytes, i, record.passwordHash.length - 2);
            i += record.passwordHash.length - 2;
        }

        if (!StringUtils.isNullOrEmpty(record.manager)) {
            i = writeUnicodeString(bytes, i, record.manager);
        }

        if (!StringUtils.isNullOrEmpty(record.template)) {
            i = writeUnicodeString(bytes, i, record.template);
        }

        if (!StringUtils.isNullOrEmpty(record.revision)) {
            i = writeUnicodeString(bytes, i, record.revision);
        }

        if (!StringUtils.isNullOrEmpty(record.footer)) {
            i = writeUnicodeString(bytes, i, record.footer);
        }

        this.output.write(bytes, 0, i);
    }

    /**
     * Writes a 2-byte character count, a width flag and the encoded bytes, and returns the new
     * offset. Empty or null text only advances the offset by 3 and writes nothing.
     */
    private static int writeUnicodeString(byte[] bytes, int offset, String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return offset + 3;
        } else {
            System.arraycopy(ByteConverter2.toBytes(text.length()), 0, bytes, offset, 2);
            offset += 2;
            byte[] encoded = Encoding2.forUnicode().encode4(text);
            // Flag byte: 0 when each character took a single byte, 1 otherwise
            boolean singleByte = encoded.length == text.length();
            bytes[offset] = singleByte ? (byte) 0 : (byte) 1;
            ++offset;
            System.arraycopy(encoded, 0, bytes, offset, encoded.length);
            offset += encoded.length;
            return offset;
        }
    }

    /**
     * Reserves 3 header bytes plus two bytes per character; 0 for null or empty text, matching the
     * skipped strings in writeStyle.
     */
    private int getUnicodeStringSize(String text) {
        return StringUtils.isNullOrEmpty(text) ? 0 : 3 + text.length() * 2;
    }

    /**
     * Fixed 32-byte record with length field 28: command bytes, a date, a count and flags, with
     * two trailing zero bytes.
     */
    private void writeFlags(FlagsRecord3 record) throws Exception {
        byte[] bytes = new byte[32];
        PathCommand command = new PathCommand(record);
        int i = 0;
        bytes[i] = 8;
        ++i;
        bytes[i] = 8;
        ++i;
        bytes[i] = 28;
        ++i;
        ++i;
        i = command.writeTo(bytes, i);
        writeDateTime(record.formula, bytes, i);
        i += 8;
        System.arraycopy(ByteConverter2.toBytes(record.count), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.toBytes(record.flags), 0, bytes, i, 2);
        // The flags take two bytes, and the cursor moves four to include two zero bytes.
        i += 4;
        this.output.write(bytes, 0, i);
    }

    /**
     * The cell-range slot is 16 bytes when the protection level is 12 and 8 bytes otherwise,
     * giving sizes of 42 or 34; the array adds 4 more for the header.
     */
    private void writeDate(DateRecord record) throws Exception {
        int size = 26;
        if (this.protections.level == 12) {
            size += 16;
        } else {
            size += 8;
        }

        byte[] bytes = new byte[size + 4];
        int i = 0;
        bytes[i] = 8;
        ++i;
        bytes[i] = 8;
        ++i;
        // The stored size is the byte count after the header, and it is cast to one byte.
        bytes[i] = (byte) size;
        ++i;
        ++i;
        bytes[i] = 8;
        ++i;
        bytes[i] = 8;
        ++i;
        bytes[i] = 1;
        ++i;
        ++i;
        if (this.protections.level == 12) {
            BinaryRecordCodec.writeCellRange(record.range, bytes, i);
            i += 16;
        } else {
            BinaryRecordCodec.writeCellRange(record.range, bytes, i);
            i += 8;
        }

        PathCommand command = new PathCommand(record);
        i = command.writeTo(bytes, i);
        System.arraycopy(ByteConverter2.toBytes(record.value), 0, bytes, i, 4);
        i += 4;
        this.output.write(bytes, 0, i);
    }

    /**
     * Writes 8 bytes: a 2-byte year, then month, day, hour, minute, second and weekday, one byte
     * each.
     */
    private static void writeDateTime(CalendarDate date, byte[] bytes, int offset) {
        System.arraycopy(ByteConverter2.toBytes(date.getYear()), 0, bytes, offset, 2);
        offset += 2;
        bytes[offset] = (byte) date.getMonth();
        ++offset;
        bytes[offset] = (byte) date.getDay();
        ++offset;
        bytes[offset] = (byte) date.getHour();
        ++offset;
        bytes[offset] = (byte) date.getMinute();
        ++offset;
        bytes[offset] = (byte) date.getSecond();
        ++offset;
        // Sunday (0) is stored as 7
        int dayOfWeek = date.getDayOfWeek();
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }

        bytes[offset] = (byte) dayOfWeek;
    }

    /**
     * Fixed 162-byte record (length field 158): command bytes, 16 settings bytes, resolution, a
     * 116-byte name slot, a date and a version.
     */
    private void writeItemSettings(ProtectedItem item) throws Exception {
        byte[] bytes = new byte[162];
        int i = 0;
        bytes[i] = 56;
        ++i;
        bytes[i] = 1;
        ++i;
        bytes[i] = -98;
        ++i;
        ++i;
        PathCommand command = new PathCommand(item);
        i = command.writeTo(bytes, i);
        SaveSettings settings = item.settings;
        System.arraycopy(settings.data, 0, bytes, i, 16);
        i += 16;
        System.arraycopy(ByteConverter2.toBytes(settings.resolution), 0, bytes, i, 2);
        i += 2;
        String name = settings.name;
        // The char '6' compares as 54, so the name is cut to 54 characters.
        if (name != null && name.length() > '6') {
            name = name.substring(0, '6');
        }

        StringRecordCodec.writeStringBytes(bytes, i, StringRecordCodec.toCompressedBytes(name), name);
        // The cursor advances by the full 116-byte slot, not by the bytes written, so what follows
        // stays at fixed offsets.
        i += 116;
        writeDateTime(settings.key, bytes, i);
        i += 8;
        System.arraycopy(ByteConverter2.toBytes(settings.version), 0, bytes, i, 2);
        i += 2;
        this.output.write(bytes, 0, i);
    }

    /**
     * Writes the item's sheet indexes, two bytes each; a null array gives a bare 4-byte header
     * with length 0.
     */
    private void writeSheetIndexes(ProtectedItem item) throws Exception {
        int size = 4;
        if (item.settings.sheetIndexes != null) {
            size += item.settings.sheetIndexes.length * 2;
        }

        byte[] bytes = new byte[size];
        int i = 0;
        bytes[i] = 61;
        ++i;
        bytes[i] = 1;
        // Example: three indexes give a 10-byte record with length field 6.
        System.arraycopy(ByteConverter2.toBytes(size - 4), 0, bytes, i + 1, 2);
        i += 2;
        ++i;

        if (item.settings.sheetIndexes != null) {
            for (int j = 0; j < item.settings.sheetIndexes.length; ++j) {
                System.arraycopy(ByteConverter2.toBytes(item.settings.sheetIndexes[j]), 0, bytes, i, 2);
                i += 2;
            }
        }

        this.output.write(bytes, 0, i);
    }
}
