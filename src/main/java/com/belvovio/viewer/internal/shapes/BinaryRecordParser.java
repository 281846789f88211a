/*
 * Reads a stream of varint-tagged records and fills the ExternalLink2 given at construction with
 * its link kind and path, sheet names, cached sheet cell values and defined names. parse runs a
 * loop over top-level opcodes and hands each known one to a helper. Each helper reads its own
 * payload block, and sheet and name records then run a nested loop over child opcodes until their
 * closing opcode. The reader, the name map, the current opcode and the last payload live in fields
 * that every helper shares, so the helpers only work after parse has set them. Unknown opcodes at
 * any level are skipped by reading a length and skipping that many bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.HashMap;

class BinaryRecordParser {
    private LoadContext sink;
    private ExternalLink2 dataSource;
    private BinaryReader reader;
    /**
     * Maps the first string of a link record to an ExternalLink; link kinds 0 and 2 look entries
     * up here and expect them to be present.
     */
    private HashMap rowsByName;
    /**
     * Scratch state that each read overwrites, so a value is only meaningful until the next read.
     */
    private int opcode;
    private byte[] payload;
    private int skipOpcode;

    BinaryRecordParser(LoadContext sink, ExternalLink2 dataSource) {
        this.sink = sink;
        this.dataSource = dataSource;
    }

    /**
     * Stores the reader and map for the helpers, then loops until opcode 588; apart from an
     * exception thrown by the reader, that opcode is the only way out.
     */
    void parse(BinaryReader reader, HashMap rowsByName) throws Exception {
        this.reader = reader;
        this.rowsByName = rowsByName;
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 360:
                    parseLinkRecord();
                    break;

                case 363:
                    parseSheetRecord();
                    break;

                case 359:
                    parseStringTable();
                    break;

                case 577:
                    parseDocumentRecord();
                    break;

                case 588:
                    return;

                default:
                    // An unknown record carries its length as a larger varint, and that many bytes
                    // are skipped, so unrecognised records do not break the walk.
                    this.skipOpcode = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipOpcode);
                    break;
            }
        }
    }

    /**
     * Reads a defined name, with the name string at offset 0 of its block, then reads child
     * records until 587. The name is added to the source's list before its children are read, and
     * later children update that same object.
     */
    private void parseDocumentRecord() throws Exception {
        this.payload = this.reader.readBlock();
        DefinedName definedName = new DefinedName(this.dataSource);
        definedName.setName(StringWriter2.readLengthPrefixedString(this.payload, 0));
        ListUtils.add(this.dataSource.getDefinedNames(), definedName);
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 585:
                    this.payload = this.reader.readBlock();
                    // Data of four bytes or fewer is ignored and the name keeps its earlier data;
                    // longer blocks are copied into a new array of the same length.
                    if (this.payload.length > 4) {
                        int length = this.payload.length;
                        definedName.setData(new byte[length]);
                        System.arraycopy(this.payload, 0, definedName.getData(), 0, length);
                    }
                    break;

                case 586:
                    this.payload = this.reader.readBlock();
                    // Link type 4 is set only by kind 2 of parseLinkRecord, so a link record must
                    // come before the defined names for this masking to apply. Example: a raw
                    // short of 0x00E5 keeps its low five bits and becomes 5.
                    if (this.dataSource.getLinkType() == 4) {
                        definedName.setFlags((ByteConverter2.readShort(this.payload, 0) & 65535) & 31);
                    } else {
                        definedName.setFlags(ByteConverter2.readShort(this.payload, 0));
                    }
                    // The index is a four-byte int that follows the two-byte flags.
                    definedName.setIndex(ByteConverter2.readInt(this.payload, 2));
                    break;

                case 587:
                    // One byte after the closing opcode is skipped before control returns to
                    // parse.
                    this.reader.skip(1);
                    return;

                default:
                    this.skipOpcode = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipOpcode);
                    break;
            }
        }
    }

    /**
     * Reads a cached sheet, whose block holds the sheet index at offset 0 and a flag in bit 0 of
     * byte 4, then reads child records until 364.
     */
    private void parseSheetRecord() throws Exception {
        boolean isFlagged;
        BinaryRecordBuffer sheetBuffer = null;
        this.payload = this.reader.readBlock();
        int sheetIndex = ByteConverter2.readInt(this.payload, 0);
        if ((this.payload[4] & 255 & 1) != 0) {
            isFlagged = true;
        } else {
            isFlagged = false;
        }
        CachedSheet cachedSheet = this.dataSource.getOrCreateCachedSheet(sheetIndex);
        cachedSheet.flagged = isFlagged;
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 364:
                    // As with 587 in name records, one byte after the closing opcode is skipped.
                    this.reader.skip(1);
                    return;

                case 366:
                    this.payload = this.reader.readBlock();
                    // Opcode 366 selects the record buffer that the following value records write
                    // into; a value record that comes before any 366 reaches its parser with a
                    // null buffer.
                    sheetBuffer = cachedSheet.getRecord(ByteConverter2.readInt(this.payload, 0));
                    break;

                case 367:
                    parseIntValue(sheetBuffer);
                    break;

                case 368:
                    parseDoubleValue(sheetBuffer);
                    break;

                case 369:
                    parseBooleanValue(sheetBuffer);
                    break;

                case 370:
                    parseEnumValue(sheetBuffer);
                    break;

                case 371:
                    parseStringValue(sheetBuffer);
                    break;

                default:
                    this.skipOpcode = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipOpcode);
                    break;
            }
        }
    }

    /**
     * Each value parser reads the target index from offset 0 and passes a kind code with the
     * value: 0 with no value here, 1 for a double, 2 for a string, 3 for a wrapped byte and 4 for
     * a boolean.
     */
    private void parseIntValue(BinaryRecordBuffer record) throws Exception {
        this.payload = this.reader.readBlock();
        record.writeValue(ByteConverter2.readInt(this.payload, 0), 0, null);
    }

    private void parseDoubleValue(BinaryRecordBuffer record) throws Exception {
        this.payload = this.reader.readBlock();
        record.writeValue(ByteConverter2.readInt(this.payload, 0), 1, Double.valueOf(ByteConverter2.readDouble(this.payload, 4)));
    }

    private void parseBooleanValue(BinaryRecordBuffer record) throws Exception {
        this.payload = this.reader.readBlock();
        // The value is true only when byte 4 is exactly 1, and any other nonzero byte reads as
        // false.
        record.writeValue(ByteConverter2.readInt(this.payload, 0), 4, Boolean.valueOf(this.payload[4] == 1));
    }

    private void parseEnumValue(BinaryRecordBuffer record) throws Exception {
        this.payload = this.reader.readBlock();
        record.writeValue(ByteConverter2.readInt(this.payload, 0), 3, ByteWriter.wrapByte(this.payload[4]));
    }

    private void parseStringValue(BinaryRecordBuffer record) throws Exception {
        this.payload = this.reader.readBlock();
        int recordIndex = ByteConverter2.readInt(this.payload, 0);
        String value = StringWriter2.readLengthPrefixedString(this.payload, 4);
        // A null string leaves the record untouched rather than writing kind 2 with a null value.
        if (value == null) {
            return;
        }
        record.writeValue(recordIndex, 2, value);
    }

    /**
     * Reads the sheet-name table, made of an int count at offset 0 followed by that many strings
     * read one after another from offset 4.
     */
    private void parseStringTable() throws Exception {
        this.payload = this.reader.readBlock();
        int count = ByteConverter2.readInt(this.payload, 0);
        int position = 4;
        // The count is checked before the array is allocated, and the bound allows at most one
        // entry per remaining byte. Example: a 10-byte block accepts counts 0 to 6, and 7 throws.
        if (count < 0 || count > this.payload.length - position) {
            throw new IllegalArgumentException("Invalid string table entry count: " + count);
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // readString starts at the offset held in the one-element array and leaves the next
            // offset there, which carries over to the following entry.
            int[] strArr = new int[1];
            int[] strArr2 = strArr;
            strArr[0] = position;
            names[i] = StringWriter2.readString(this.payload, strArr2);
            position = strArr2[0];
        }
        this.dataSource.setSheetNames(names);
    }

    /**
     * Byte 0 of the block picks the link kind, and two strings are read in sequence from offset 2.
     * Kind 0 sets link type 0 and a relationship from a looked-up link, kind 1 sets type 3 with
     * both strings as path and file, kind 2 sets type 4 with the second string and a looked-up
     * path, and other kinds change nothing.
     */
    private void parseLinkRecord() throws Exception {
        this.payload = this.reader.readBlock();
        int position = 2;
        int[] positions = new int[]{2};
        String instr1 = StringWriter2.readString(this.payload, positions);
        positions[0] = positions[0];
        String instr2 = StringWriter2.readString(this.payload, positions);
        switch (this.payload[0]) {
            case 0:
                this.dataSource.setLinkType(0);
                // The first string is the key into rowsByName; if the key is absent, link is null
                // and reading its path throws a NullPointerException.
                ExternalLink link = (ExternalLink) this.rowsByName.get(instr1);
                // The stored path is unescaped before use, as it is again in kind 2.
                String path = UriUtils.unescapeUri(link.path);
                this.dataSource.setRelationship(path, link.target);
                return;

            case 1:
                this.dataSource.setLinkType(3);
                this.dataSource.setPathAndFile(instr1, instr2);
                return;

            case 2:
                this.dataSource.setLinkType(4);
                String path2 = UriUtils.unescapeUri(((ExternalLink) this.rowsByName.get(instr1)).path);
                this.dataSource.setPathAndFile(instr2, path2);
                return;

            default:
                return;
        }
    }
}
