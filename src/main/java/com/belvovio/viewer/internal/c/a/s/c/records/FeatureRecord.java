/*
 * Record of type 12011 holding one date in cache, stored in the body as an 8-byte file time; a new
 * record starts at DateTimeValue's minimum.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public class FeatureRecord extends Record {
    private DateTimeValue cache = new DateTimeValue();

    public FeatureRecord() {
        getHeader().setType(12011);
        DateTimeValue.getMinValue().copyTo(cache);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        try {
            long filetime = reader.readUInt64();
            // A RuntimeException from reading or converting goes to handleException and the date
            // falls back to tick 0, so a bad value still leaves a usable record.
            CommonUtil.fileTimeToDate(filetime).copyTo(cache);
        } catch (RuntimeException ex) {
            CommonUtil.handleException(ex);
            DateTimeValue.fromTicks(0L).copyTo(cache);
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Converts the ticks back to a file time, matching the 8 bytes getDataSize reports.
        writer.writeUInt64(CommonUtil.ticksToFileTime(cache.getTicks()));
    }

    @Override
    public int getDataSize() {
        return 8;
    }
}
