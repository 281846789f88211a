/*
 * Reads and writes a path: a handle, a point count, a flag word, the points in one of three
 * encodings, and one type byte per point, with optional padding to a four-byte boundary. Flag
 * 0x0800 selects the delta encoding, 0x4000 selects short pairs, and otherwise full points are
 * used. Flag 0x1000 selects plain byte types over packed nibble pairs. The reader returns early
 * with no points when the count is negative or the points would not fit in recordSize. The writer
 * mirrors this by writing nothing when the points are missing.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.types.ElementFlags;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.drawing.nodes.FrameData;
import com.belvovio.viewer.internal.drawing.nodes.IntValue;
import com.belvovio.viewer.internal.drawing.nodes.NibblePair;
import com.belvovio.viewer.internal.drawing.nodes.ValueBase;
import com.belvovio.viewer.internal.core.common.imaging.emf.text.StringHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public final class PathPointsCodec {
    public static FrameData readPathPoints(InputStreamReader2 reader, boolean isAligned, int recordSize) {
        FrameData data = new FrameData();

        data.setGeometry(HandleRecordCodec.readHandle(reader));

        int count = reader.readInt();
        short flags = reader.readShort();
        data.setFlags(flags);
        reader.readShort();

        // A negative count leaves both points and types null.
        if (count < 0)
            return data;

        // Unexpected bits are only logged; decoding goes on.
        if ((flags & ~0x001a) > 0) // unknown flags
            Logger2.logError(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ElementFlags.class, flags)}));

        PointF2[] points;
        if ((flags & 0x0800) > 0) {
            // The sizes use long math, so a large count cannot overflow. The need is 12 bytes plus
            // the per-point size times the count. For example, 10 full points need 12 + 80 = 92
            // bytes, so a recordSize of 90 returns without points.
            if (12L + count * 2L > recordSize)
                return data;
            points = PointDeltaCodec.readPoints(count, reader);
        } else if ((flags & 0x4000) > 0) {
            if (12L + count * 4L > recordSize)
                return data;
            points = PointShortCodec.readPoints(count, reader);
        } else {
            if (12L + count * 8L > recordSize)
                return data;
            points = PointCodec.readPoints(count, reader);
        }
        data.setMatrices(points);

        // Each point gets exactly one type byte. The byte is masked to 0..255, so values above 127
        // do not turn negative.
        ValueBase[] types;
        if ((flags & 0x1000) > 0) {
            types = new IntValue[count];
            for (int i = 0; i < types.length; i++) {
                IntValue value = new IntValue();
                value.setValue(reader.readByte() & 0xFF);
                types[i] = value;
            }
        } else {
            types = new NibblePair[count];
            for (int i = 0; i < types.length; i++) {
                NibblePair value = new NibblePair();
                value.setPacked(reader.readByte() & 0xFF);
                types[i] = value;
            }
        }

        // Padding skips forward to the next multiple of 4 in the stream position. At position 1027
        // the excess is 3, so 1 byte is skipped.
        if (isAligned) {
            int excess = (int) (reader.getBaseStream().getPosition() % 4);
            if (excess > 0)
                reader.getBaseStream().seek(4 - excess, 1);
        }
        data.setValues(types);

        return data;
    }

    public static void writePathPoints(FrameData data, BinaryWriter writer, boolean isAligned) {
        if (data.getMatrices() == null)
            return;

        HandleRecordCodec.writeHandle(data.getGeometry(), writer);
        // The count comes from the point array and the type bytes come from the values array, so
        // the two arrays are expected to have the same length.
        writer.writeInt(data.getMatrices().length);
        writer.writeShort(data.getFlags());
        writer.writeShort((short) 0);

        short flags = data.getFlags();
        if ((flags & ~0x001a) > 0) // unknown flags
            Logger2.logError(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ElementFlags.class, flags)}));

        if ((flags & 0x0800) > 0) {
            PointDeltaCodec.writePoints(data.getMatrices(), writer);
        } else if ((flags & 0x4000) > 0) {
            PointShortCodec.writePoints(data.getMatrices(), writer);
        } else {
            PointCodec.writePoints(data.getMatrices(), writer);
        }

        if ((flags & 0x1000) > 0) {
            // The values must be IntValue entries when 0x1000 is set and NibblePair entries
            // otherwise, matching what the reader built.
            IntValue[] t = TypeHelper.cast(data.getValues(), IntValue[].class);
            for (int i = 0; i < t.length; i++) {
                writer.writeByte((byte) t[i].getValue());
            }
        } else {
            NibblePair[] t = TypeHelper.cast(data.getValues(), NibblePair[].class);
            for (int i = 0; i < t.length; i++) {
                writer.writeByte((byte) t[i].getPacked());
            }
        }

        if (isAligned) {
            // Zero bytes pad the output to a multiple of 4, matching the bytes the reader skips.
            int excess = (int) (writer.getBaseStream().getPosition() % 4L);
            if (excess > 0)
                writer.writeBytes(new byte[4 - excess]);
        }
    }
}
