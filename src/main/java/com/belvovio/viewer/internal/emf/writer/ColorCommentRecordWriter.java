/*
 * Writes a colour comment record: the common header, an origin pair, an unsigned count, and two
 * values converted by TypeUtil.toFixedPoint.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.fieldwriters.PairWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.ColorCommentRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes colour comment records; the two values are stored as fixed-point numbers.
 */
public class ColorCommentRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        ColorCommentRecord colorCommentRecord = (ColorCommentRecord) record;
        new PairWriter().write(writer, colorCommentRecord.getOrigin());

        writer.writeUInt32(colorCommentRecord.getCount() & 0xFFFFFFFFL);
        // Both values are converted with the same second argument, 13. Changing it for only one of
        // them would put the pair on different fixed-point scales.
        writer.writeUInt32(TypeUtil.toFixedPoint(colorCommentRecord.getFirstValue(), 13));
        writer.writeUInt32(TypeUtil.toFixedPoint(colorCommentRecord.getSecondValue(), 13));
        return true;
    }
}
