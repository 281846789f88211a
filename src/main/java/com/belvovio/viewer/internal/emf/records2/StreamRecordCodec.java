package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.FrameRef;

public final class StreamRecordCodec {

    /**
     * Reads the StreamRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of StreamRecord.
     */
    public static FrameRef readStreamRecord(InputStreamReader2 reader) {
        FrameRef stream = new FrameRef();
        // The leading int is read before the call and passed to readPathPoints. The writer stores
        // the byte length of the encoded points in that int.
        stream.setFrame(PathPointsCodec.readPathPoints(reader, true, reader.readInt()));
        return stream;
    }

    /**
     * Writes the StreamRecord object into specified stream.
     *
     * @param stream The StreamRecord object.
     * @param writer The binary writer.
     */
    public static void writeStreamRecord(FrameRef stream, BinaryWriter writer) {
        ByteStream ms = new ByteStream();
        try {
            BinaryWriter hlpWriter = new BinaryWriter(ms);
            try {
                PathPointsCodec.writePathPoints(stream.getFrame(), hlpWriter, true);
                // The length is taken after encoding so that it covers all the point bytes. It is
                // narrowed to int.
                writer.writeInt((int) ms.getLength());
                writer.writeBytes(ms.toArray());
            } finally {
                hlpWriter.dispose();
            }
        } finally {
            ms.dispose();
        }
    }
}
