/*
 * Writes a PathData as its brush, serialized by ExtendedRecordWriter, followed by its points
 * through ArrayWriters.writeTags.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class CompositeWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        PathData pathData = (PathData) output;
        // ExtendedRecordWriter casts its argument to FontTransform, so the brush must be of that
        // type.
        new ExtendedRecordWriter().write(recordWriter, pathData.getBrush());
        ArrayWriters.writeTags(recordWriter, pathData.getPoints());
    }
}
