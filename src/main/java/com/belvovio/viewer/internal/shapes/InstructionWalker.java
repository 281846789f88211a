/*
 * Walks and edits byte-coded streams in which each item starts with a one-byte tag, and the tag
 * fixes the item's size and where its row, column and index fields sit. The walkers share one
 * framing rule: a start index of -1 means a two-byte unsigned length prefix comes first and items
 * begin at offset 2; otherwise items run from the start index up to the given end index. Any tag a
 * walker does not list stops it. One pass counts 14-byte items and a second copies the stream,
 * replacing each of them with an 11-byte item built from worksheet data. The in-place passes
 * shift, relocate or rebase row and column fields through offsetAndClamp and offsetAndClampPair,
 * and they mark an item moved out of range by raising or lowering its tag by 2 or 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.binary.util.ByteConverter2;
import java.util.HashMap;

/**
 * Holds only static methods and no fields, so nothing carries over between calls; each method
 * works only on the array, sheet and maps it is given.
 */
class InstructionWalker {
    // A start index of -1 means the buffer begins with a 2-byte length prefix.
    static Object readOperand(byte[] operand, int startIndex) {
        // Without a prefix, the expected item size is the whole array length, even when startIndex
        // is not 0.
        int length = operand.length;
        int offset = startIndex;
        // -1 is the only sentinel; any other value is used directly as the index of the tag byte.
        if (offset == -1) {
            // Masking with 0xFFFF reads the prefix as unsigned, so values of 0x8000 and above stay
            // positive.
            length = ByteConverter2.readInt16(operand, 0) & '\uffff';
            offset = 2;
        }
        // A zero length means there is no item to decode.
        if (length == 0) {
            return null;
        }
        // The tag byte selects the layout; tags other than the three below fall through to null.
        switch (operand[offset]) {
            case 23: {
                // Layout: tag, then a character count byte, then a flag byte whose value 0 means
                // one byte per character, then the characters.
                int cch = operand[offset + 1] & 255;
                boolean isCompressed = operand[offset + 2] == 0;
                if (isCompressed) {
                    // The item must fill the stream exactly: 5 one-byte characters need a length
                    // of 5 + 3 = 8.
                    if (cch + 3 == length) {
                        return StringRecordCodec.decodeChars(operand, offset + 3, isCompressed, cch);
                    }
                    break;
                }
                // Two bytes per character: 5 characters need a length of 13; any other length
                // falls through to null.
                if ((cch * 2) + 3 == length) {
                    return StringRecordCodec.decodeChars(operand, offset + 3, isCompressed, cch);
                }
                break;
            }
            case 30:
                // Tag followed by an unsigned 16-bit value, 3 bytes in all; the int is boxed as
                // Integer.
                if (length == 3) {
                    return ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                }
                break;
            case 31:
                // Tag followed by an 8-byte double, 9 bytes in all.
                if (length == 9) {
                    return ByteConverter2.readDouble(operand, offset + 1);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Counts the 14-byte items that start with tag 24 followed by 25, which remapOperands shrinks
     * by 3 bytes each. With startIndex -1 the end is 2 plus the prefix; otherwise length is the
     * exclusive end index. An unknown tag returns the count reached so far.
     */
    static int countIndirectRefs(byte[] operand, int startIndex, int length) {
        int skipped = 0;
        // offset is the cursor; each case moves it past one whole item, and the loop ends when it
        // reaches endIndex.
        int offset = startIndex;
        int endIndex = length;
        if (offset == -1) {
            offset = 2;
            endIndex = offset + (ByteConverter2.readInt16(operand, 0) & '\uffff');
        }
        // Each case steps by its item's full size; one wrong size misreads every later tag, so
        // these sizes must agree with those in the other walkers.
        while (offset < endIndex) {
            switch (operand[offset]) {
                // Tag 1 items are 5 bytes: the tag, a 16-bit row, a column byte and one more byte.
                case 1:
                    offset += 5;
                    continue;
                // Tags 3 to 22 are single bytes with no payload.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    // The count byte is read signed and masked below: count 200 with flag 0
                    // advances 203 bytes, and with a nonzero flag it advances 403.
                    int length2 = operand[offset + 1];
                    if (operand[offset + 2] == 0) {
                        // The & 65535 keeps the step within 16 bits; with a count of at most 255,
                        // the step is at most 513.
                        offset += ((length2 & 255) + 3) & 65535;
                    } else {
                        offset += ((length2 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 24:
                    // A second byte of 25 marks the 14-byte form counted here, 29 marks a 6-byte
                    // form, and anything else is a lone tag byte.
                    if (operand[offset + 1] == 25) {
                        skipped++;
                        offset += 14;
                    } else if (operand[offset + 1] == 29) {
                        offset += 6;
                    } else {
                        offset++;
                    }
                    continue;
                case 25:
                    // Tag 25 items are 4 bytes, except subtype 4, whose 16-bit count at offset + 2
                    // adds two bytes per entry: count 3 gives 3 * 2 + 6 = 12 bytes.
                    switch (operand[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(operand, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                // From here on, each size is shared by a small group of tags, such as 35, 67 and
                // 99, and nothing inside those items is read.
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                case 35:
                case 67:
                case 99:
                    offset += 5;
                    continue;
                case 36:
                case 68:
                case 100:
                    offset += 5;
                    continue;
                case 37:
                case 69:
                case 101:
                    offset += 9;
                    continue;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 43:
                case 75:
                case 107:
                    offset += 9;
                    continue;
                case 44:
                case 76:
                case 108:
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121:
                    offset += 7;
                    continue;
                case 58:
                case 90:
                case 122:
                    offset += 7;
                    continue;
                case 59:
                case 91:
                case 123:
                    offset += 11;
                    continue;
                case 60:
                case 92:
                case 124:
                    offset += 7;
                    continue;
                case 61:
                case 93:
                case 125:
                    offset += 11;
                    continue;
                // An unknown tag ends the count instead of guessing a size.
                default:
                    return skipped;
            }
        }
        // Normal end: the cursor reached endIndex.
        return skipped;
    }

    /**
     * Returns a copy of the stream in which each 24/25 item is rewritten as an 11-byte item
     * resolved against the worksheet. When countIndirectRefs finds none, the input array itself is
     * returned unchanged, so callers cannot assume they hold a fresh array.
     */
    static byte[] remapOperands(byte[] operand, int startIndex, int length, Worksheet2 worksheet) {
        int endIndex = length;
        // The count sets the output size and lets a stream with no such items return before
        // anything is allocated.
        int skipped = countIndirectRefs(operand, startIndex, endIndex);
        if (skipped == 0) {
            return operand;
        }
        int offset = startIndex;
        // Each rewrite saves 3 bytes: a 40-byte array with 2 such items yields a 34-byte result.
        // Bytes that are never written stay zero.
        byte[] result = new byte[operand.length - (skipped * 3)];
        int writeIndex = 0;
        // With a prefix, the new prefix is the old one minus 3 per rewrite, and any bytes after
        // the items are copied to the tail of the result before the walk starts.
        if (offset == -1) {
            offset = 2;
            int length2 = ByteConverter2.readInt16(operand, 0) & '\uffff';
            endIndex = offset + length2;
            writeIndex = 2;
            // Example: a prefix of 30 with one rewrite becomes 27; the value is cast to short
            // before it is turned into bytes.
            short shortLength2 = (short) (length2 - (skipped * 3));
            System.arraycopy(ByteConverter2.getBytes((int) shortLength2), 0, result, 0, 2);
            // Trailing bytes from endIndex to the array end keep their order and land right after
            // the shrunken items, so the walk below fills only positions 2 to shortLength2 + 1.
            if (endIndex <= operand.length) {
                System.arraycopy(operand, endIndex, result, shortLength2 + 2, operand.length - endIndex);
            }
        }
        // The sheet index written into each resolved item is looked up once for the whole walk.
        int ref = worksheet.workbook.getExternSheets().getExternSheetIndex(worksheet.workbook.getWorksheets(), worksheet.getIndex());
        // Template: tag 91, then the first two bytes of getBytes(ref). It is copied to the start
        // of each resolved item before that item's tag is overwritten.
        byte[] emptyIndirect = new byte[3];
        emptyIndirect[0] = 91;
        System.arraycopy(ByteConverter2.getBytes(ref), 0, emptyIndirect, 1, 2);
        if (startIndex == -1) {
            writeIndex = 2;
        }
        // Each case copies its item unchanged except the 24/25 form. writeIndex trails offset by 3
        // for each rewrite already passed.
        while (offset < endIndex) {
            switch (operand[offset]) {
                // 5-byte items are copied whole.
                case 1:
                case 35:
                case 36:
                case 42:
                case 44:
                case 67:
                case 68:
                case 74:
                case 76:
                case 99:
                case 100:
                case 106:
                case 108:
                    System.arraycopy(operand, offset, result, writeIndex, 5);
                    writeIndex += 5;
                    offset += 5;
                    continue;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    // Single-byte tags 3 to 22 are copied as they are.
                    result[writeIndex] = operand[offset];
                    writeIndex++;
                    offset++;
                    continue;
                case 23: {
                    // Same count-and-flag layout as in countIndirectRefs; the whole item,
                    // characters included, is copied.
                    int length3 = operand[offset + 1];
                    if (operand[offset + 2] == 0) {
                        System.arraycopy(operand, offset, result, writeIndex, (length3 & 255) + 3);
                        writeIndex += (length3 & 255) + 3;
                        offset += ((length3 & 255) + 3) & 65535;
                    } else {
                        System.arraycopy(operand, offset, result, writeIndex, 3 + ((length3 & 255) * 2));
                        writeIndex += 3 + ((length3 & 255) * 2);
                        offset += ((length3 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 24:
                    // Input layout: flags at +5, a 32-bit id at +6 and a 16-bit index at +10, 14
                    // bytes in all.
                    if (operand[offset + 1] == 25) {
                        int sheetNativeIndex = ByteConverter2.readInt32(operand, offset + 6);
                        int offsetIndex = ByteConverter2.readInt16(operand, offset + 10) & '\uffff';
                        // The id selects an object from the worksheet's getCharts collection; its
                        // column count, start and end rows, header row count and totals flag
                        // supply the new bounds.
                        StyleOptions refSheet = worksheet.getCharts().getById(sheetNativeIndex);
                        // If the object is missing or the index is past its column count, only tag
                        // 61 is written, and the other 10 output bytes stay zero.
                        if (refSheet == null || offsetIndex >= refSheet.getColumns().getCount()) {
                            result[writeIndex] = 61;
                        } else {
                            System.arraycopy(emptyIndirect, 0, result, writeIndex, 3);
                            // Flag bit 8 takes priority over bit 4, and tag 59 is used when
                            // neither is set; all three keep the 11-byte layout.
                            if (((operand[offset + 5] & 255) & 8) != 0) {
                                result[writeIndex] = 123;
                            } else if (((operand[offset + 5] & 255) & 4) != 0) {
                                result[writeIndex] = 91;
                            } else {
                                result[writeIndex] = 59;
                            }
                            // Worked example: start column 2 and index 3 give column 5; start row
                            // 4 with one header row and end row 20 with a totals row give rows 5
                            // to 19.
                            int column = refSheet.getStartColumn() + offsetIndex;
                            int row1 = refSheet.getStartRow();
                            if (refSheet.getHeaderRowCount() > 0) {
                                row1++;
                            }
                            int row2 = refSheet.getEndRow();
                            if (refSheet.hasTotalsRow()) {
                                row2--;
                            }
                            // Rows go at +3 and +5, and the column byte at +7 and +9; bytes +8 and
                            // +10 are left zero.
                            System.arraycopy(ByteConverter2.getBytes(row1), 0, result, writeIndex + 3, 2);
                            System.arraycopy(ByteConverter2.getBytes(row2), 0, result, writeIndex + 5, 2);
                            result[writeIndex + 7] = (byte) column;
                            result[writeIndex + 9] = (byte) column;
                        }
                        // Output advances 11 while input advances 14; this is where the 3 saved
                        // bytes come from.
                        writeIndex += 11;
                        offset += 14;
                    } else if (operand[offset + 1] == 29) {
                        // The 6-byte 24/29 form is copied unchanged.
                        System.arraycopy(operand, offset, result, writeIndex, 6);
                        writeIndex += 6;
                        offset += 6;
                    } else {
                        result[writeIndex] = operand[offset];
                        writeIndex++;
                        offset++;
                    }
                    continue;
                case 25:
                    switch (operand[offset + 1]) {
                        case 4: {
                            // Subtype 4 carries two bytes per entry plus 6 header bytes; every
                            // other subtype is copied as 4 bytes.
                            int size = ((ByteConverter2.readInt16(operand, offset + 2) & '\uffff') * 2) + 6;
                            System.arraycopy(operand, offset, result, writeIndex, size);
                            writeIndex += size;
                            offset += size;
                            continue;
                        }
                        default:
                            System.arraycopy(operand, offset, result, writeIndex, 4);
                            writeIndex += 4;
                            offset += 4;
                            continue;
                    }
                // Tags 26 and 27 end the copy right after their own byte is written, and the
                // result is returned at once.
                case 26:
                case 27:
                    result[writeIndex] = operand[offset];
                    writeIndex++;
                    offset++;
                    return result;
                case 28:
                case 29:
                    // 2-byte items.
                    System.arraycopy(operand, offset, result, writeIndex, 2);
                    writeIndex += 2;
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 41:
                case 65:
                case 73:
                case 97:
                case 105:
                    // 3-byte items, including the 41, 73 and 105 group.
                    System.arraycopy(operand, offset, result, writeIndex, 3);
                    writeIndex += 3;
                    offset += 3;
                    continue;
                case 31:
                case 37:
                case 43:
                case 45:
                case 69:
                case 75:
                case 77:
                case 101:
                case 107:
                case 109:
                    // 9-byte items.
                    System.arraycopy(operand, offset, result, writeIndex, 9);
                    writeIndex += 9;
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    // 8-byte items.
                    System.arraycopy(operand, offset, result, writeIndex, 8);
                    writeIndex += 8;
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    // 4-byte items.
                    System.arraycopy(operand, offset, result, writeIndex, 4);
                    writeIndex += 4;
                    offset += 4;
                    continue;
                case 38:
                case 39:
                case 40:
                case 57:
                case 58:
                case 60:
                case 70:
                case 71:
                case 72:
                case 89:
                case 90:
                case 92:
                case 102:
                case 103:
                case 104:
                case 121:
                case 122:
                case 124:
                    // 7-byte items.
                    System.arraycopy(operand, offset, result, writeIndex, 7);
                    writeIndex += 7;
                    offset += 7;
                    continue;
                case 59:
                case 61:
                case 91:
                case 93:
                case 123:
                case 125:
                    // 11-byte items are copied unchanged, including existing 59 and 61 forms.
                    System.arraycopy(operand, offset, result, writeIndex, 11);
                    writeIndex += 11;
                    offset += 11;
                    continue;
                // An unknown tag ends the copy, and the result is returned with whatever has been
                // written so far.
                default:
                    return result;
            }
        }
        return result;
    }

    /**
     * Adds rowOffset and columnOffset in place to the row and column fields of chosen items,
     * keeping rows in 0..65535 and columns in 0..255. Tag 1 items move whenever an offset is
     * nonzero. Flagged items move only where their relative bit is set. Some items whose new value
     * would be negative are marked by raising their tag instead of being clamped.
     */
    static void shiftOffsets(int lastRow, int rowOffset, int minRowIndex, int lastColumn, int columnOffset, int minColIndex, byte[] operand, int startIndex, int length) {
        int offset = startIndex;
        int endIndex = length;
        // Same prefix rule as countIndirectRefs.
        if (offset == -1) {
            offset = 2;
            endIndex = offset + (ByteConverter2.readInt16(operand, 0) & '\uffff');
        }
        int skipped = 0;
        while (offset < endIndex) {
            switch (operand[offset]) {
                // Tag 1: a 16-bit row at +1 and a column byte at +3, both clamped; row 3 with
                // offset -5 becomes 0.
                case 1:
                    if (rowOffset != 0) {
                        int rowIndex = (ByteConverter2.readInt16(operand, offset + 1) & '\uffff') + rowOffset;
                        if (rowIndex < 0) {
                            rowIndex = 0;
                        } else if (rowIndex > 65535) {
                            rowIndex = 65535;
                        }
                        // Only the first two bytes of getBytes are stored, matching the 16-bit
                        // field.
                        System.arraycopy(ByteConverter2.getBytes(rowIndex), 0, operand, offset + 1, 2);
                    }
                    if (columnOffset != 0) {
                        int columnIndex = (operand[offset + 3] & 255) + columnOffset;
                        if (columnIndex < 0) {
                            columnIndex = 0;
                        } else if (columnIndex > 255) {
                            columnIndex = 255;
                        }
                        operand[offset + 3] = (byte) columnIndex;
                    }
                    offset += 5;
                    continue;
                // Items this method does not edit are stepped over with the sizes used in
                // countIndirectRefs.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    int length2 = operand[offset + 1];
                    if (operand[offset + 2] == 0) {
                        offset += ((length2 & 255) + 3) & 65535;
                    } else {
                        offset += ((length2 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                // Tag 24 items are not edited: 14 bytes when followed by 25, 6 when followed by
                // 29, otherwise 1.
                case 24:
                    if (operand[offset + 1] == 25) {
                        offset += 14;
                    } else if (operand[offset + 1] == 29) {
                        offset += 6;
                    } else {
                        offset++;
                    }
                    continue;
                case 25:
                    switch (operand[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(operand, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                // 35-group items are stepped over unchanged.
                case 35:
                case 67:
                case 99:
                    offset += 5;
                    continue;
                case 36:
                case 68:
                case 100: {
                    // Flags byte at +4: 0x80 marks a relative row and 0x40 a relative column.
                    byte flags = operand[offset + 4];
                    if (rowOffset != 0 && (flags & 255 & 0x80) != 0) {
                        int rowIndex = (ByteConverter2.readInt16(operand, offset + 1) & '\uffff') + rowOffset;
                        if (rowIndex > 65535) {
                            int maxRowIndex = 65535;
                        } else {
                            // A row pushed below 0 raises the tag by 6 (36 becomes 42, the same
                            // 5-byte size) and skips the column step.
                            if (rowIndex < 0) {
                                operand[offset] = (byte) ((operand[offset] & 255) + 6);
                                offset += 5;
                                continue;
                            }
                            System.arraycopy(ByteConverter2.getBytes(rowIndex), 0, operand, offset + 1, 2);
                        }
                    }
                    // The column is capped at 255, but a negative result raises the tag by 6
                    // instead of clamping.
                    if (columnOffset != 0 && (flags & 255 & 0x40) != 0) {
                        int columnIndex = (operand[offset + 3] & 255) + columnOffset;
                        if (columnIndex < 0) {
                            operand[offset] = (byte) ((operand[offset] & 255) + 6);
                            offset += 5;
                            continue;
                        }
                        if (columnIndex > 255) {
                            columnIndex = 255;
                        }
                        operand[offset + 3] = (byte) columnIndex;
                    }
                    offset += 5;
                    continue;
                }
                case 37:
                case 69:
                case 101:
                    // 9-byte layout: rows at +1 and +3, columns at +5 and +7, flags for the first
                    // end at +6 and for the second end at +8.
                    if (rowOffset != 0) {
                        if ((operand[offset + 6] & 255 & 0x80) != 0) {
                            int rowIndex = (ByteConverter2.readInt16(operand, offset + 1) & '\uffff') + rowOffset;
                            if (rowIndex > 65535) {
                                rowIndex = 65535;
                            } else if (rowIndex < 0) {
                                rowIndex = 0;
                            }
                            System.arraycopy(ByteConverter2.getBytes(rowIndex), 0, operand, offset + 1, 2);
                        }
                        if ((operand[offset + 8] & 255 & 0x80) != 0) {
                            int rowIndex = (ByteConverter2.readInt16(operand, offset + 3) & '\uffff') + rowOffset;
                            if (rowIndex > 65535) {
                                rowIndex = 65535;
                            }
                            System.arraycopy(ByteConverter2.getBytes(rowIndex), 0, operand, offset + 3, 2);
                        }
                    }
                    if (columnOffset != 0) {
                        if ((operand[offset + 6] & 255 & 0x40) != 0) {
                            int columnIndex = (operand[offset + 5] & 255) + columnOffset;
                            // Only the first column going negative raises the tag by 6 (37 becomes
                            // 43) and skips the rest of the item.
                            if (columnIndex < 0) {
                                operand[offset] = (byte) ((operand[offset] & 255) + 6);
                                offset += 9;
                                continue;
                            }
                            if (columnIndex > 255) {
                                columnIndex = 255;
                            }
                            operand[offset + 5] = (byte) columnIndex;
                        }
                        // The second column is clamped to 0..255 rather than marked.
                        if ((operand[offset + 8] & 255 & 0x40) != 0) {
                            int columnIndex = (operand[offset + 7] & 255) + columnOffset;
                            if (columnIndex < 0) {
                                columnIndex = 0;
                            } else if (columnIndex > 255) {
                                columnIndex = 255;
                            }
                            operand[offset + 7] = (byte) columnIndex;
                        }
                    }
                    offset += 9;
                    continue;
                // The 7-, 3-, 5- and 9-byte groups from here to 57 are stepped over unchanged.
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 43:
                case 75:
                case 107:
                    offset += 9;
                    continue;
                case 44:
                case 76:
                case 108:
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121:
                    offset += 7;
                    continue;
                case 58:
                case 90:
                case 122:
                    // 7-byte layout: a 16-bit value at +1, the row at +3, the column at +5, and
                    // flags at +6 tested through RefFlags.
                    if (rowOffset != 0 && RefFlags.isRowRelative(operand[offset + 6])) {
                        int anArgInt = (ByteConverter2.readInt16(operand, offset + 3) & '\uffff') + rowOffset;
                        if (anArgInt > 65535) {
                            anArgInt = 65535;
                        } else if (anArgInt < 0) {
                            anArgInt = 0;
                        }
                        System.arraycopy(ByteConverter2.getBytes(anArgInt), 0, operand, offset + 3, 2);
                    }
                    if (columnOffset != 0 && RefFlags.isColumnRelative(operand[offset + 6])) {
                        int anArgInt = (operand[offset + 5] & 255) + columnOffset;
                        // A negative column raises the tag by 2 (58 becomes 60) and moves to the
                        // next item.
                        if (anArgInt < 0) {
                            operand[offset] = (byte) ((operand[offset] & 255) + 2);
                            offset += 7;
                            continue;
                        }
                        if (anArgInt > 255) {
                            anArgInt = 255;
                        }
                        operand[offset + 5] = (byte) anArgInt;
                    }
                    offset += 7;
                    continue;
                case 59:
                case 91:
                case 123:
                    if (rowOffset != 0) {
                        // 11-byte layout: rows at +3 and +5, columns at +7 and +9, flags at +8 and
                        // +10.
                        if (RefFlags.isRowRelative(operand[offset + 8])) {
                            int anArgInt = (ByteConverter2.readInt16(operand, offset + 3) & '\uffff') + rowOffset;
                            if (anArgInt > 65535) {
                                anArgInt = 65535;
                            } else if (anArgInt < 0) {
                                anArgInt = 0;
                            } else if (anArgInt < minRowIndex && rowOffset < 0) {
                                anArgInt = minRowIndex;
                            }
                            System.arraycopy(ByteConverter2.getBytes(anArgInt), 0, operand, offset + 3, 2);
                        }
                        if (RefFlags.isRowRelative(operand[offset + 10])) {
                            int anArgInt = ByteConverter2.readInt16(operand, offset + 5) & '\uffff';
                            // A second row of 65535 is left as it is, whatever the offset.
                            if (anArgInt != 65535) {
                                int shifted = anArgInt + rowOffset;
                                if (shifted > 65535) {
                                    shifted = 65535;
                                }
                                if (shifted < minRowIndex && rowOffset < 0) {
                                    shifted = minRowIndex;
                                }
                                System.arraycopy(ByteConverter2.getBytes(shifted), 0, operand, offset + 5, 2);
                            }
                        }
                    }
                    if (columnOffset != 0) {
                        if (RefFlags.isColumnRelative(operand[offset + 8])) {
                            int anArgInt = (operand[offset + 7] & 255) + columnOffset;
                            // A negative first column raises the tag by 2 (59 becomes 61) and
                            // skips the second column.
                            if (anArgInt < 0) {
                                operand[offset] = (byte) ((operand[offset] & 255) + 2);
                                offset += 11;
                                continue;
                            }
                            if (anArgInt > 255) {
                                anArgInt = 255;
                            }
                            operand[offset + 7] = (byte) anArgInt;
                        }
                        if (RefFlags.isColumnRelative(operand[offset + 10])) {
                            int anArgInt = (operand[offset + 9] & 255) + columnOffset;
                            if (anArgInt > 255) {
                                anArgInt = 255;
                            }
                            // The second column is never set below minColIndex, whatever the sign
                            // of columnOffset.
                            if (anArgInt < minColIndex) {
                                anArgInt = minColIndex;
                            }
                            operand[offset + 9] = (byte) anArgInt;
                        }
                    }
                    offset += 11;
                    continue;
                // The 60 and 61 groups, which include items marked above, are stepped over, so a
                // marked item is not shifted again in this pass.
                case 60:
                case 92:
                case 124:
                    offset += 7;
                    continue;
                case 61:
                case 93:
                case 125:
                    offset += 11;
                    continue;
                // An unknown tag ends the walk, and the items after it are left untouched.
                default:
                    return;
            }
        }
    }

    /**
     * Moves row fields at or after row from by delta, in place. Tag 1 rows, the 36/37 and 44/45
     * groups change only when rowsOnly is true; 44/45 rows may be stored relative to baseRow and
     * are written back relative to targetRow. The 58 and 59 groups move whatever rowsOnly is, but
     * only when their sheet index refers to source.
     */
    static void relocateOperands(Worksheet2 source, boolean rowsOnly, int from, int delta, int baseRow, int targetRow, int startIndex, int length, byte[] operand) {
        int offset = startIndex;
        int endIndex = length;
        // Same prefix rule as the other walkers.
        if (offset == -1) {
            offset = 2;
            endIndex = offset + (ByteConverter2.readInt16(operand, 0) & '\uffff');
        }
        while (offset < endIndex) {
            switch (operand[offset]) {
                case 1:
                    // A tag 1 row is shifted when it is at or after from, and it is only capped at
                    // the top: with from 10 and delta 3, row 12 becomes 15 and row 8 stays.
                    if (rowsOnly) {
                        int row = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                        if (row >= from) {
                            int row2 = row + delta;
                            if (row2 > 65535) {
                                row2 = 65535;
                            }
                            System.arraycopy(ByteConverter2.getBytes(row2), 0, operand, offset + 1, 2);
                        }
                    }
                    offset += 5;
                    continue;
                // Items that are not edited are stepped over with the sizes from
                // countIndirectRefs.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    int length2 = operand[offset + 1];
                    if (operand[offset + 2] == 0) {
                        offset += ((length2 & 255) + 3) & 65535;
                    } else {
                        offset += ((length2 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 24:
                    if (operand[offset + 1] == 25) {
                        offset += 14;
                    } else if (operand[offset + 1] == 29) {
                        offset += 6;
                    } else {
                        offset++;
                    }
                    continue;
                case 25:
                    switch (operand[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(operand, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                case 35:
                case 67:
                case 99:
                    offset += 5;
                    continue;
                case 36:
                case 68:
                case 100:
                    if (rowsOnly) {
                        int row = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                        // One-element array so that offsetAndClamp can hand back the moved row
                        // alongside its flag.
                        int[] clamped = {row};
                        boolean clampedOutside = offsetAndClamp(from, delta, clamped, 65535);
                        int row2 = clamped[0];
                        // Row moved before from: the tag is raised by 6 and the stored row keeps
                        // its old value.
                        if (clampedOutside) {
                            operand[offset] = (byte) ((operand[offset] & 255) + 6);
                        } else {
                            System.arraycopy(ByteConverter2.getBytes(row2), 0, operand, offset + 1, 2);
                        }
                    }
                    offset += 5;
                    continue;
                case 37:
                case 69:
                case 101:
                    if (rowsOnly) {
                        int row1 = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                        int row2 = ByteConverter2.readInt16(operand, offset + 3) & '\uffff';
                        // A pair spanning 0 to 65535 is kept as it is, so full-height ranges never
                        // shrink.
                        if (row1 == 0 && row2 == 65535) {
                            offset += 9;
                            continue;
                        }
                        int[] rowClamped = {row1};
                        int[] row2Clamped = {row2};
                        // With from 10 and delta -5, rows 12..20 become 10..15; rows 12..13 would
                        // become 10..9, which is reported as empty and raises the tag by 6.
                        boolean clampedOutside = offsetAndClampPair(from, delta, rowClamped, row2Clamped, 65535);
                        int newRow1 = rowClamped[0];
                        int newRow2 = row2Clamped[0];
                        if (clampedOutside) {
                            operand[offset] = (byte) ((operand[offset] & 255) + 6);
                        } else {
                            System.arraycopy(ByteConverter2.getBytes(newRow1), 0, operand, offset + 1, 2);
                            System.arraycopy(ByteConverter2.getBytes(newRow2), 0, operand, offset + 3, 2);
                        }
                    }
                    offset += 9;
                    continue;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 43:
                case 75:
                case 107:
                    offset += 9;
                    continue;
                case 44:
                case 76:
                case 108:
                    if (rowsOnly) {
                        // The flag byte at +4 says whether the row is stored as a signed offset
                        // from baseRow.
                        boolean relative = RefFlags.isRowRelative(operand[offset + 4]);
                        int row;
                        if (relative) {
                            // Relative rows are made absolute first: a stored -2 with baseRow 30
                            // is row 28.
                            row = ByteConverter2.readSignedInt16(operand, offset + 1) + baseRow;
                        } else {
                            row = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                        }
                        int atBase = row == baseRow ? 1 : 0;
                        int[] clamped = {row};
                        boolean clampedOutside = offsetAndClamp(from, delta, clamped, 65535);
                        int newRow = clamped[0];
                        if (clampedOutside) {
                            // Out of range, the tag is lowered by 2 (44 becomes 42), except when
                            // the row equals baseRow, where the item is left unchanged.
                            if (atBase == 0) {
                                operand[offset] = (byte) ((operand[offset] & 255) - 2);
                            }
                        } else if (relative) {
                            // Re-encoded against targetRow: row 35 with targetRow 30 is stored as
                            // 5, and row 28 as -2.
                            System.arraycopy(ByteConverter2.getShortBytes((short) (newRow - targetRow)), 0, operand,
                                    offset + 1, 2);
                        } else {
                            System.arraycopy(ByteConverter2.getBytes(newRow), 0, operand, offset + 1, 2);
                        }
                    }
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    if (rowsOnly) {
                        // Each end of the pair has its own flag byte, at +6 and +8, and is decoded
                        // and re-encoded on its own.
                        boolean relative1 = RefFlags.isRowRelative(operand[offset + 6]);
                        boolean relative2 = RefFlags.isRowRelative(operand[offset + 8]);
                        int row1;
                        if (relative1) {
                            row1 = ByteConverter2.readSignedInt16(operand, offset + 1) + baseRow;
                        } else {
                            row1 = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                        }
                        int row2;
                        if (relative2) {
                            row2 = ByteConverter2.readSignedInt16(operand, offset + 3) + baseRow;
                        } else {
                            row2 = ByteConverter2.readInt16(operand, offset + 3) & '\uffff';
                        }
                        int[] rowClamped = {row1};
                        int[] row2Clamped = {row2};
                        boolean clampedOutside = offsetAndClampPair(from, delta, rowClamped, row2Clamped, 65535);
                        int newRow1 = rowClamped[0];
                        int newRow2 = row2Clamped[0];
                        if (clampedOutside) {
                            // An empty range after the move lowers the tag by 2 (45 becomes 43)
                            // and leaves both rows as stored.
                            operand[offset] = (byte) ((operand[offset] & 255) - 2);
                        } else {
                            if (relative1) {
                                System.arraycopy(ByteConverter2.getShortBytes((short) (newRow1 - targetRow)), 0, operand,
                                        offset + 1, 2);
                            } else {
                                System.arraycopy(ByteConverter2.getBytes(newRow1), 0, operand, offset + 1, 2);
                            }
                            if (relative2) {
                                System.arraycopy(ByteConverter2.getShortBytes((short) (newRow2 - targetRow)), 0, operand,
                                        offset + 3, 2);
                            } else {
                                System.arraycopy(ByteConverter2.getBytes(newRow2), 0, operand, offset + 3, 2);
                            }
                        }
                    }
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121:
                    offset += 7;
                    continue;
                case 58:
                case 90:
                case 122: {
                    // Only items whose 16-bit index refers to the source sheet move; all others
                    // are skipped whole.
                    int extIndex = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                    if (!source.workbook.getExternSheets().refersToSheet(extIndex, source)) {
                        offset += 7;
                        continue;
                    }
                    int row3 = ByteConverter2.readInt16(operand, offset + 3) & '\uffff';
                    int[] clamped = {row3};
                    boolean clampedOutside = offsetAndClamp(from, delta, clamped, 65535);
                    int row4 = clamped[0];
                    if (clampedOutside) {
                        // A row moved before from raises the tag by 2 (58 becomes 60).
                        operand[offset] = (byte) ((operand[offset] & 255) + 2);
                    } else {
                        System.arraycopy(ByteConverter2.getBytes(row4), 0, operand, offset + 3, 2);
                    }
                    offset += 7;
                    continue;
                }
                case 59:
                case 91:
                case 123: {
                    int extIndex2 = ByteConverter2.readInt16(operand, offset + 1) & '\uffff';
                    if (!source.workbook.getExternSheets().refersToSheet(extIndex2, source)) {
                        offset += 11;
                        continue;
                    }
                    int row5 = ByteConverter2.readInt16(operand, offset + 3) & '\uffff';
                    int row6 = ByteConverter2.readInt16(operand, offset + 5) & '\uffff';
                    // A full-height pair is left unchanged, as in the 37 group.
                    if (row5 == 0 && row6 == 65535) {
                        offset += 11;
                        continue;
                    }
                    int[] rowClamped = {row5};
                    int[] row2Clamped = {row6};
                    boolean clampedOutside = offsetAndClampPair(from, delta, rowClamped, row2Clamped, 65535);
                    row5 = rowClamped[0];
                    row6 = row2Clamped[0];
                    if (clampedOutside) {
                        // An empty range raises the tag by 2 (59 becomes 61) and keeps the old
                        // rows.
                        operand[offset] = (byte) ((operand[offset] & 255) + 2);
                    } else {
                        System.arraycopy(ByteConverter2.getBytes(row5), 0, operand, offset + 3, 2);
                        System.arraycopy(ByteConverter2.getBytes(row6), 0, operand, offset + 5, 2);
                    }
                    offset += 11;
                    continue;
                }
                // The 60 and 61 groups, the marked forms of 58 and 59, are not moved.
                case 60:
                case 92:
                case 124:
                    offset += 7;
                    continue;
                case 61:
                case 93:
                case 125:
                    offset += 11;
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * Column counterpart of relocateOperands: moves column bytes at or after from by delta, capped
     * at 255, with columnsOnly gating the same groups that rowsOnly gates there. Relative columns
     * are one byte around baseColumn and are re-encoded around targetColumn. The 58 and 59 groups
     * move only when their index refers to worksheet.
     */
    static void relocateByteOperands(Worksheet2 worksheet, boolean columnsOnly, int from, int delta, int baseColumn, int targetColumn, int startIndex, int length, byte[] data) {
        int offset = startIndex;
        int endIndex = length;
        if (offset == -1) {
            offset = 2;
            endIndex = offset + (ByteConverter2.readInt16(data, 0) & '\uffff');
        }
        int skipped = 0;
        while (offset < endIndex) {
            switch (data[offset]) {
                case 1:
                    if (columnsOnly) {
                        // A tag 1 column is the byte at +3; with from 4 and delta 2, column 6
                        // becomes 8.
                        int column = data[offset + 3] & 255;
                        if (column >= from) {
                            int column2 = column + delta;
                            if (column2 > 255) {
                                column2 = 255;
                            }
                            data[offset + 3] = (byte) column2;
                        }
                    }
                    offset += 5;
                    continue;
                // Items that are not edited are stepped over with the shared sizes.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    int length2 = data[offset + 1];
                    if (data[offset + 2] == 0) {
                        offset += ((length2 & 255) + 3) & 65535;
                    } else {
                        offset += ((length2 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 24:
                    if (data[offset + 1] == 25) {
                        offset += 14;
                    } else if (data[offset + 1] == 29) {
                        offset += 6;
                    } else {
                        offset++;
                    }
                    continue;
                case 25:
                    switch (data[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(data, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                case 35:
                case 67:
                case 99:
                    offset += 5;
                    continue;
                case 36:
                case 68:
                case 100:
                    if (columnsOnly) {
                        int column = data[offset + 3] & 255;
                        int[] clamped = {column};
                        boolean clampedOutside = offsetAndClamp(from, delta, clamped, 255);
                        int column2 = clamped[0];
                        if (clampedOutside) {
                            // Column moved before from: the tag is raised by 6 and the stored
                            // column is left unchanged.
                            data[offset] = (byte) ((data[offset] & 255) + 6);
                        } else {
                            data[offset + 3] = (byte) column2;
                        }
                    }
                    offset += 5;
                    continue;
                case 37:
                case 69:
                case 101:
                    if (columnsOnly) {
                        int column1 = data[offset + 5] & 255;
                        int column2 = data[offset + 7] & 255;
                        // A pair spanning columns 0 to 255 is left as it is.
                        if (column1 == 0 && column2 == 255) {
                            offset += 9;
                            continue;
                        }
                        int[] column1Clamped = {column1};
                        int[] column2Clamped = {column2};
                        // With from 5 and delta -2, columns 6..9 become 5..7; columns 5..6 would
                        // become 5..4 and mark the item.
                        boolean clampedOutside = offsetAndClampPair(from, delta, column1Clamped, column2Clamped, 255);
                        int newColumn1 = column1Clamped[0];
                        int newColumn2 = column2Clamped[0];
                        if (clampedOutside) {
                            data[offset] = (byte) ((data[offset] & 255) + 6);
                        } else {
                            data[offset + 5] = (byte) newColumn1;
                            data[offset + 7] = (byte) newColumn2;
                        }
                    }
                    offset += 9;
                    continue;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 43:
                case 75:
                case 107:
                    offset += 9;
                    continue;
                case 44:
                case 76:
                case 108:
                    if (columnsOnly) {
                        boolean relative = RefFlags.isColumnRelative(data[offset + 4]);
                        int column = data[offset + 3] & 255;
                        if (relative) {
                            // Bytes 0 to 126 are forward offsets and 127 to 255 count back: raw
                            // 254 with baseColumn 10 is 254 - 256 + 10 = 8.
                            if (column < 127) {
                                column += baseColumn;
                            } else {
                                column = column - 255 - 1 + baseColumn;
                            }
                        }
                        int[] clamped = {column};
                        boolean clampedOutside = offsetAndClamp(from, delta, clamped, 255);
                        int newColumn = clamped[0];
                        if (clampedOutside) {
                            // Out of range, the tag is lowered by 2 (44 becomes 42); unlike the
                            // row case, there is no baseColumn exception.
                            data[offset] = (byte) ((data[offset] & 255) - 2);
                        } else if (relative) {
                            // Re-encoding wraps into one byte: new column 8 with targetColumn 10
                            // gives 255 - 10 + 8 + 1 = 254; equal columns give 256, which the byte
                            // cast stores as 0.
                            if (newColumn > targetColumn) {
                                data[offset + 3] = (byte) (newColumn - targetColumn);
                            } else {
                                data[offset + 3] = (byte) (255 - targetColumn + newColumn + 1);
                            }
                        } else {
                            data[offset + 3] = (byte) newColumn;
                        }
                    }
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    if (columnsOnly) {
                        // Flags for the two ends sit at +6 and +8, and the columns at +5 and +7.
                        boolean relative1 = RefFlags.isColumnRelative(data[offset + 6]);
                        boolean relative2 = RefFlags.isColumnRelative(data[offset + 8]);
                        int column1 = data[offset + 5] & 255;
                        if (relative1) {
                            int raw = data[offset + 5] & 255;
                            if (raw < 127) {
                                column1 = raw + baseColumn;
                            } else {
                                column1 = raw - 255 - 1 + baseColumn;
                            }
                        }
                        int column2 = data[offset + 7] & 255;
                        if (relative2) {
                            if (column2 < 127) {
                                column2 += baseColumn;
                            } else {
                                column2 = column2 - 255 - 1 + baseColumn;
                            }
                        }
                        int[] column1Clamped = {column1};
                        int[] column2Clamped = {column2};
                        boolean clampedOutside = offsetAndClampPair(from, delta, column1Clamped, column2Clamped, 255);
                        int newColumn1 = column1Clamped[0];
                        int newColumn2 = column2Clamped[0];
                        if (clampedOutside) {
                            // An empty range lowers the tag by 2 (45 becomes 43).
                            data[offset] = (byte) ((data[offset] & 255) - 2);
                        } else {
                            if (relative1) {
                                if (newColumn1 > targetColumn) {
                                    data[offset + 5] = (byte) (newColumn1 - targetColumn);
                                } else {
                                    data[offset + 5] = (byte) (255 - targetColumn + newColumn1 + 1);
                                }
                            } else {
                                data[offset + 5] = (byte) newColumn1;
                            }
                            if (relative2) {
                                if (newColumn2 > targetColumn) {
                                    data[offset + 7] = (byte) (newColumn2 - targetColumn);
                                } else {
                                    data[offset + 7] = (byte) (255 - targetColumn + newColumn2 + 1);
                                }
                            } else {
                                data[offset + 7] = (byte) newColumn2;
                            }
                        }
                    }
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121:
                    offset += 7;
                    continue;
                case 58:
                case 90:
                case 122: {
                    // Only items whose index refers to worksheet move; the others are skipped
                    // whole.
                    int extIndex = ByteConverter2.readInt16(data, offset + 1) & '\uffff';
                    if (!worksheet.workbook.getExternSheets().refersToSheet(extIndex, worksheet)) {
                        offset += 7;
                        continue;
                    }
                    int column3 = data[offset + 5] & 255;
                    int[] clamped = {column3};
                    boolean clampedOutside = offsetAndClamp(from, delta, clamped, 255);
                    int column4 = clamped[0];
                    if (clampedOutside) {
                        // A column moved before from raises the tag by 2 (58 becomes 60).
                        data[offset] = (byte) ((data[offset] & 255) + 2);
                    } else {
                        data[offset + 5] = (byte) column4;
                    }
                    offset += 7;
                    continue;
                }
                case 59:
                case 91:
                case 123: {
                    int extIndex2 = ByteConverter2.readInt16(data, offset + 1) & '\uffff';
                    if (!worksheet.workbook.getExternSheets().refersToSheet(extIndex2, worksheet)) {
                        offset += 11;
                        continue;
                    }
                    int column5 = data[offset + 7] & 255;
                    int column6 = data[offset + 9] & 255;
                    // A full-width pair 0..255 is skipped.
                    if (column5 == 0 && column6 == 255) {
                        offset += 11;
                        continue;
                    }
                    int[] column1Clamped = {column5};
                    int[] column2Clamped = {column6};
                    boolean clampedOutside = offsetAndClampPair(from, delta, column1Clamped, column2Clamped, 255);
                    column5 = column1Clamped[0];
                    column6 = column2Clamped[0];
                    if (clampedOutside) {
                        // An empty range raises the tag by 2 (59 becomes 61).
                        data[offset] = (byte) ((data[offset] & 255) + 2);
                    } else {
                        data[offset + 7] = (byte) column5;
                        data[offset + 9] = (byte) column6;
                    }
                    offset += 11;
                    continue;
                }
                case 60:
                case 92:
                case 124:
                    offset += 7;
                    continue;
                case 61:
                case 93:
                case 125:
                    offset += 11;
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * Scans the items and returns true as soon as a 35-group item points at a name whose
     * boundNames entry is Boolean true, or any 57 to 61 group item's 16-bit index maps to
     * something other than ExternSheetState.NONE in externRefIndices. It returns false at the end
     * of the stream or on an unknown tag.
     */
    static boolean hasForeignReference(byte[] stackOperand, int stackOffset, int operandLength, RenderContext2 renderContext, HashMap externRefIndices, HashMap boundNames) {
        int offset = stackOffset;
        int endIndex = operandLength;
        if (offset == -1) {
            offset = 2;
            // Same prefix rule as the other walkers: the end is 2 plus the prefix.
            endIndex = (ByteConverter2.readInt16(stackOperand, 0) & '\uffff') + 2;
        }
        int skipped = 0;
        while (offset < endIndex) {
            // Only name items and sheet-index items are inspected; everything else is stepped over
            // by size.
            switch (stackOperand[offset]) {
                case 1:
                    offset += 5;
                    continue;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    int length = stackOperand[offset + 1];
                    if (stackOperand[offset + 2] == 0) {
                        offset += ((length & 255) + 3) & 65535;
                    } else {
                        offset += ((length & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 25:
                    switch (stackOperand[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(stackOperand, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                case 35:
                case 67:
                case 99: {
                    // The stored index is one-based and boundNames is keyed by the zero-based
                    // value, so a stored 3 looks up key 2.
                    int nameIndex = (ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff') - 1;
                    // The int is boxed as Integer for the lookup, so a map keyed by any other type
                    // never matches; a missing entry counts as false.
                    if (boundNames.get(nameIndex) != null && (Boolean) boundNames.get(nameIndex)) {
                        return true;
                    }
                    offset += 5;
                    continue;
                }
                case 36:
                case 68:
                case 100:
                    offset += 5;
                    continue;
                case 37:
                case 69:
                case 101:
                    offset += 9;
                    continue;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 43:
                case 75:
                case 107:
                    offset += 9;
                    continue;
                case 44:
                case 76:
                case 108:
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121: {
                    int num2 = ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff';
                    // A null entry or NONE means the index is not foreign; any other state ends
                    // the scan with true.
                    if (externRefIndices.get(num2) != null && externRefIndices.get(num2) != ExternSheetState.NONE) {
                        return true;
                    }
                    offset += 7;
                    continue;
                }
                case 58:
                case 90:
                case 122: {
                    int num3 = ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff';
                    if (externRefIndices.get(num3) != null && externRefIndices.get(num3) != ExternSheetState.NONE) {
                        return true;
                    }
                    offset += 7;
                    continue;
                }
                case 59:
                case 91:
                case 123: {
                    int num4 = ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff';
                    if (externRefIndices.get(num4) != null && externRefIndices.get(num4) != ExternSheetState.NONE) {
                        return true;
                    }
                    offset += 11;
                    continue;
                }
                case 60:
                case 92:
                case 124: {
                    int num5 = ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff';
                    if (externRefIndices.get(num5) != null && externRefIndices.get(num5) != ExternSheetState.NONE) {
                        return true;
                    }
                    offset += 7;
                    continue;
                }
                case 61:
                case 93:
                case 125: {
                    int num6 = ByteConverter2.readInt16(stackOperand, offset + 1) & '\uffff';
                    if (externRefIndices.get(num6) != null && externRefIndices.get(num6) != ExternSheetState.NONE) {
                        return true;
                    }
                    offset += 11;
                    continue;
                }
                // An unknown tag leaves nothing more to parse, so the answer is false.
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Turns each 44- and 45-group item into its 36/37 counterpart by clearing bit 0x08 of the tag.
     * It adds rowOffset and columnOffset to each field marked relative, wrapping on overflow
     * rather than clamping. Other items are stepped over by size.
     */
    static void rebaseOffsets(byte[] operand, int startIndex, int length, int rowOffset, int columnOffset) {
        int offset = startIndex;
        int endIndex = length;
        if (offset == -1) {
            offset = 2;
            endIndex = (ByteConverter2.readInt16(operand, 0) & '\uffff') + offset;
        }
        while (offset < endIndex) {
            switch (operand[offset]) {
                // Items without relative fields are stepped over with the shared sizes.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    offset++;
                    continue;
                case 23: {
                    int length2 = operand[offset + 1];
                    if (operand[offset + 2] == 0) {
                        offset += ((length2 & 255) + 3) & 65535;
                    } else {
                        offset += ((length2 & 255) * 2 + 3) & 65535;
                    }
                    continue;
                }
                case 25:
                    switch (operand[offset + 1]) {
                        case 1:
                            offset += 4;
                            continue;
                        case 2:
                            offset += 4;
                            continue;
                        case 4:
                            offset += ((ByteConverter2.readInt16(operand, offset + 2) & '\uffff') * 2) + 6;
                            continue;
                        case 8:
                            offset += 4;
                            continue;
                        case 16:
                            offset += 4;
                            continue;
                        case 32:
                            offset += 4;
                            continue;
                        case 64:
                            offset += 4;
                            continue;
                        default:
                            offset += 4;
                            continue;
                    }
                case 28:
                case 29:
                    offset += 2;
                    continue;
                case 30:
                case 33:
                case 65:
                case 97:
                    offset += 3;
                    continue;
                case 31:
                    offset += 9;
                    continue;
                case 32:
                case 64:
                case 96:
                    offset += 8;
                    continue;
                case 34:
                case 66:
                case 98:
                    offset += 4;
                    continue;
                case 35:
                case 67:
                case 99:
                    offset += 5;
                    continue;
                case 36:
                case 68:
                case 100:
                    offset += 5;
                    continue;
                case 37:
                // 43-group items share the 9-byte size of the 37 group.
                case 43:
                case 69:
                case 75:
                case 101:
                case 107:
                    offset += 9;
                    continue;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    offset += 7;
                    continue;
                case 41:
                case 73:
                case 105:
                    offset += 3;
                    continue;
                case 42:
                case 74:
                case 106:
                    offset += 5;
                    continue;
                case 44:
                case 76:
                case 108:
                    // Clearing 0x08 turns 44 into 36, 76 into 68 and 108 into 100; the compound &=
                    // narrows the result back to a byte.
                    operand[offset] &= 0xf7;
                    if ((operand[offset + 4] & 255 & 0x80) != 0) {
                        // Wraps modulo 65536 on the high side only: row 65530 plus 10 becomes 4,
                        // and a negative sum is passed to getBytes unchanged.
                        int rowIndex = (ByteConverter2.readInt16(operand, offset + 1) & '\uffff') + rowOffset;
                        if (rowIndex > 65535) {
                            rowIndex -= 65536;
                        }
                        System.arraycopy(ByteConverter2.getBytes(rowIndex), 0, operand, offset + 1, 2);
                    }
                    if ((operand[offset + 4] & 255 & 0x40) != 0) {
                        // The column wraps at 256: 250 plus 10 becomes 4.
                        int columnIndex = (operand[offset + 3] & 255) + columnOffset;
                        if (columnIndex > 255) {
                            columnIndex -= 256;
                        }
                        operand[offset + 3] = (byte) columnIndex;
                    }
                    offset += 5;
                    continue;
                case 45:
                case 77:
                case 109:
                    // 45 becomes 37, 77 becomes 69 and 109 becomes 101; flags for the first end
                    // are at +6 and for the second end at +8.
                    operand[offset] &= 0xf7;
                    if ((operand[offset + 6] & 255 & 0x80) != 0) {
                        int rowIndex2 = (ByteConverter2.readInt16(operand, offset + 1) & '\uffff') + rowOffset;
                        if (rowIndex2 > 65535) {
                            rowIndex2 -= 65536;
                        }
                        System.arraycopy(ByteConverter2.getBytes(rowIndex2), 0, operand, offset + 1, 2);
                    }
                    if ((operand[offset + 6] & 255 & 0x40) != 0) {
                        int columnIndex2 = (operand[offset + 5] & 255) + columnOffset;
                        if (columnIndex2 > 255) {
                            columnIndex2 -= 256;
                        }
                        operand[offset + 5] = (byte) columnIndex2;
                    }
                    if ((operand[offset + 8] & 255 & 0x80) != 0) {
                        int rowIndex3 = (ByteConverter2.readInt16(operand, offset + 3) & '\uffff') + rowOffset;
                        if (rowIndex3 > 65535) {
                            rowIndex3 -= 65536;
                        }
                        System.arraycopy(ByteConverter2.getBytes(rowIndex3), 0, operand, offset + 3, 2);
                    }
                    if ((operand[offset + 8] & 255 & 0x40) != 0) {
                        int columnIndex3 = (operand[offset + 7] & 255) + columnOffset;
                        if (columnIndex3 > 255) {
                            columnIndex3 -= 256;
                        }
                        operand[offset + 7] = (byte) columnIndex3;
                    }
                    offset += 9;
                    continue;
                case 57:
                case 89:
                case 121:
                    offset += 7;
                    continue;
                case 58:
                // The 58/60 groups are 7 bytes and the 59/61 groups 11 bytes; none are edited
                // here.
                case 60:
                case 90:
                case 92:
                case 122:
                case 124:
                    offset += 7;
                    continue;
                case 59:
                case 61:
                case 91:
                case 93:
                case 123:
                case 125:
                    offset += 11;
                    continue;
                default:
                    return;
            }
        }
    }

    // Shifts values[0] by delta when it lies at or after the anchor; true when it moves before the anchor.
    static boolean offsetAndClamp(int anchor, int delta, int[] values, int maxValue) {
        // Values before the anchor are untouched and give false. Worked: anchor 5, delta -3; 6
        // becomes 3 and gives true, 8 becomes 5 and gives false.
        if (values[0] >= anchor) {
            values[0] = values[0] + delta;
            // On true, values[0] keeps the shifted value below the anchor; the callers then leave
            // the stored field unchanged and mark the tag instead.
            if (values[0] < anchor) {
                return true;
            }
            // Upward moves are capped at maxValue: 65534 plus 5 with max 65535 gives 65535.
            if (values[0] > maxValue) {
                values[0] = maxValue;
            }
        }
        return false;
    }

    // Shifts both ends of a range; true when the range becomes empty.
    static boolean offsetAndClampPair(int anchor, int delta, int[] from, int[] to, int maxValue) {
        // A start moved before the anchor is pulled up to the anchor, and an end to anchor - 1, so
        // a range that is wholly removed ends with to below from.
        if (from[0] >= anchor) {
            from[0] = from[0] + delta;
            if (from[0] < anchor) {
                from[0] = anchor;
            } else if (from[0] > maxValue) {
                from[0] = maxValue;
            }
        }
        if (to[0] >= anchor) {
            to[0] = to[0] + delta;
            if (to[0] < anchor) {
                // Worked: anchor 10, delta -5; 12..13 becomes 10..9 and gives true, while 12..20
                // becomes 10..15 and gives false.
                to[0] = anchor - 1;
            } else if (to[0] > maxValue) {
                to[0] = maxValue;
            }
        }
        return to[0] < from[0];
    }
}
