/*
 * Reads records, each introduced by a variable-length type, until type 0x156 ends the loop. A
 * 0x157 record builds a new page state from its payload and appends it to the context's pivot
 * table list. 0x15d and 0x15b then fill the attributes of that latest state with a parsed style,
 * or with an id and a name, so they must follow a 0x157 record. Any other type is skipped by its
 * large variable-length size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class RecordParser2 {

    private ChartContext4 context;
    private CellData pageState = null;

    private BinaryReader reader;
    private int recordType;

    private byte[] payload;
    private int recordSize;

    RecordParser2(ChartContext4 chartContext4) {
        this.context = chartContext4;
    }

    void parse(BinaryReader reader) throws Exception {

        this.reader = reader;

        do {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType) {
                case 0x157:
                    readPageState();
                    break;
                case 0x15d:
                    readStyle();
                    break;
                case 0x15b:
                    readCoordinates();
                    break;
                case 0x156:
                    return;
                default:
                    // records this parser does not handle are skipped
                    this.recordSize = this.reader.readLargeVarInt();
                    this.reader.skip(this.recordSize);
                    break;
            }
        } while (true);

    }

    private void readCoordinates() throws Exception {

        this.payload = this.reader.readBlock();
        // Attributes are created on first use, so style and coordinate records may arrive in
        // either order after a page state.
        if (this.pageState.getAttributes() == null) {
            this.pageState.setAttributes(new StyleRecord8());
        }
        StyleRecord8 style = this.pageState.getAttributes();

        int index = 0;
        style.setId(ByteConverter2.toInt32(this.payload, index));
        // The id is the int at byte 0 and the name is a length-prefixed string at byte 24; bytes 4
        // to 23 are not read.
        style.setName(BinaryRecordCodec.readLengthPrefixedString(this.payload, index + 24));
    }

    private void readPageState() throws Exception {

        this.payload = this.reader.readBlock();
        this.pageState = new CellData(this.context);
        this.context.getPivotTables().add(this.pageState);

        int index = 0;
        // Payload layout: a 16-byte cell range at 0, four unread bytes, the position at 20, and
        // the level at 60, because the int at 20 does not advance index.
        CellRange cellRange = BinaryRecordCodec.readCellRange(this.payload, index);
        this.pageState.text = cellRange;
        index += 16;

        index += 4;
        this.pageState.setPosition(ByteConverter2.toInt32(this.payload, index));

        index += 40;
        this.pageState.setLevel(ByteConverter2.toInt32(this.payload, index));
    }

    private void readStyle() throws Exception {

        this.payload = this.reader.readBlock();
        if (this.pageState.getAttributes() == null) {
            this.pageState.setAttributes(new StyleRecord8());
        }
        this.pageState.getAttributes().setStyle(SheetRecordParser.parseFormatEntry(this.payload));
    }
}
