/*
 * Writes a ContainerRecord body as a 32-bit timestamp, a 16-bit index and eight further fields in
 * a fixed order. The record's parent comes last, serialized by RecordSerializer through the same
 * RecordWriter so its bytes follow the header fields directly. The method returns true
 * unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ContainerRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.lib.runtime.common.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.lib.runtime.common.time.DateTime;

public class ExtendedRecordEncoder extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream s)
    {
        ContainerRecord header = (ContainerRecord) record;
        RecordWriter r = new RecordWriter(s);
        // DateTime.toInt32 reduces the timestamp to an int, and masking with 0xffffffffL reads
        // that int as unsigned, so -1 becomes 4294967295.
        r.writeUInt32(DateTime.toInt32(header.getTimestamp()) & 0xffffffffL);
        r.writeUInt16(header.getIndex() & 0xffff);
        // These writes take their width from each getter's type, and their order is the order of
        // the output fields.
        r.write(header.getSegmentLength());
        r.write(header.getSegmentCount());
        r.write(header.getLength());
        r.write(header.getCount());
        r.write(header.getSegmentOffset());
        r.write(header.getSegmentFlags());
        r.write(header.getOffset());
        r.write(header.getFlags());

        RecordSerializer serializer = new RecordSerializer();
        serializer.writeRecord(r, header.getParent());

        return true;
    }
}
