/*
 * Reads and writes a stroke style whose fields are optional. Each field appears only when its bit
 * in a caller-supplied flag word is set. Fields appear in the stream in increasing bit order, from
 * 0x1 up to 0x1000, and reading and writing must keep that order. Fields whose bit is clear are
 * skipped on both sides.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.StrokeStyle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class PenDataCodec {
    /**
     * On read this caps the miter limit at 1000.
     */
    private final static float FixedPointScale = 1e3f;

    // Each bit of flags marks an optional field that follows in the stream
    public static StrokeStyle readPenData(int flags, BinaryReader reader) {
        StrokeStyle result = new StrokeStyle();

        if ((flags & 0x1) > 0)
            result.setTransform(MatrixCodec.read(reader));

        if ((flags & 0x2) > 0)
            result.setStartCap(reader.readInt32());

        if ((flags & 0x4) > 0)
            result.setEndCap(reader.readInt32());

        if ((flags & 0x8) > 0)
            result.setLineJoin(reader.readInt32());

        // A stored miter limit of 2500 reads back as 1000. Values above 1000 therefore do not
        // survive a read and write round trip.
        if ((flags & 0x10) > 0)
            result.setMiterLimit(MathHelper.Min(reader.readSingle(), FixedPointScale));

        if ((flags & 0x20) > 0)
            result.setDashStyle(reader.readInt32());

        if ((flags & 0x40) > 0)
            result.setDashCap(reader.readInt32());

        if ((flags & 0x80) > 0)
            result.setDashOffset(reader.readSingle());

        if ((flags & 0x100) > 0)
            result.setDashPattern(BlobCodec.readBlob(reader));

        if ((flags & 0x200) > 0)
            result.setCompoundValue(reader.readInt32());

        if ((flags & 0x400) > 0)
            result.setPrefixedData(PrefixedBytesCodec.readPrefixedBytes(reader));

        if ((flags & 0x800) > 0)
            result.setWrappedObject(WrappedObjectCodec.readWrappedObject(reader));

        if ((flags & 0x1000) > 0)
            result.setNestedObject(NestedObjectCodec.readNestedObject(reader));

        return result;
    }

    /**
     * The flags are not taken from the value. They must match the flag word written ahead of this
     * data, or the reader will go out of step.
     */
    public static void writePenData(StrokeStyle value, int flags, BinaryWriter writer) {
        if ((flags & 0x1) > 0)
            MatrixCodec.write(value.getTransform(), writer);

        if ((flags & 0x2) > 0)
            writer.writeInt32(value.getStartCap());

        if ((flags & 0x4) > 0)
            writer.writeInt32(value.getEndCap());

        if ((flags & 0x8) > 0)
            writer.writeInt32(value.getLineJoin());

        // The miter limit is written as a 32-bit integer taken from TypeHelper.toIntBits, while
        // the reader takes these four bytes with readSingle.
        if ((flags & 0x10) > 0)
            writer.writeInt32(TypeHelper.toIntBits(value.getMiterLimit()));

        if ((flags & 0x20) > 0)
            writer.writeInt32(value.getDashStyle());

        if ((flags & 0x40) > 0)
            writer.writeInt32(value.getDashCap());

        if ((flags & 0x80) > 0)
            writer.writeSingle(value.getDashOffset());

        if ((flags & 0x100) > 0)
            BlobCodec.writeBlob(value.getDashPattern(), writer);

        if ((flags & 0x200) > 0) {
            writer.writeInt32(value.getCompoundValue());
        }

        if ((flags & 0x400) > 0) {
            PrefixedBytesCodec.writePrefixedBytes(value.getPrefixedData(), writer);
        }

        if ((flags & 0x800) > 0) {
            WrappedObjectCodec.writeWrappedObject(value.getWrappedObject(), writer);
        }

        if ((flags & 0x1000) > 0)
            NestedObjectCodec.writeNestedObject(value.getNestedObject(), writer);
    }

    private PenDataCodec() {
    }
}
