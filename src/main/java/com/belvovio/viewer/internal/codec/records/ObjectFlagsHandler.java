/*
 * Decodes a StyleRecord from a fixed 12-byte prefix, a font and an optional trailing text block.
 * The prefix holds four bytes, three int16 values and two more bytes, and each byte is passed
 * through TypeHelper.getBits with 6 before it is stored. The record then replaces the header in
 * slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.conversion.TypeHelper;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.emfplusobjects.FontReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.TextRecordReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.StyleRecord;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class ObjectFlagsHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final StyleRecord record = new StyleRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        record.setWeight(TypeHelper.getBits(reader.readByte(), 6));
        record.setItalic(TypeHelper.getBits(reader.readByte(), 6));
        record.setUnderline(TypeHelper.getBits(reader.readByte(), 6));
        record.setStrike(TypeHelper.getBits(reader.readByte(), 6));

        // These three int16 values follow the four bytes, so they occupy bytes 4 to 9 of the body;
        // the two bytes after them end the prefix at byte 12.
        record.setLineWidth(reader.readInt16());
        record.setLineHeight(reader.readInt16());
        record.setSpacing(reader.readInt16());
        record.setAlignment(TypeHelper.getBits(reader.readByte(), 6));
        record.setIndent(TypeHelper.getBits(reader.readByte(), 6));

        record.setFont(FontReader.readFont(reader));

        // isEnabled is checked only after the font is read, and when it is false nothing more is
        // read here; RecordReader skips any bytes left in the record.
        if (record.isEnabled())
        {
            record.setColor(TextRecordReader.readText(reader));
        }

        recordObject[0] = record;
        return true;
    }
}
