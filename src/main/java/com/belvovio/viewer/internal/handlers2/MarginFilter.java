/*
 * Fills a ConnectorRecord built from slot 0 with two points and an offset, read from the stream in
 * that order, then stores it back in slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.ConnectorRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class MarginFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ConnectorRecord cn = new ConnectorRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Each point is the start point of a full quad read, so both quads are consumed from the
        // stream even though only their start points are kept.
        cn.setFirstPoint(QuadReader.readQuad(reader).getStartPoint());
        cn.setSecondPoint(QuadReader.readQuad(reader).getStartPoint());
        cn.setOffset(reader.readInt32());
        record[0] = cn;
        return true;
    }
}
