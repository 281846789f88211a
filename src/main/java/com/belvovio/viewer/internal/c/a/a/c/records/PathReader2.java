/*
 * Decodes a path record: version, point count, a flag word and an extra short, then the points in
 * a format picked by the flags, one segment entry per point, and padding to a four-byte boundary.
 * The point count sizes both the point array and the segment array, so each reader consumes
 * exactly that many entries.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.ColorRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.objects.PathSegment;
import com.belvovio.viewer.internal.imaging.engine.core.common.objects.PathSegmentRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.objects.ShapeProperties;
import com.belvovio.viewer.internal.c.a.a.c.ba.ShapeRecord;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.EmfPlusFlags;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;

public class PathReader2 {
    public static ShapeRecord readPath(StreamReader2 reader) {
        ShapeRecord shapeRecord = new ShapeRecord();
        ShapeProperties properties = new ShapeProperties();
        properties.setVersion(reader.readInt());
        shapeRecord.setProperties(properties);
        int pointCount = reader.readInt();
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        // The count is checked against the remaining byte count. With 100 bytes left, a count of
        // 101 or any negative count throws before any array is allocated.
        if (pointCount < 0 || pointCount > remaining) {
            throw new ProcessingException("Invalid EmfPlusPath point count.");
        }
        shapeRecord.setPointCount(pointCount);
        int flags;
        shapeRecord.setFlags((short) (flags = reader.readShort()));
        shapeRecord.setExtra(reader.readShort());
        // flags outside the expected bits
        if ((flags & -27) > 0) {
            DebugLog.log(StringUtils.concat("Damage EmfPlusPath flags = ", EnumBase.formatName(EmfPlusFlags.class, (short) flags)));
        }
        SystemArray points;
        // Bit 2048 takes precedence over 16384; with neither bit set, points are read as float
        // pairs.
        if ((flags & 2048) > 0) {
            points = SystemArray.wrapVector(ShapeArrayReader.readArray(shapeRecord.getPointCount(), reader));
        } else if ((flags & 16384) > 0) {
            points = SystemArray.wrapVector(ShortShapeArrayReader.readArray(shapeRecord.getPointCount(), reader));
        } else {
            points = SystemArray.wrapVector(PointReader.readPointFArray(shapeRecord.getPointCount(), reader));
        }
        shapeRecord.setFill(points);
        PathSegment[] segments;
        // Bit 4096 selects segment records; otherwise each entry is a packed color record. In both
        // cases each entry is decoded from a buffer read per point.
        if ((flags & 4096) > 0) {
            segments = new PathSegmentRecord[shapeRecord.getPointCount()];
            for (int j = 0; j < segments.length; ++j) {
                PathSegmentRecord segment = new PathSegmentRecord();
                segment.setValue(CharFactory.decodeInt(reader.readBuffer(), 6));
                segments[j] = segment;
            }
        } else {
            segments = new ColorRecord[shapeRecord.getPointCount()];
            for (int j = 0; j < segments.length; ++j) {
                ColorRecord color = new ColorRecord();
                color.setPacked(CharFactory.decodeInt(reader.readBuffer(), 6));
                segments[j] = color;
            }
        }
        shapeRecord.setSegments(segments);
        // skip bytes up to the next 4-byte boundary
        final int padding;
        // Subtraction binds before the mask, so position 10 gives (4 - 10) & 3 = 2 bytes, and
        // position 12 gives 0 and reads nothing.
        if ((padding = (0x4 - (int) reader.getStream().getPosition() & 0x3)) > 0) {
            shapeRecord.setPadding(reader.readBytes(padding));
        }
        return shapeRecord;
    }
}
