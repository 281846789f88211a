package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RenderStateRecord;

/**
 * Helpers to read and write property records.
 */
public final class PropertyRecordSerializer {

    /**
     * Read a property record.
     *
     * @param reader The reader.
     * @return A property record.
     */
    public static RenderStateRecord readPropertyRecord(BinaryReader reader) {
        RenderStateRecord record = new RenderStateRecord();
        // Field order must match writePropertyRecord exactly: three floats, four Int32 values, two
        // floats, then two points.
        record.setOriginX(reader.readFloat());
        record.setOriginY(reader.readFloat());
        record.setRadius(reader.readFloat());
        // Any positive value means visible, and zero or negative means hidden. The writer only
        // ever emits 1 or 0.
        record.setVisible(reader.readInt32() > 0);
        record.setColorIndex(reader.readInt32());
        record.setAlpha(reader.readInt32());
        record.setBlendMode(reader.readInt32());
        record.setAngle(reader.readFloat());
        record.setOpacity(reader.readFloat());
        record.setTransformA(PointCodec.readPoint(reader));
        record.setTransformB(PointCodec.readPoint(reader));
        return record;
    }

    /**
     * Write a property record.
     *
     * @param record The property record.
     * @param writer The writer.
     */
    public static void writePropertyRecord(RenderStateRecord record, BinaryWriter writer) {
        // The order mirrors readPropertyRecord. Reordering either side breaks round-tripping.
        writer.writeSingle(record.getOriginX());
        writer.writeSingle(record.getOriginY());
        writer.writeSingle(record.getRadius());
        writer.writeInt32(record.isVisible() ? 1 : 0);
        writer.writeInt32(record.getColorIndex());
        writer.writeInt32(record.getAlpha());
        writer.writeInt32(record.getBlendMode());
        writer.writeSingle(record.getAngle());
        writer.writeSingle(record.getOpacity());
        PointCodec.writePoint(record.getTransformA(), writer);
        PointCodec.writePoint(record.getTransformB(), writer);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private PropertyRecordSerializer() {
        // Do nothing.
    }
}
