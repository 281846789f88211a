/*
 * Reads a string format record into a StringFormatData: raw data, a fixed run of flag, language,
 * alignment, float and int fields, and two counts. It then hands the same object to
 * ColorTableReader, which reads that many tab stops and character ranges. The order of reads
 * matters because each field sits at the next position in the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.StringFormatData;
import com.belvovio.viewer.internal.brush.TextRangeTabs;
import com.belvovio.viewer.internal.components.platform.shapes3.core.enums.EnumReader;
import com.belvovio.viewer.internal.components.platform.shapes3.core.parsing.RecordDataReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BitmapHeaderReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        StringFormatData obj = new StringFormatData();
        obj.setRawData(RecordDataReader.readAs(reader));
        obj.setStringFormatFlags(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setLanguage(EnumReader.fromValue(reader.readInt32()));
        // This field is read signed and then masked, so an input of -1 is stored as 4294967295.
        obj.setStringAlignment(reader.readInt32() & 0xFFFFFFFFL);
        obj.setLineAlign(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setDigitSubstitution(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setDigitLanguage(EnumReader.fromValue(reader.readInt32()));
        obj.setFirstTabOffset(reader.readFloat());
        obj.setHotkeyPrefix(reader.readInt32());
        obj.setLeadingMargin(reader.readFloat());
        obj.setTrailingMargin(reader.readFloat());
        obj.setTracking(reader.readFloat());
        obj.setTrimming(reader.readInt32());
        obj.setTabstopCount(reader.readInt32());
        obj.setRangeCount(reader.readInt32());
        obj.setStringFormatData((TextRangeTabs)(new ColorTableReader(obj)).parse(reader));
        return obj;
    }
}
