/*
 * Serializes the body of a ConditionalRecord as two 16-bit values followed by its payload, and the
 * payload's runtime type decides how the payload is encoded. The record arrives as a FormatRecord
 * and is cast, so passing any other record type fails with ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.core.lib.runtime.common.binaryrecords.ConditionalRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.BitmapWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;

public class ConditionalRecordEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        ConditionalRecord header = (ConditionalRecord) record;
        RecordWriter r = new RecordWriter(s);
        // Masking with 0xffff keeps only the low 16 bits as a non-negative int, so -1 is written
        // as 65535.
        r.writeUInt16(header.getFirstValue() & 0xffff);
        r.writeUInt16(header.getSecondValue() & 0xffff);
        // A BitmapRecord payload goes to BitmapWriter; any other payload is cast to DibImage and
        // handed to RecordSerializer, so a payload of a third type throws at that cast.
        if (TypeUtil.isInstance(header.getPayload(), BitmapRecord.class))
        {
            new BitmapWriter().writeBitmapData(r, header.getPayload());
        }
        else
        {
            RecordSerializer serializer = new RecordSerializer();
            serializer.writeRecord(r, (DibImage)header.getPayload());
        }
        return true;
    }
}
