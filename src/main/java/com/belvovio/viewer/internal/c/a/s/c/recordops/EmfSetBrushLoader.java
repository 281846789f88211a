/*
 * Decodes a record body of a bounding rectangle, a brush index, a usage value and brush data into
 * an EmfSetBrushRecord, which takes the place of the generic record in records[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.BrushDataDeserializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.BrushData;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetBrushRecord;

public class EmfSetBrushLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfSetBrushRecord record = new EmfSetBrushRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        // The index and usage are plain 32-bit reads kept whole, unlike the bitmap loaders, which
        // cut usage to 16 bits. BrushDataDeserializer then reads the remaining brush data.
        record.setBrushIndex(binaryReader.readUInt32());
        record.setUsage(binaryReader.readUInt32());
        record.setBrush((BrushData) new BrushDataDeserializer().readObject(binaryReader));
        records[0] = record;
        return true;
    }
}
