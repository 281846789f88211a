/*
 * Converts a group's point list to and from a stream as a 32-bit count followed by point data
 * handled by PathPointsCodec.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.Content2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ListCodec {
    public static Content2 readGroup(InputStreamReader2 reader) {
        Content2 group = new Content2();
        // The count is read before readPathPoints runs, because Java evaluates the arguments
        // before making the call.
        group.setContent(PathPointsCodec.readPathPoints(reader, true, reader.readInt32()));
        return group;
    }

    public static void writeGroup(Content2 group, BinaryWriter writer) {
        writer.writeInt(group.getContent().getPoints().length);
        PathPointsCodec.writePathPoints(group.getContent(), writer, true);
    }
}
