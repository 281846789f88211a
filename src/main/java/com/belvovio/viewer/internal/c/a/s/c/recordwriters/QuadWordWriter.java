/*
 * Writes a ClipBounds as four unsigned 32-bit values: the mode, then left, top and right.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ClipBounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;

public class QuadWordWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        ClipBounds clip = (ClipBounds) output;
        // The mode comes before the coordinates, and each 0xFFFFFFFFL mask turns a negative value
        // such as -1 into 4294967295.
        recordWriter.writeUInt32(clip.getMode() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(clip.getLeft() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(clip.getTop() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(clip.getRight() & 0xFFFFFFFFL);
    }
}
