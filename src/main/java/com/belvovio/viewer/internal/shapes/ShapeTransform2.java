/*
 * Reads a cell-data block from a tagged record stream. Top-level tags 2 and 4 set firstValue and
 * secondValue, and each tag 5 opens a nested cell record. Each cell record gathers its row,
 * column, id and byte payloads, then passes them to a handler whose row is shifted by offset. The
 * handler is chosen from the first cell that is handled and is reused for every later cell.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeTransform2
{
    private Output chartRecords;
    private Worksheet2 context;
    private CellGrid settings;
    private RecordReader handler;
    /**
     * This offset is added to each cell's row before the cell reaches the handler.
     */
    private int offset;
    int firstValue;
    int secondValue;
    
    ShapeTransform2(final Worksheet2 context, final Output chartRecords, final int offset) {
        this.context = context;
        this.settings = context.getCells();
        this.chartRecords = chartRecords;
        this.offset = offset;
    }
    
    void readRecords(final DocumentContext documentContext, final PropertySet propertySet, final boolean flag) throws Exception {
        if (propertySet == null) {
            return;
        }
        // A null property set or a reader that fails to open means the block is skipped silently.
        final RecordReader4 reader = this.chartRecords.readerFactory.open(propertySet.mode, 6002, documentContext, true);
        if (reader == null) {
            return;
        }
        while (true) {
            final Point2 nextRecord = reader.nextRecord();
            // In each record, x is the tag and y is the length passed to skipRecord for tags this
            // reader does not use. Tag 0 ends the block.
            switch (nextRecord.x) {
                case 2: {
                    this.firstValue = reader.readInt();
                    continue;
                }
                case 4: {
                    this.secondValue = reader.readInt();
                    continue;
                }
                case 5: {
                    this.readCellRecord(reader);
                    continue;
                }
                default: {
                    reader.skipRecord(nextRecord.y);
                    continue;
                }
                case 0: {
                    return;
                }
            }
        }
    }
    
    private void readCellRecord(final RecordReader4 recordReader4) throws Exception {
        // Enters the nested cell record. The loop below ends at that record's own tag 0.
        recordReader4.beginRecord();
        // The id stays -1 when the record has no tag 5.
        int logicalId = -1;
        int rowIndex = 0;
        int columnIndex = 0;
        byte[] data = null;
        byte[] extraData = null;
        boolean compressed = false;
        byte[] uncompressedData = null;
        byte[] uncompressedExtraData = null;
        while (true) {
            final Point2 nextRecord = recordReader4.nextRecord();
            switch (nextRecord.x) {
                case 5: {
                    logicalId = recordReader4.readInt();
                    continue;
                }
                default: {
                    recordReader4.skipRecord(nextRecord.y);
                    continue;
                }
                case 6: {
                    data = recordReader4.readBytes();
                    continue;
                }
                case 1: {
                    rowIndex = recordReader4.readInt();
                    continue;
                }
                case 2: {
                    columnIndex = recordReader4.readInt();
                    continue;
                }
                case 7: {
                    extraData = recordReader4.readBytes();
                    continue;
                }
                case 8: {
                    compressed = recordReader4.readBool();
                    continue;
                }
                case 3: {
                    uncompressedData = recordReader4.readBytes();
                    continue;
                }
                case 4: {
                    uncompressedExtraData = recordReader4.readBytes();
                    continue;
                }
                case 0: {
                    // For an uncompressed record, the payloads from tags 3 and 4 replace those
                    // from tags 6 and 7. If tag 3 is absent, data becomes null and the handler
                    // kind falls back to the id.
                    if (!compressed) {
                        data = uncompressedData;
                        extraData = uncompressedExtraData;
                    }
                    final RecordReader handler = this.getHandler(logicalId, data, compressed);
                    if (handler != null) {
                        handler.handle(rowIndex + this.offset, columnIndex, data, extraData);
                    }
                    return;
                }
            }
        }
    }
    
    RecordReader getHandler(final int logicalId, final byte[] data, final boolean compressed) {
        // Once a handler exists it is returned regardless of the arguments.
        if (this.handler != null) {
            return this.handler;
        }
        // The kind is the first data byte when data is present, otherwise the id. For example,
        // first byte 5 with compressed true gives ExtendedRecordReader, and no data with id -1
        // gives FillAdapter.
        int kind = logicalId;
        if (data != null) {
            kind = (data[0] & 0xFF);
        }
        if (kind >= 4) {
            if (compressed) {
                this.handler = new ExtendedRecordReader(this.chartRecords);
            }
            else {
                this.handler = new ShapeRecordReader(this.chartRecords);
            }
        }
        else if (this.handler == null) {
            this.handler = new FillAdapter(this.chartRecords);
        }
        return this.handler;
    }
}
