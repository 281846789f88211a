package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.Segment;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PairCodec {
    public static Segment readPair(int length, InputStreamReader2 accessor) {
        Segment pair = new Segment();
        pair.setStart(HeaderSerializer.readHeader(accessor));
        pair.setEnd(HeaderSerializer.readHeader(accessor));
        // The weight comes from the caller's length, not the stream, and writePair never writes it
        // back.
        pair.setWeight(length);
        return pair;
    }

    public static void writePair(Segment pair, BinaryWriter writer) {
        HeaderSerializer.writeHeader(pair.getStart(), writer);
        HeaderSerializer.writeHeader(pair.getEnd(), writer);
    }
}
