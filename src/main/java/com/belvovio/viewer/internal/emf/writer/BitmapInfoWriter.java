/*
 * Writes a bitmap-info record: shared fields, bounds, compression, horizontal and vertical
 * resolution, then the bitmap bits. The bits are written by a SegmentDataWriter that is given the
 * record's start position.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.emf.records.BitmapInfoRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SegmentDataWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;

public class BitmapInfoWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj, 
                                   RecordWriter stream) {
        // Taken before writeFields, so it marks where this record begins; SegmentDataWriter
        // receives it only after all the fixed fields are written.
        long startPosition = stream.getStream().getPosition();
        
        writeFields(recordObj, stream);
        
        BitmapInfoRecord obj = (BitmapInfoRecord)recordObj;
        new QuadWriter().write(stream, obj.getBounds());
        stream.writeUnsigned(obj.getCompression() & 0xffffffffl);
        // Both resolution values go through TypeUtil.encodeFixed with the same second argument
        // before being written as unsigned values.
        stream.writeUnsigned(TypeUtil.encodeFixed(obj.getXPelsPerMeter(),
                13));
        stream.writeUnsigned(TypeUtil.encodeFixed(obj.getYPelsPerMeter(),
                13));
        new SegmentDataWriter(startPosition,false).write( stream,obj.getBits());
        
        return true;
    }

}
