/*
 * Writes a string format record as fixed fields in a set order, ending with the tab stop count and
 * range count, and then the tab stops and character ranges themselves.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.StringFormatData;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class StringFormatDataWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {

        StringFormatData strfmt = (StringFormatData) obj;
        RecordArrayWriters.writeIndexRecord(strfmt.getVersion(), writer);
        writer.writeUInt(strfmt.getStringFormatFlags() & 0xFFFFFFFFL);
        writer.writeInt(strfmt.getLanguage());
        writer.writeInt((int) strfmt.getStringAlignment());
        writer.writeUInt(strfmt.getLineAlign() & 0xFFFFFFFFL);
        writer.writeUInt(strfmt.getDigitSubstitution() & 0xFFFFFFFFL);
        writer.writeInt(strfmt.getDigitLanguage());
        writer.writeFloat(strfmt.getFirstTabOffset());
        writer.writeInt(strfmt.getHotkeyPrefix());
        writer.writeFloat(strfmt.getLeadingMargin());
        writer.writeFloat(strfmt.getTrailingMargin());
        writer.writeFloat(strfmt.getTracking());
        writer.writeInt(strfmt.getTrimming());
        // These two counts are read from the record and are not checked against the arrays. The
        // arrays written next carry no counts of their own, so the counts must match their lengths
        // for the record to be read back correctly.
        writer.writeInt(strfmt.getTabstopCount());
        writer.writeInt(strfmt.getRangeCount());

        TextRangeTabsWriter rtw = new TextRangeTabsWriter();
        rtw.write(strfmt.getStringFormatData(), writer);
    }
}
