/*
 * Reads a run of records, each opened by a variable-length type, until the end record, building
 * form fields from them. A field record creates the current field and attaches it to the owner or
 * the worksheet's hyperlinks; property, widget and annotation records then write into that current
 * field, so they must follow a field record. A standalone action record is held and handed to the
 * next field created. Unknown types are skipped by their length.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class PathRecordParser {
    private int recordLength;
    private byte[] recordData;
    private LoadContext context;
    private FormField field;
    private RecordEncoder pendingAction;
    private BinaryReader reader;
    private int recordType;
    private Worksheet2 worksheet;
    private Object owner;

    PathRecordParser(LoadContext context, Object owner) {
        this.owner = owner;
        this.context = context;
    }

    void parse(ObjectNode node, BinaryReader reader) throws Exception {
        // Reader and worksheet are kept in fields so the helper methods can use them.
        this.reader = reader;
        this.worksheet = node.worksheet;

        while(true) {
            this.recordType = this.reader.readVarInt();
            switch(this.recordType) {
                case 447:
                    this.readField();
                    break;
                case 448:
                    // end of the record list
                    this.reader.skip(1);
                    return;
                case 449:
                    this.readFieldProperties();
                    break;
                case 453:
                    this.readAnnotation();
                    break;
                case 457:
                    this.readWidget();
                    break;
                case 3072:
                    // kept until the next field record picks it up
                    this.recordData = this.reader.readBlock();
                    this.pendingAction = new RecordEncoder(this.recordType);
                    this.pendingAction.bytes = this.recordData;
                    break;
                default:
                    // unknown record: skip its payload
                    this.recordLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.recordLength);
            }
        }
    }

    /**
     * The field gets its own copy and the pending record is cleared, so one action record applies
     * to only the next field.
     */
    private void applyPendingAction() {
        if (this.pendingAction != null) {
            this.field.actionData = new RecordEncoder(0);
            this.field.actionData.copyFrom(this.pendingAction);
            this.pendingAction = null;
        }

    }

    private void readField() throws Exception {
        this.recordData = this.reader.readBlock();
        this.field = new FormField(this.owner);
        this.applyPendingAction();
        // A StyleOptions owner takes the field directly; for any other owner it is listed with the
        // worksheet's hyperlinks.
        if(this.owner instanceof StyleOptions) {
            ((StyleOptions)this.owner).formField = this.field;
        } else {
            this.worksheet.getHyperlinks().add(this.field);
        }

        // Layout: 4-byte flags at 0, 2-byte tab order at 4, 4-byte index at 6, then a
        // length-prefixed name from offset 10.
        int offset = 0;
        this.field.fieldFlags = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        this.field.tabOrder = ByteConverter2.readShort(this.recordData, offset);
        offset += 2;
        this.field.fieldIndex = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        this.field.name = BinaryRecordCodec.readLengthPrefixedString(this.recordData, offset);
    }

    private void readFieldProperties() throws Exception {
        this.recordData = this.reader.readBlock();
        // Ten bytes: a 2-byte value, a 4-byte page index, then two 2-byte values.
        int offset = 0;
        this.field.permissions = ByteConverter2.readShort(this.recordData, offset);
        offset += 2;
        this.field.pageIndex = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        this.field.quadding = ByteConverter2.readShort(this.recordData, offset);
        offset += 2;
        this.field.maxLength = ByteConverter2.readShort(this.recordData, offset);
        offset += 2;
    }

    private void readWidget() throws Exception {
        this.recordData = this.reader.readBlock();
        // Three 4-byte ints at 0, 4 and 8, with optional text from 12; flags 0x11 read the text,
        // flags 0x01 leave it as constructed.
        int offset = 0;
        HeaderSource entry = new HeaderSource();
        this.field.getWidgets().add(entry);
        entry.flags = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        entry.firstIndex = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        entry.lastIndex = ByteConverter2.readInt(this.recordData, offset);
        offset += 4;
        // the text is only present when flag 0x10 is set
        if((entry.flags & 16) != 0) {
            entry.text = BinaryRecordCodec.readLengthPrefixedString(this.recordData, offset);
        }

    }

    /**
     * Each annotation record appends a new entry holding only a length-prefixed string from offset
     * 0.
     */
    private void readAnnotation() throws Exception {
        this.recordData = this.reader.readBlock();
        int offset = 0;
        HeaderSource entry = new HeaderSource();
        this.field.getAnnotations().add(entry);
        entry.text = BinaryRecordCodec.readLengthPrefixedString(this.recordData, offset);
    }
}
