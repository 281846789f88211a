/*
 * Reads a float rectangle with ObjectTypeThirteenReader into a ClipRegionRecord as its clip
 * rectangle, and returns the record through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TrailerHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ClipRegionRecord clip = new ClipRegionRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // No flag switches this handler to a short rectangle, unlike the other rectangle handlers
        // here, so the body is always read in the float form.
        clip.setClipRect((FloatRectangle) new ObjectTypeThirteenReader().parse(reader));
        recordHeader[0] = clip;
        return true;
    }
}
