/*
 * Decodes a path record into a ParseState: an offset pair, a level and, from version 600, a second
 * pair plus a point list with one flag byte per point. Versions below 600 read no points and set
 * the second pair to zero. The skips between fields differ by version range, so each branch must
 * consume exactly its own layout before the shared setters at the end run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.types.CdrPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.state.ParseState;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * 路径记录处理器
 */
public class PathRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final ParseState parseState = TypeHelper.cast(record, ParseState.class);
        if (parseState == null) {
            return;
        }
        final Stream2 stream = reader.getStream();
        double dx, dy, flx, fly;
        int level;
        if (decoder.getVersion() < 600) {
            dx = reader.readUnits(decoder.getStride());
            dy = reader.readUnits(decoder.getStride());
            flx = 0;
            fly = 0;
            if (decoder.getVersion() < 400) {
                stream.seek(2, 1);
            }
            stream.seek(8, 1);
            level = reader.readSizedIntAlt(decoder.getStride());
            stream.seek(20, 1);
        } else {
            dx = reader.readUnits(decoder.getStride());
            dy = reader.readUnits(decoder.getStride());
            flx = reader.readUnits(decoder.getStride());
            fly = reader.readUnits(decoder.getStride());
            stream.seek(16, 1);
            stream.seek(16, 1);
            level = reader.readSizedIntAlt(decoder.getStride());
            if (decoder.getVersion() < 800) {
                stream.seek(8, 1);
            } else if (decoder.getVersion() < 900) {
                stream.seek(12, 1);
            } else {
                stream.seek(20, 1);
            }
            final short pointCount = reader.readShort();
            stream.seek(2, 1);
            // Each point needs two coordinates of 2 bytes at stride 16 or 4 bytes otherwise, plus
            // one flag byte, so 5 or 9 bytes.
            final short pointBytes = (short) (2 * ((decoder.getStride() == 16) ? 2 : 4) + 1);
            // The count is capped by the bytes left. For example, 10 points at stride 32 with 50
            // bytes left keep 50 / 9 = 5. A negative short becomes 0 below.
            int availBytes = (int) (pointCount > reader.getAvailableBytes() / pointBytes ? reader.getAvailableBytes() / pointBytes : pointCount);
            if (availBytes < 0) {
                availBytes = 0;
            }
            final CdrPoint[] points = new CdrPoint[availBytes];
            final byte[] data = new byte[availBytes];
            // All coordinates are stored before all flag bytes, so the two loops must stay in this
            // order.
            for (int i = 0; i < availBytes; i++) {
                final CdrPoint p = new CdrPoint(reader.readUnits(decoder.getStride()), reader.readUnits(decoder.getStride()));
                points[i] = p;
            }
            for (int i = 0; i < availBytes; i++) {
                data[i] = reader.readByte();
            }
            parseState.setPoints(points);
            parseState.setData(data);
        }
        // level, transform and clip are set in both branches; only the 600+ branch sets points and
        // data.
        parseState.setLevel(level);
        final CdrPoint p2 = new CdrPoint(dx, dy);
        parseState.setTransform(p2);
        final CdrPoint p3 = new CdrPoint(flx, fly);
        parseState.setClip(p3);
    }
}
