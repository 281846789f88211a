/*
 * Reads and writes a path wrapped in a record. On read, the leading int is passed as the size
 * limit for the point data, and the path is always treated as four-byte aligned.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.FrameLink;

public final class PathRecordCodec {
    public static FrameLink readPathRecord(InputStreamReader2 reader) {
        FrameLink data = new FrameLink();
        data.setFrame(PathPointsCodec.readPathPoints(reader, true, reader.readInt()));
        return data;
    }

    public static void writePathRecord(FrameLink data, BinaryWriter writer) {
        writer.writeInt(data.getFrame().getMatrices().length);
        PathPointsCodec.writePathPoints(data.getFrame(), writer, true);
    }
}
