/*
 * Reads a ByteRecord body in a fixed order: an unsigned size, signed flags, a bounds rectangle,
 * then a clip rectangle. The finished record replaces the bare header in slot 0 of the caller's
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class CellFormatHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        ByteRecord recordByte = new ByteRecord(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        recordByte.setSize(br.readUInt32());
        recordByte.setFlags(br.readInt32());
        // Bounds always go through ObjectTypeThirteenReader, whatever the flags hold; only the
        // clip reader varies.
        recordByte.setBounds((FloatRectangle) new ObjectTypeThirteenReader().parse(br));
        // Flags are set before this check, so it runs on a fully read prefix; the result decides
        // which object reader consumes the clip and which rectangle type the cast expects.
        if (recordByte.usesShortRect()) {
            recordByte.setClip((ShortRectangle) new ObjectTypeOneReader().parse(br));
        } else {
            recordByte.setClip((FloatRectangle) new ObjectTypeThirteenReader().parse(br));
        }
        r4[0] = recordByte;
        return true;
    }
}
