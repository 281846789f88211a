/*
 * Writes one sheet block to a stream: a start marker, then each record of document.records in
 * order, then end marker 403. Each record is sent by its type to a matching writer that shares
 * context.cRx; types not listed are skipped. Records of types 8 and 11 carry nested type 2 and 6
 * records, which are written after their own header and before their end markers 408 and 406.
 * Range data in type 2 and type 6 records is written as style blocks bracketed by 505 and 506. The
 * static helpers serialize a font table as 100-byte entries and a cell-area list as 16-byte
 * entries into a caller's buffer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.core.system.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.output.SheetOutputStream;

import java.util.ArrayList;

class RecordWriter11 extends SheetBase
{
    private WorkbookContext2 context;
    private ProtectionList styleTable;
    private ProtectedItem document;

    RecordWriter11(WorkbookContext2 context, ProtectionList styleTable, ProtectedItem document)
    {
        this.context = context;
        this.styleTable = styleTable;
        this.document = document;
    }

    @Override
    int getRecordType()
    {
        return 0x5b;
    }

    @Override
    void writeTo(SheetOutputStream stream) throws Exception
    {
        BlockWriter.writeStart(this.partName, stream);
        for (Record item : (Iterable<Record>) this.document.records)
        {
            switch (item.getType())
            {
                case 12:
                    writeType12((ExtendedNameItem)item, stream);
                    break;
                case 0:
                    writeType0((BinaryRecord4)item, stream);
                    break;
                case 1:
                    writeType1((StyleRecord9)item, stream);
                    break;
                case 2:
                    writeType2((ConditionalFormat)item, stream);
                    break;
                case 6:
                    writeType6((ListRecord)item, stream);
                    break;
                case 3:
                    writeType3((FlagsRecord3)item, stream);
                    break;
                case 5:
                    writeType5((CommentRecord)item, stream);
                    break;
                case 7:
                    writeType7((PictureRecord2)item, stream);
                    break;
                case 8:
                    writeType8((HyperlinkRecord)item, stream);
                    break;
                case 11:
                    writeType11((CommentsRecord)item, stream);
                    break;
                case 10:
                    writeType10((SheetObjectRecord)item, stream);
                    break;
            }
        }
        RecordEncoder.writeInt(403, stream);
    }

    private void writeType10(SheetObjectRecord data, OutputStream2 stream) throws Exception
    {
        new SheetObjectRecordWriter(data, this.context.cRx).write(stream);
    }

    private void writeType3(FlagsRecord3 record, OutputStream2 stream) throws Exception
    {
        new FlagsRecordWriter(record, this.context.cRx).write(stream);
    }

    private void writeType5(CommentRecord data, OutputStream2 stream) throws Exception
    {
        new CommentRecordWriter(data, this.context.cRx).write(stream);
    }

    private void writeType1(StyleRecord9 data, OutputStream2 stream) throws Exception
    {
        new XmlPart(data, this.context.cRx).write(stream);
    }

    private void writeType8(HyperlinkRecord data, OutputStream2 stream) throws Exception
    {
        new HandshakeMessage(data, this.context.cRx).write(stream);
        // Nested records are limited to types 2 and 6; other types among them are skipped.
        if (data.subRecords != null && data.subRecords.getCount() > 0)
        {
            for (Record item : (Iterable<Record>) data.subRecords)
            {
                switch (item.getType())
                {
                    case 2:
                        writeType2((ConditionalFormat)item, stream);
                        break;
                    case 6:
                        writeType6((ListRecord)item, stream);
                        break;
                }
            }
        }
        RecordEncoder.writeInt(408, stream);
    }

    private void writeType0(BinaryRecord4 data, OutputStream2 stream) throws Exception
    {
        new ShapeInfoRecord(data, this.context.cRx).write(stream);
    }

    private void writeType7(PictureRecord2 data, OutputStream2 stream) throws Exception
    {
        new StringRecord5(data, this.context.cRx).write(stream);
    }

    private void writeType12(ExtendedNameItem data, OutputStream2 stream) throws Exception
    {
        new ExtendedNameRecord(data, this.context.cRx).write(stream);
    }

    private void writeType11(CommentsRecord data, OutputStream2 stream) throws Exception
    {
        new CommentsRecordWriter(data, this.context.cRx).write(stream);
        if (data.children != null && data.children.getCount() > 0)
        {
            for (Record item : (Iterable<Record>) data.children)
            {
                switch (item.getType())
                {
                    case 2:
                        writeType2((ConditionalFormat)item, stream);
                        break;
                    case 6:
                        writeType6((ListRecord)item, stream);
                        break;
                }
            }
        }
        RecordEncoder.writeInt(406, stream);
    }

    private void writeType6(ListRecord data, OutputStream2 stream) throws Exception
    {
        new SeriesDataRecord(data, this.context.cRx).write(stream);
        // The range block must come before end marker 420.
        if (data.range != null)
            writeCellStyle(data.range, stream);
        RecordEncoder.writeInt(420, stream);
    }

    private void writeType2(ConditionalFormat formatRecord, OutputStream2 stream) throws Exception
    {
        // Order matters: the record itself, then the optional label and value records, then up to
        // two ranges, then 410.
        ShapeRecord2 data = new ShapeRecord2(formatRecord, this.context.cRx);
        data.write(stream);
        if (data.labelRecord != null)
            data.labelRecord.write(stream);
        if (data.valueRecord != null)
            data.valueRecord.write(stream);
        if (formatRecord.firstRange != null)
            writeCellStyle(formatRecord.firstRange, stream);
        if (formatRecord.secondRange != null)
            writeCellStyle(formatRecord.secondRange, stream);
        RecordEncoder.writeInt(410, stream);
    }

    private void writeCellStyle(Range range, OutputStream2 stream) throws Exception
    {
        // Opens the style block; the 506 written below closes it.
        RecordEncoder.writeSizedInt(505, 1, 4, stream);
        TextRecordBuilder data = new TextRecordBuilder();
        data.buildRecords(range.reference, range.value, this.styleTable.workbook);
        data.write(stream);
        RecordEncoder.writeInt(506, stream);
    }

    static int writeFontTable(byte[] buffer, int position, FontInfo3[] fontTable)
    {
        // the entries are written from position onwards
        int offset = position;
        // An empty or null table writes nothing and returns 0, not position.
        if (fontTable == null || fontTable.length == 0)
            return 0;
        // The 4-byte prefix holds the table's total byte size, e.g. 3 fonts give 300. The caller's
        // buffer needs room for that prefix plus 100 bytes per font.
        byte[] temp = ByteConverter2.getBytes(fontTable.length * 100);
        System.arraycopy(temp, 0, buffer, offset, 4);
        offset += 4;
        for (int i = 0; i < fontTable.length; i++)
        {
            FontInfo3 font = fontTable[i];
            temp = ByteConverter2.getBytes(font.getName().length());
            System.arraycopy(temp, 0, buffer, offset, 2);
            offset += 2;
            temp = Encoding2.getUnicode().getBytes(font.getName());
            // The name takes two bytes per character in a 62-byte slot, so the offset always moves
            // by 62 whatever the name length.
            System.arraycopy(temp, 0, buffer, offset, font.getName().length() * 2);
            offset += 62;
            temp = ByteConverter2.getBytes(font.getHeight());
            System.arraycopy(temp, 0, buffer, offset, 4);
            offset += 4;
            int attrs = 0;
            if (font.isItalic())
                attrs |= 2;
            if (font.isStrikeout())
                attrs |= 0x80;
            temp = ByteConverter2.getBytes(attrs);
            System.arraycopy(temp, 0, buffer, offset, 4);
            offset += 4;
            temp = ByteConverter2.getBytes(font.getWeight());
            System.arraycopy(temp, 0, buffer, offset, 2);
            offset += 2;
            buffer[offset] = font.getUnderline();
            offset += 1;
            // This byte is skipped and stays as the buffer had it.
            offset += 1;
            // Script kinds 3 and 4 are stored as 33 and 34. Any kind outside 0 to 4 writes nothing
            // here.
            switch (font.getScriptKind())
            {
                case 0:
                    buffer[offset] = 0;
                    break;
                case 1:
                    buffer[offset] = 1;
                    break;
                case 2:
                    buffer[offset] = 2;
                    break;
                case 3:
                    buffer[offset] = 33;
                    break;
                case 4:
                    buffer[offset] = 34;
                    break;
            }
            offset += 1;
            buffer[offset] = font.charSet;
            offset += 1;
            buffer[offset] = font.pitchAndFamily;
            // Moving by 2 skips the byte after pitchAndFamily; the next 8 bytes are skipped as
            // well.
            offset += 2;
            offset += 8;
            // Only alignment kinds 1 and 2 write a byte. The field takes 4 bytes either way.
            switch (font.getAlignmentKind())
            {
                case 1:
                    buffer[offset] = 1;
                    break;
                case 2:
                    buffer[offset] = 2;
                    break;
            }
            offset += 4;
            RecordEncoder.putPattern(buffer, offset, font.getColorIndex(), 0x7FFF, font.colorInfo.toArgb());
            // The entry layout adds up to 100 bytes per font: 2+62+4+4+2+1+1+1+1+2+8+4+8.
            offset += 8;
        }
        return position + fontTable.length * 100;
    }

    static void writeEntryList(ArrayList entryList, byte[] buffer, int position)
    {
        // An empty or null list writes the value -1 in place of a size.
        if (entryList == null || entryList.size() == 0)
        {
            byte[] emptyData = ByteConverter2.getBytes(-1);
            System.arraycopy(emptyData, 0, buffer, position, emptyData.length);
            return;
        }
        int total = entryList.size();
        // The prefix is the entry count rounded up to a multiple of 16: 5 gives 16, 16 gives 16
        // and 17 gives 32. The entries themselves are written unpadded after it.
        byte[] data = ByteConverter2.getBytes(total / 16 * 16 + (total % 16 == 0 ? 0 : 16));
        System.arraycopy(data, 0, buffer, position, data.length);
        position += 4;
        for (int i = 0; i < entryList.size(); i++)
        {
            writeEntry((CellArea)entryList.get(i), buffer, position);
            position += 16;
        }
    }

    static void writeEntry(CellArea cellArea, byte[] buffer, int position)
    {
        // Each entry is four 4-byte values at offsets 0, 4, 8 and 12: startColumn, endColumn,
        // startRow, endRow.
        byte[] value = ByteConverter2.getBytes(cellArea.startColumn);
        System.arraycopy(value, 0, buffer, position, 4);

        value = ByteConverter2.getBytes(cellArea.endColumn);
        System.arraycopy(value, 0, buffer, position + 4, 4);

        value = ByteConverter2.getBytes(cellArea.startRow);
        System.arraycopy(value, 0, buffer, position + 8, 4);

        value = ByteConverter2.getBytes(cellArea.endRow);
        System.arraycopy(value, 0, buffer, position + 12, 4);
    }
}
