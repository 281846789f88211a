/*
 * Serializes an ExtTextOutRecord as base fields, then bounds through a QuadWriter, then flags,
 * then X and Y scale converted by TypeUtil. Its text is written last through a SegmentDataWriter
 * seeded with the record's start position.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SegmentDataWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextOutRecord;

public class PathRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        // Taken before writeFields, so SegmentDataWriter receives the position of the record's
        // first byte.
        long offset = recordWriter.getStream().getPosition();
        writeFields(record, recordWriter);
        ExtTextOutRecord pathRecord = (ExtTextOutRecord) record;
        new QuadWriter().write(recordWriter, pathRecord.getBounds());
        recordWriter.writeUInt32(pathRecord.getFlags() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(TypeUtil.toUInt32(pathRecord.getScaleX(), 13));
        recordWriter.writeUInt32(TypeUtil.toUInt32(pathRecord.getScaleY(), 13));
        // The true argument here differs from the false one passed by PolygonRecordWriter; what it
        // selects is decided inside SegmentDataWriter.
        new SegmentDataWriter(offset, true).write(recordWriter, pathRecord.getText());
        return true;
    }
}
