/*
 * Writes the BaseImage held by an ExternalLinkCollector as binary records. write builds a single
 * buffer sized by getSize: an extern-ref record with the formula index and a byte-ref record with
 * the body type come first. For type 1 the first link follows, and for type 4 the token data from
 * writeTokens; after those, either the stored child blocks or generated number records are
 * written. Any other type writes the two header records and then the body's raw data. writeAll
 * emits the full record stream, and both methods write nothing when a preview is available.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.io.ByteStream;

/**
 * Formula record serializer.
 */
class FormulaRecordWriter {

    private ExternalLinkCollector source;
    private BaseImage formula;

    /**
     * formula is taken from source.source once here, while the default branch of write reads
     * source.source.body again.
     */
    FormulaRecordWriter(ExternalLinkCollector source){
        this.source = source;
        this.formula = source.source;
    }

    int getSize() {
        int result = 12; // Two six-byte header records.
        byte type = formula.body.getType();
        // Only types 1 and 4 add data: type 1 with a 14-byte first link gives 26, and any other
        // type stays at the 12 header bytes.
        switch (type) {
            case 1:
                result += source.links[0].getSize();
                break;
            case 4:
                result += getDataSize();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Must match what writeTokens emits: 10 header bytes, each link's size, 4 plus 2 per index for
     * each child's 0xD2 record, and per label group a 6-byte count record plus 6 and the encoded
     * length for each string. One 8-byte link, children with indexes {5, 7} and null, and no
     * labels give 10 + 8 + 8 + 4 = 30.
     */
    int getDataSize(){
        int result = 10; // Size of formula header.

        ChildGroup byteBuffer = (ChildGroup)formula.body;
        for(int i = 0; i < source.links.length; i++)
            result += source.links[i].getSize();

        // Size of calculated indexes:
        for(int i = 0; i < byteBuffer.children.length; i++)
            result += 4 + (byteBuffer.children[i].indexes == null ? 0 : 2 * byteBuffer.children[i].indexes.length);
        // Sizes of subsidiary calculating names:
        if (byteBuffer.labels != null) {
            for(int i = 0; i < byteBuffer.labels.length; i++) {
                int count = byteBuffer.labels[i].length;

                result += 6;
                // Counts each string as 6 bytes plus StringRecordCodec.encodedLength, which must
                // equal what TableColumn.writeString writes for it in writeNames.
                for(int j = 0; j < count; j++)
                    result += 6 + StringRecordCodec.encodedLength(byteBuffer.labels[i][j]);
            }
        }

        return result;
    }

    void write(RecordWriter13 writer) throws Exception {
        if (formula.isPreviewAvailable())
            return;

        // The buffer is written whole, so the bytes each branch fills must add up to getSize; any
        // bytes left unfilled stay zero.
        byte[] buffer = new byte[getSize()];
        int offset = 0;

        int startPos = offset;
        byte type = formula.body.getType();
        offset += writeExternRef(buffer, offset, formula.index);
        offset += writeByteRef(buffer, offset, type);

        switch (type) {
            case 1:
                offset += source.links[0].writeTo(buffer, offset);
                writer.write(buffer);
                break;

            case 4:
                offset += writeTokens(buffer, offset);
                writer.write(buffer);
                break;

            // Other types write only the 12 header bytes, then the body's raw data if present, and
            // return before any child records are written; the body must be a ShapeState3.
            default:
                writer.write(buffer);
                ShapeState3 body = (ShapeState3)source.source.body;
                if (body.data != null)
                    writer.write(body.data);
                return;
        }

        // Stored child blocks, when present, are written instead of the generated number records,
        // not in addition to them.
        final PropertyBlockList childRecords = formula.blocks;
        if (childRecords.getCount() > 0) {
            for (int i = 0; i < childRecords.getCount(); i++){
                final byte[] childBuffer = (byte[])childRecords.getRecord(i);
                RecordWriter.writeBytes(writer, childBuffer);
            }
        }
        else
          RecordWriter.writeNumberRecords(writer, formula);
    }

    void writeAll(ByteStream stream) throws Exception {
        if (formula.isPreviewAvailable())
            return;

        RecordWriter13 writer = new RecordWriter13(stream);
        // Raw bytes replace every generated record; a raw buffer starting with '<' is dropped, so
        // nothing at all is written, not even the closing write.
        if (formula.rawBytes != null) {
            if (formula.rawBytes[0] == '<')
                return;
            writer.write(formula.rawBytes);
            return;
        }

        // Fixed order of the generated stream: string and image records, then each cell's records,
        // the attribute columns, the bitmap rows, and finally the closing write.
        new StringRecord14(formula).write(writer);
        new BaseImageWriter(formula).write(writer);

        if (formula.cellData != null) {
            // Per cell: its data record, each binding's header followed by that binding's index
            // entries, the formatting window record with its table formats, then the closing
            // ShortValueRecord; cell.formatting must be non-null.
            for (CellData3 cell : (Iterable<CellData3>) formula.cellData) {
                new CellDataWriter(cell).write(writer);
                if (cell.entries != null) {
                    for (int i = 0; i < cell.entries.getCount(); i++) {
                        Bounds binding = cell.entries.getBinding(i);
                        
                        new HeaderRecordWriter2(binding).write(writer);
                        for (int j = 0; j < binding.ensurePoints().getCount(); j++) {
                            IndexEntry entry = binding.ensurePoints().getEntry(j);
                            new IndexEntryWriter(entry).write(writer);
                        }                        
                    }
                }

                new WindowRecord3(cell.formatting).write(writer);
                
                if (cell.formatting.sheetHeaders != null) {
                    
                    for (int i = 0; i < cell.formatting.sheetHeaders.getCount(); i++)
                    {
                        SheetHeader tableFormat = cell.formatting.sheetHeaders.getHeader(i);
                       
                        new PictureRecord4(tableFormat).write(writer);

                        // Six-byte record reused for every column: tag 0xF5, a zero, payload
                        // length 2, a zero, then the column index in bytes 4–5. This is the same
                        // layout writeRef uses, and only bytes 4–5 change between columns.
                        byte[] buffer = new byte[8 - 2];
                        buffer[0] = (byte) 0xF5;
                        buffer[2] = 2;
                        for (int j = 0; j < tableFormat.columnIndexes.size(); j++)
                        {
                            // Only the first two bytes that ByteConverter2 gives for the Integer
                            // are copied.
                            System.arraycopy(ByteConverter2.getBytes((Integer) tableFormat.columnIndexes.get(j)), 0, buffer, 4, 2);
                            writer.write(buffer);
                        }
                    }
                }

                new ShortValueRecord(cell).write(writer);
            }
        }

        if (formula.attributes != null) {
            for (int i = 0; i < formula.attributes.size(); i++) {
                ((TableColumn)formula.attributes.get(i)).write(writer);
            }
        }

        ColumnTable table = formula.getBitmap();
        if (table != null && table.rows != null) {
            table.writeRows(writer);
        }

        writer.write(10);
   }

    /**
     * Emits in the order getDataSize counts them: header, every link, one index record per child,
     * then label records when labels exist. Returns the number of bytes written.
     */
    int writeTokens(byte[] buffer, int offset) {
        int startPos = offset;
        ChildGroup body = (ChildGroup)formula.body;

        // Write header:
        offset += writeHeader(buffer, offset, body);

        // Write part links:
        for(int i = 0; i < source.links.length; i++)
            offset += source.links[i].writeTo(buffer, offset);

        // Write indexes:
        offset += writeIndexes(buffer, offset, body);

        // Write labels:
        if (body.labels != null)
            offset += writeNames(buffer, offset, body.labels);

        return offset - startPos;
    }

    /**
     * Requires at least one child and indexes on the first child, since both are read
     * unconditionally; null labels count as zero. Always writes 10 bytes: a four-byte record
     * header, the child count, the first child's index count and a flag word. The flag word holds
     * the label count in the low 15 bits and sets bit 15 for generated items, so three labels with
     * generated items give 0x8003.
     */
    int writeHeader(byte[] buffer, int offset, ChildGroup body) {
        // Calculate auxiliary flag value:
        short auxValue = (short)((body.labels == null ? 0 : body.labels.length) | (body.generatedItems ? 0x8000 : 0));

        buffer[offset++] = (byte) 0xD0;
        buffer[offset++] = 0;
        buffer[offset++] = 6;
        buffer[offset++] = 0;
        System.arraycopy(ByteConverter2.getBytes((short)body.children.length), 0, buffer, offset, 2);
        System.arraycopy(ByteConverter2.getBytes((short)body.children[0].indexes.length), 0, buffer, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(auxValue), 0, buffer, offset + 4, 2);

        return 10;
    }

    /**
     * Each child gets a 0xD2 record whose length field is the byte count of its indexes, followed
     * by each index as 16 bits. Indexes {5, 7} give D2 00, length 4, then 5 and 7, 8 bytes in all;
     * null indexes give a 4-byte record with length 0.
     */
    int writeIndexes(byte[] buffer, int offset, ChildGroup body) {
        int startPos = offset;
        for(int i = 0; i < body.children.length; i++) {
            buffer[offset++] = (byte) 0xD2;
            buffer[offset++] = 0;

            if (body.children[i].indexes == null) {
                buffer[offset++] = 0;
                buffer[offset++] = 0;
            }
            else {
                int indexCount = body.children[i].indexes.length;
                System.arraycopy(ByteConverter2.getBytes((short)(indexCount * 2)), 0, buffer, offset, 2);
                offset += 2;
                for(int j = 0; j < indexCount; j++) {
                    System.arraycopy(ByteConverter2.getBytes((short)body.children[i].indexes[j]), 0, buffer, offset, 2);
                    offset += 2;
                }
            }
        }

        return offset - startPos;
    }

    /**
     * Each group writes a 0xD1 record holding its string count, then its strings; an empty group
     * still writes that 6-byte record with count 0.
     */
    int writeNames(byte[] buffer, int offset, String[][] names) {
        int startPos = offset;
        for(int i = 0; i < names.length; i++) {
            int stringCount = names[i].length;
            offset += writeRef(buffer, offset, stringCount);

            for(int j = 0; j < stringCount; j++)
                offset += TableColumn.writeString(buffer, offset, names[i][j]);
        }

        return offset - startPos;
    }

    /**
     * Layout shared with writeExternRef and writeByteRef: tag byte, zero, payload length 2, zero,
     * then the value cast to short, so bits above 16 are lost. Returning 6 lets callers advance
     * their offset.
     */
    static int writeRef(byte[] buffer, int offset, int index) {
        buffer[offset++] = (byte) 0xD1;
        buffer[offset++] = 0;
        buffer[offset++] = 2;
        buffer[offset++] = 0;
        System.arraycopy(ByteConverter2.getBytes((short)index), 0, buffer, offset, 2);

        return 6;
    }

    static int writeExternRef(byte[] buffer, int offset, int index) {
        buffer[offset++] = (byte) 0xD5;
        buffer[offset++] = 0;
        buffer[offset++] = 2;
        buffer[offset++] = 0;
        System.arraycopy(ByteConverter2.getBytes((short)index), 0, buffer, offset, 2);

        return 6;
    }

    /**
     * The byte is widened to a short first, so a byte 0xFF is written as -1, that is 0xFFFF.
     */
    static int writeByteRef(byte[] buffer, int offset, byte value) {
        buffer[offset++] = (byte) 0xE3;
        buffer[offset++] = 0;
        buffer[offset++] = 2;
        buffer[offset++] = 0;
        System.arraycopy(ByteConverter2.getBytes((short)value), 0, buffer, offset, 2);

        return 6;
    }
}
