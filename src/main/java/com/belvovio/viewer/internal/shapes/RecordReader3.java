/*
 * Reads a binary record stream of cell notes into a sheet's collection. readRecords loops over
 * records identified by a varint type. String records build an author table, note records create a
 * note at a cell and take its author from that table, and text records fill the note created most
 * recently. Unknown records are skipped by their length, and the end record stops the loop.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;
import com.belvovio.viewer.internal.system.ColorInfo;
import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.collections.ListUtils;

import java.util.ArrayList;

class RecordReader3 {
    private LoadContext source;
    private Workbook2 store;
    private KeyProvider keyProvider;
    private BinaryReader reader;
    private int recordType;
    private byte[] recordData;
    private int recordSize;
    /**
     * Author strings in arrival order, indexed by note records. The list is never cleared, so it
     * carries over between readRecords calls on the same instance.
     */
    private ArrayList strings;
    private ObjectNode part;
    private Worksheet2 dataStore;

    RecordReader3(LoadContext source) {
        this.source = source;
        this.store = source.store;
        this.keyProvider = source.keyProvider;
        this.strings = new ArrayList();
    }

    void readRecords(ObjectNode part, BinaryReader reader) throws Exception {
        this.reader = reader;
        this.part = part;
        this.dataStore = part.sheet;
        // Holds the last note created, so that a following text record can be applied to it.
        Comment2 note = null;

        do {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType) {
                case 629:
                    this.reader.skip(1);
                    // The end record is followed by one byte, which is consumed before returning.
                    return;
                case 632:
                    this.recordData = this.reader.readBlock();
                    String readLengthPrefixedString = StringWriter2.readLengthPrefixedString(this.recordData, 0);
                    ListUtils.add(this.strings, readLengthPrefixedString);
                    break;
                case 635:
                    this.recordData = this.reader.readBlock();
                    this.recordSize = this.recordData.length;
                    // Record layout: the author index is at offset 0, the cell range starts at
                    // offset 4, and 36-byte records also carry 16 bytes from offset 20.
                    int authorIndex = ByteConverter2.readInt(this.recordData, 0);
                    CellArea area = StringWriter2.readCellRange(this.recordData, 4);
                    // The note is keyed by the start column and start row of the range.
                    int noteIndex = this.dataStore.getDataValidations().add(area.startColumn, area.startRow);
                    note = this.dataStore.getDataValidations().getOrCreate(noteIndex);
                    // An author index out of range leaves the author unset rather than failing.
                    if (authorIndex < this.strings.size() && authorIndex >= 0) {
                        note.author = (String) this.strings.get(authorIndex);
                    }

                    if (this.recordSize == 36) {
                        boolean flag = false;

                        // The 16 bytes at offset 20 become the revision id only when at least one
                        // is non-zero; if all are zero it stays unset.
                        for (int i = 20; i < this.recordSize; ++i) {
                            if (this.recordData[i] != 0) {
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
                            byte[] revisionId = new byte[16];
                            System.arraycopy(this.recordData, 20, revisionId, 0, 16);
                            ColorInfo finalColor = new ColorInfo(revisionId);
                            note.revisionId = "{" + StringBuilderUtils.toText(finalColor) + "}";
                        }
                    }
                    break;
                case 637:
                    this.recordData = this.reader.readBlock();
                    // Text records that arrive before any note record are read and discarded.
                    if (note != null) {
                        StringWriter2.applyRunStyles(
                                this.store.getSheets(), this.keyProvider.getKey(), note.getTextBody(),
                                this.recordData, 0);
                    }
                    break;
                default:
                    // Unknown records carry their own length, so each is skipped whole.
                    this.recordSize = this.reader.readLargeVarInt();
                    this.reader.skip(this.recordSize);
            }
        } while (true);
    }
}
