/*
 * Serializes PolyData records whose body is a bounding rectangle, one 32-bit count, that many
 * points via ShortPointIo, and then the same number of raw type bytes. One count sizes both arrays
 * on read; write derives it from the points array and then emits the whole types array, so data
 * round-trips only when types holds one byte per point. readBytes is also used by
 * ByteArrayTailHandler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ShortPointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;

public class ByteArrayHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        PolyData elements = new PolyData(superRecord[0]);
        elements.setBounds(RectangleSerializer.readRectangle(reader));
        // Kept in a local because both the point array and the type byte array are sized by it;
        // with count 4 the stream supplies 4 points followed by 4 bytes.
        int count = reader.readInt32();
        elements.setPoints(ShortPointIo.readShortPoints(count, reader));
        elements.setTypes(readBytes(count, reader));

        superRecord[0] = elements;
        return true;
    }

    /**
     * Static wrapper over reader.readBytes, shared so that both handlers with type bytes read them
     * the same way.
     */
    public static byte[] readBytes(int count, BinaryReader reader) {
        byte[] elementTypes = reader.readBytes(count);
        return elementTypes;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        // Plain cast, so a record of any other class fails here with ClassCastException before
        // anything is written.
        PolyData data = (PolyData) record;
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        writer.writeInt32(data.getPoints().length);
        ShortPointIo.writeShortPoints(writer, data.getPoints());
        // Written after the points to match the order read consumes them in.
        writer.write(data.getTypes());
    }
}
