/*
 * Decodes one record payload that follows a header. The header in slot 0 is wrapped in a rectangle
 * record, a 32-bit brush id is read, then a rectangle whose encoding depends on a header flag. The
 * filled record is written back into slot 0 for the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectDataObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ApplyObjectTypeAFilter extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] header, AsyncStream streamObj) {
        RectDataObject rect = new RectDataObject(header[0]);
        BinaryReader reader = new BinaryReader(streamObj);
        rect.setBrushId(reader.readInt32());
        // Flag 14 picks four 16-bit fields (8 bytes) over four floats (16 bytes), so the flag
        // decides how far the stream advances.
        if (rect.isFlag14()) {
            rect.setRectData(((ShortRectangle) (new ObjectTypeOneReader().parse(reader))));
            
        } else {
            rect.setRectData(((FloatRectangle) (new ObjectTypeThirteenReader().parse(reader))));
        }

        header[0] = rect;
        return true;
    }

 
}
