/*
 * Decodes an alpha-blend record body from the stream into an EmfAlphaBlendRecord and swaps it into
 * the caller's one-slot array. The fixed fields are read in stream order: bounds, destination
 * rectangle, source origin, the four offset and size values that locate the source bitmap header
 * and bits, the usage value and the blend function. BitmapReader then uses those offsets, measured
 * from the record start, to load the source bitmap.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.BitmapReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfAlphaBlendRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfAlphaBlendLoader {
    /**
     * Expects records[0] to hold the already-read generic record and the stream to sit just past
     * its header; the method always returns true.
     */
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        // Start of the record, before its 8-byte header
        long streamPosition = streamContainer.getPosition() - 8;
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfAlphaBlendRecord record = new EmfAlphaBlendRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        record.setXDest(binaryReader.readInt32());
        record.setYDest(binaryReader.readInt32());
        record.setCxDest(binaryReader.readInt32());
        record.setCyDest(binaryReader.readInt32());
        record.setXSrc(binaryReader.readInt32());
        record.setYSrc(binaryReader.readInt32());
        record.setOffBmiSrc(binaryReader.readUInt32());
        record.setCbBmiSrc(binaryReader.readUInt32());
        record.setOffBitsSrc(binaryReader.readUInt32());
        record.setCbBitsSrc(binaryReader.readUInt32());
        record.setUsageSrc(binaryReader.readUInt32() & 4294967295L);
        record.setBlendFunction(binaryReader.readUInt32());
        // Only the low 16 bits of the usage value are passed on, so for example 0x00010002 becomes
        // 2.
        record.setSourceBitmap(new BitmapReader(streamPosition, record.getSize(), record.getOffBmiSrc(), record.getCbBmiSrc(), record.getOffBitsSrc(), record.getCbBitsSrc(), (int) (65535 & record.getUsageSrc())).readBitmap(binaryReader));
        records[0] = record;
        return true;
    }
}
