/*
 * Writes an object data record as the font style, weight and charset from the record's font name,
 * then the name bytes, a second data size and the raw data bytes, all in that fixed order.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class HeaderWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        ObjectDataRecord objectData = (ObjectDataRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeUInt32(objectData.getFontName().getStyle() & 0xffffffffL);
        // The 0xffff masks keep only the low 16 bits for writeUInt16, so a weight of -1 is written
        // as 65535.
        writer.writeUInt16(objectData.getFontName().getWeight() & 0xffff);
        writer.writeUInt16(objectData.getFontName().getCharset() & 0xffff);
        writer.writeFixedBytes(TypeUtil.copyOf(objectData.getFontName().getNameBytes(), 12));
        writer.writeUInt32(objectData.getDataSize2() & 0xffffffffL);
        writer.writeBytes(objectData.getData());
    }
}
