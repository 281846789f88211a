/*
 * Converts a data-validation rule to and from a record of type 446 whose body holds flag bytes,
 * four length-prefixed strings, two formulas and a counted list of 8-byte cell areas. Encoding has
 * two phases: encodeRecord sizes the buffer, fills everything up to the area list and stores where
 * that part ends, then each encodeChunk call writes the next batch of up to maxRecords areas after
 * that point into the same buffer. A rule with many areas is therefore emitted as several bodies
 * that share one prefix. decodeRecord reads the same layout back, reading strings through
 * readString with a shared cursor and areas through readEntry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.convert.bits.ByteConverter2;
import com.belvovio.viewer.internal.util.ByteWriter;

class MessageEncoder extends DataRecord2 {
    private Worksheet2 source;
    /**
     * Offset just past the second formula, where encodeChunk writes the area count; set at the end
     * of encodeRecord.
     */
    private int endOffset;

    /**
     * Number of 8-byte area entries that fit next to the fixed part within an 8224-byte body.
     */
    int maxRecords;
    int totalRecords;
    private DataValidation2 currentRecord;
    /**
     * Index of the first area not yet written; each encodeChunk call advances it by that chunk's
     * count.
     */
    private int nextIndex;

    MessageEncoder(Worksheet2 source) {
        super();
        this.endOffset = 0;
        this.maxRecords = 0;
        this.totalRecords = 0;
        this.currentRecord = null;
        setTypeFromInt(446);
        this.source = source;
    }

    /**
     * Returns false without building a body when the record reports isValid() true or has no
     * ranges; otherwise fills data up to endOffset and returns true.
     */
    boolean encodeRecord(DataValidation2 record) {
        if (record.isValid()) {
            return false;
        }
        this.currentRecord = record;
        totalRecords = record.ranges.size();
        if (totalRecords == 0) {
            return false;
        }
        // The base of 14 bytes covers the 4 flag bytes, the 4-byte header of each formula and the
        // 2-byte area count that encodeChunk writes later.
        int size = 14;
        // Each string's bytes are written after a 2-byte character count and a flag byte, and a
        // null string takes a 4-byte placeholder, as stringFieldSize reflects.
        byte[] errorTitle = StringRecordCodec.toCompressedBytes(record.getErrorTitle());
        size += stringFieldSize(errorTitle);
        byte[] inputTitle = StringRecordCodec.toCompressedBytes(record.getInputTitle());
        size += stringFieldSize(inputTitle);
        byte[] inputMessage = StringRecordCodec.toCompressedBytes(record.getInputMessage());
        size += stringFieldSize(inputMessage);
        byte[] errorMessage = StringRecordCodec.toCompressedBytes(record.getErrorMessage());
        size += stringFieldSize(errorMessage);
        // formula arrays carry a 2-byte length prefix that is not written here
        byte[] formula1Bytes = null;
        // formula1 is emitted for every type except 0.
        if (record.getType() != 0 && record.formula1 != null) {
            formula1Bytes = record.formula1;
        }
        if (formula1Bytes != null) {
            size += formula1Bytes.length - 2;
        }
        byte[] formula2Bytes = null;
        // formula2 is emitted only when the operator is 0 or 7 and the type is not 0, 3 or 7.
        if ((record.getOperator() == 0 || record.getOperator() == 7) && record.getType() != 3 && record.getType() != 7 && record.getType() != 0) {
            formula2Bytes = record.formula2;
        }
        if (formula2Bytes != null) {
            size += formula2Bytes.length - 2;
        }
        // Worked example: with size 40, maxRecords is (8224 - 40) / 8 = 1023; for 1500 ranges the
        // length is 40 + 1023 * 8 = 8224, and for 10 ranges it is 40 + 80 = 120.
        maxRecords = (8224 - size) / 8;
        int length;
        if (totalRecords > maxRecords) {
            length = size + maxRecords * 8;
        } else {
            length = size + totalRecords * 8;
        }
        setDataLength((short) length);
        data = new byte[length];
        // The low bits of data[0] carry the type code; a type outside 1 to 7 leaves them zero.
        switch (record.getType()) {
            case 1:
                data[0] = 1;
                break;
            case 2:
                data[0] = 2;
                break;
            case 3:
                data[0] = 3;
                // The 2 bit of data[1] marks a list whose range is not set; decodeRecord reads it
                // back inverted.
                if (!record.isListRangeSet()) {
                    data[1] = 2;
                }
                // For a list type whose formula begins, after its 2-byte prefix, with token byte
                // 23, bit 128 is set when that token's text fills the whole formula. With flag
                // byte 0 the text uses one byte per character and the length must be n + 3 + 2;
                // otherwise it uses two bytes per character. Example: five single-byte characters
                // give a length of 10.
                if (formula1Bytes != null && formula1Bytes.length > 0 && formula1Bytes[2] == 23) {
                    if (formula1Bytes[2 + 2] == 0) {
                        if (formula1Bytes.length == (formula1Bytes[2 + 1] & 255) + 3 + 2) {
                            data[0] |= (byte) 128;
                        }
                    } else if (formula1Bytes[2 + 2] == 1 && formula1Bytes.length == 2 * (formula1Bytes[2 + 1] & 255) + 3 + 2) {
                        data[0] |= (byte) 128;
                    }
                }
                break;
            case 4:
                data[0] = 4;
                break;
            case 5:
                data[0] = 5;
                break;
            case 6:
                data[0] = 6;
                break;
            case 7:
                data[0] = 7;
                break;
        }
        // Error style 0 sets 32 and style 2 sets 16; any other style leaves bits 4 to 6 clear,
        // which decodeRecord maps to style 1.
        switch (record.getErrorStyle()) {
            case 0:
                data[0] |= (byte) 32;
                break;
            case 2:
                data[0] |= (byte) 16;
                break;
        }
        if (record.isInCellDropdown()) {
            data[1] = (byte) (data[1] | 1);
        }
        // A plain assignment is safe here because data[2] is still zero at this point.
        if (record.isShowInputMessage()) {
            data[2] = 4;
        }
        if (record.isShowErrorAlert()) {
            data[2] = (byte) (data[2] | 8);
        }
        // Operator codes map to bits 4 to 6 of data[2]; operators 0 and 6 leave them zero, and
        // decodeRecord inverts this table.
        switch (record.getOperator()) {
            case 1:
                data[2] = (byte) (data[2] | 32);
                break;
            case 2:
                data[2] = (byte) (data[2] | 64);
                break;
            case 3:
                data[2] = (byte) (data[2] | 96);
                break;
            case 4:
                data[2] = (byte) (data[2] | 80);
                break;
            case 5:
                data[2] = (byte) (data[2] | 112);
                break;
            case 7:
                data[2] = (byte) (data[2] | 16);
                break;
            case 8:
                data[2] = (byte) (data[2] | 48);
                break;
        }
        // The strings are written in this order: error title, input message, input title, error
        // message. The order in which their sizes were added above does not matter, because only
        // the total is used.
        int cursor = 4;
        if (errorTitle == null) {
            // A null string is written as a count of 1, a flag of 0 and a single zero byte, which
            // readString recognises and returns as null.
            data[cursor] = 1;
            cursor += 4;
        } else {
            // The 2-byte value is the character count; the flag byte becomes 1 when the compressed
            // byte length differs from the count, meaning two bytes per character.
            System.arraycopy(ByteConverter2.toBytes(record.getErrorTitle().length()), 0, data, cursor, 2);
            if (record.getErrorTitle().length() != errorTitle.length) {
                data[cursor + 2] = 1;
            }
            cursor += 3;
            System.arraycopy(errorTitle, 0, data, cursor, errorTitle.length);
            cursor += errorTitle.length;
        }
        if (inputMessage == null) {
            data[cursor] = 1;
            cursor += 4;
        } else {
            System.arraycopy(ByteConverter2.toBytes(record.getInputMessage().length()), 0, data, cursor, 2);
            if (record.getInputMessage().length() != inputMessage.length) {
                data[cursor + 2] = 1;
            }
            cursor += 3;
            System.arraycopy(inputMessage, 0, data, cursor, inputMessage.length);
            cursor += inputMessage.length;
        }
        if (inputTitle == null) {
            data[cursor] = 1;
            cursor += 4;
        } else {
            System.arraycopy(ByteConverter2.toBytes(record.getInputTitle().length()), 0, data, cursor, 2);
            if (record.getInputTitle().length() != inputTitle.length) {
                data[cursor + 2] = 1;
            }
            cursor += 3;
            System.arraycopy(inputTitle, 0, data, cursor, inputTitle.length);
            cursor += inputTitle.length;
        }
        if (errorMessage == null) {
            data[cursor] = 1;
            cursor += 4;
        } else {
            System.arraycopy(ByteConverter2.toBytes(record.getErrorMessage().length()), 0, data, cursor, 2);
            if (record.getErrorMessage().length() != errorMessage.length) {
                data[cursor + 2] = 1;
            }
            cursor += 3;
            System.arraycopy(errorMessage, 0, data, cursor, errorMessage.length);
            cursor += errorMessage.length;
        }
        // An absent formula still takes its 4-byte header with length 0. A present one writes its
        // length minus the prefix, then its body copied from index 2, and header bytes 2 and 3
        // stay zero.
        if (formula1Bytes == null) {
            cursor += 4;
        } else {
            ByteWriter.writeShort(data, cursor, (short) (formula1Bytes.length - 2));
            cursor += 4;
            System.arraycopy(formula1Bytes, 2, data, cursor, formula1Bytes.length - 2);
            cursor += formula1Bytes.length - 2;
        }
        if (formula2Bytes == null) {
            cursor += 4;
        } else {
            ByteWriter.writeShort(data, cursor, (short) (formula2Bytes.length - 2));
            cursor += 4;
            System.arraycopy(formula2Bytes, 2, data, cursor, formula2Bytes.length - 2);
            cursor += formula2Bytes.length - 2;
        }
        endOffset = cursor;
        return true;
    }

    /**
     * Writes the next batch of areas after endOffset and returns false once every range has been
     * written.
     */
    boolean encodeChunk() {
        // The batch size is the smaller of the remaining ranges and maxRecords; for 1500 ranges
        // and a maxRecords of 1023 the calls write 1023, then 477, then return false.
        int count = totalRecords - nextIndex > maxRecords ? maxRecords : totalRecords - nextIndex;
        if (count == 0) {
            return false;
        }
        int end = endOffset;
        setDataLength((short) (end + 2 + count * 8));
        // data was sized for a full first batch, so a shorter later batch trims the array to the
        // new length while keeping the shared prefix bytes.
        if (getDataLength() < data.length) {
            byte[] trimmed = new byte[getDataLength()];
            System.arraycopy(data, 0, trimmed, 0, trimmed.length);
            data = trimmed;
        }
        System.arraycopy(ByteConverter2.toBytes(count), 0, data, end, 2);
        end += 2;
        for (int i = 0; i < count; i++) {
            CellArea area = currentRecord.ranges.get(i + nextIndex);
            System.arraycopy(ByteConverter2.toBytes(area.startColumn), 0, data, end, 2);
            end += 2;
            System.arraycopy(ByteConverter2.toBytes(area.endColumn), 0, data, end, 2);
            end += 2;
            // Each row is written as one byte into a 2-byte slot whose second byte stays zero,
            // matching the offsets readEntry reads.
            data[end] = (byte) area.startRow;
            end += 2;
            data[end] = (byte) area.endRow;
            end += 2;
        }
        nextIndex += count;
        return true;
    }

    /**
     * A null string takes the 4-byte placeholder; any other takes the 2-byte count, the flag byte
     * and its bytes.
     */
    private int stringFieldSize(byte[] bytes) {
        return bytes == null ? 4 : bytes.length + 3;
    }

    /**
     * Parses a body in the encodeRecord layout into a new validation marked ignored, keeps the
     * array as this record's data, and returns null when the area count is zero.
     */
    DataValidation2 decodeRecord(byte[] data, int length) throws Exception {
        setDataLength((short) length);
        this.data = data;
        DataValidation2 validation = new DataValidation2(source.getCellRanges());
        validation.ignored = true;
        // The low nibble holds the type; values 8 to 15 leave the type unset.
        switch (data[0] & 255 & 0xF) {
            case 0:
                validation.setType(0);
                break;
            case 1:
                validation.setType(1);
                break;
            case 2:
                validation.setType(2);
                break;
            case 3:
                validation.setType(3);
                break;
            case 4:
                validation.setType(4);
                break;
            case 5:
                validation.setType(5);
                break;
            case 6:
                validation.setType(6);
                break;
            case 7:
                validation.setType(7);
                break;
        }
        switch (data[0] & 255 & 0x70) {
            case 0:
                validation.setErrorStyle(1);
                break;
            case 16:
                validation.setErrorStyle(2);
                break;
            case 32:
                validation.setErrorStyle(0);
                break;
        }
        // The list-range flag is the inverse of the 2 bit that encodeRecord sets for an unset list
        // range.
        int flags1 = data[1] & 255;
        validation.setInCellDropdown((flags1 & 1) != 0);
        validation.setListRangeSet((flags1 & 2) == 0);
        // The index is an 8-bit value made from the low two bits of data[2], shifted to bits 6 and
        // 7, plus the upper six bits of data[1]; values above 10 fall back to 0. Example: data[1]
        // = 0x0C and data[2] = 0 give 12 >> 2 = 3.
        switch (((data[2] & 255 & 3) << 6) + ((flags1 & 252) >> 2)) {
            case 0:
                validation.setIndex(0);
                break;
            case 1:
                validation.setIndex(1);
                break;
            case 2:
                validation.setIndex(2);
                break;
            case 3:
                validation.setIndex(3);
                break;
            case 4:
                validation.setIndex(4);
                break;
            case 5:
                validation.setIndex(5);
                break;
            case 6:
                validation.setIndex(6);
                break;
            case 7:
                validation.setIndex(7);
                break;
            case 8:
                validation.setIndex(8);
                break;
            case 9:
                validation.setIndex(9);
                break;
            case 10:
                validation.setIndex(10);
                break;
            default:
                validation.setIndex(0);
                break;
        }
        int flags2 = data[2] & 255;
        validation.setShowInputMessage((flags2 & 4) != 0);
        validation.setShowErrorAlert((flags2 & 8) != 0);
        switch (flags2 & 0xF0) {
            case 0:
                validation.setOperator(0);
                break;
            case 16:
                validation.setOperator(7);
                break;
            case 32:
                validation.setOperator(1);
                break;
            case 48:
                validation.setOperator(8);
                break;
            case 64:
                validation.setOperator(2);
                break;
            case 80:
                validation.setOperator(4);
                break;
            case 96:
                validation.setOperator(3);
                break;
            case 112:
                validation.setOperator(5);
                break;
        }
        // A one-element array lets readString advance a cursor that is shared with this method.
        int[] pos = {4};
        validation.setErrorTitle(readString(data, pos, getDataLength()));
        int cursor = pos[0];
        validation.setInputMessage(readString(data, pos, getDataLength()));
        cursor = pos[0];
        // Decoding stops with a partly filled validation when fewer than 3 bytes remain for the
        // next string header.
        if (cursor + 3 > getDataLength()) {
            return validation;
        }
        pos[0] = cursor;
        validation.setInputTitle(readString(data, pos, getDataLength()));
        cursor = pos[0];
        if (cursor + 3 > getDataLength()) {
            return validation;
        }
        pos[0] = cursor;
        validation.setErrorMessage(readString(data, pos, getDataLength()));
        cursor = pos[0];
        int formula1Type = data[cursor] & 255;
        // Each formula has a 2-byte length followed by 2 bytes that are skipped. The body is
        // rebuilt with the 2-byte length prefix that encodeRecord strips off when writing.
        int formula1Length = ByteConverter2.readShort(data, cursor) & 0xFFFF;
        cursor += 4;
        if (formula1Length != 0) {
            validation.formula1 = new byte[formula1Length + 2];
            ByteWriter.writeShort(validation.formula1, 0, (short) formula1Length);
            System.arraycopy(data, cursor, validation.formula1, 2, formula1Length);
            cursor += formula1Length;
        }
        int formula2Length = ByteConverter2.readShort(data, cursor) & 0xFFFF;
        cursor += 4;
        if (formula2Length != 0) {
            validation.formula2 = new byte[formula2Length + 2];
            ByteWriter.writeShort(validation.formula2, 0, (short) formula2Length);
            System.arraycopy(data, cursor, validation.formula2, 2, formula2Length);
            cursor += formula2Length;
        }
        // The area count is followed by 8 bytes per area.
        int rangeCount = ByteConverter2.readShort(data, cursor);
        if ((rangeCount & 0xFFFF) == 0) {
            return null;
        }
        cursor += 2;
        for (int i = 0; i < (rangeCount & 0xFFFF); i++) {
            validation.ranges.add(readEntry(data, cursor));
            cursor += 8;
        }
        return validation;
    }

    /**
     * The columns come from the first two 2-byte fields; each row is the first byte of the 2-byte
     * slots at offsets 4 and 6.
     */
    private CellArea readEntry(byte[] data, int offset) {
        CellArea entry = new CellArea();
        int cursor = offset;
        entry.startColumn = ByteConverter2.readShort(data, cursor) & 0xFFFF;
        cursor += 2;
        entry.endColumn = ByteConverter2.readShort(data, cursor) & 0xFFFF;
        entry.startRow = data[cursor + 2] & 255;
        entry.endRow = data[cursor + 4] & 255;
        cursor += 6;
        return entry;
    }

    /**
     * Reads a 2-byte count, a flag byte and the characters, always moving pos past the field. It
     * returns null for a zero count, for the null placeholder, or for text that would run past
     * limit.
     */
    private String readString(byte[] data, int[] pos, int limit) throws Exception {
        int length = ByteConverter2.readShort(data, pos[0]);
        String text;
        if ((length & 0xFFFF) == 0) {
            // A zero count consumes only the count and the flag byte, 3 bytes in total.
            pos[0] += 3;
            return null;
        }
        // A count of 1 with a zero flag and a zero character is the 4-byte null placeholder that
        // encodeRecord writes.
        if ((length & 0xFFFF) == 0 || ((length & 0xFFFF) == 1 && data[pos[0] + 1 + 1] == 0 && data[pos[0] + 1 + 2] == 0)) {
            pos[0] += 4;
            return null;
        } else {
            pos[0] += 2;
            // a zero flag byte means one byte per character, otherwise UTF-16
            if (data[pos[0]] == 0) {
                if (pos[0] + 1 + (length & 0xFFFF) > limit) {
                    pos[0] += (length & 0xFFFF) + 1;
                    return null;
                } else {
                    // Each single-byte character becomes the first byte of a two-byte unit, with
                    // the second byte left zero, before decoding. Example: 3 characters read from
                    // offset 4 have their flag at 6, their bytes at 7 to 9, and pos ends at 10.
                    byte[] utf16 = new byte[2 * (length & 0xFFFF)];
                    for (int i = 0; i < (length & 0xFFFF); i++) {
                        utf16[2 * i] = data[pos[0] + i + 1];
                    }
                    pos[0] += (length & 0xFFFF) + 1;
                    return Encoding2.forUnicode().decode3(utf16);
                }
            } else if (pos[0] + 1 + (length & 0xFFFF) * 2 > limit) {
                pos[0] += 2 * (length & 0xFFFF) + 1;
                return null;
            } else {
                text = Encoding2.forUnicode().decode2(data, pos[0] + 1, 2 * (length & 0xFFFF));
                pos[0] += 2 * (length & 0xFFFF) + 1;
                return text;
            }
        }
    }
}
