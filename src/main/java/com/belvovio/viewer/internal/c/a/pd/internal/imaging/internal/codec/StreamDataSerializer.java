package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.StreamData;

/**
 * Helpers to read and write StreamData objects.
 */
public final class StreamDataSerializer {

    /**
     * Read a StreamData object.
     *
     * @param reader The reader.
     * @return A StreamData object.
     */
    public static StreamData readStreamData(BinaryReader reader) {
        StreamData streamData = new StreamData();
        // The Int32 size prefix is read before the path and handed to the path codec as its size
        // argument.
        streamData.setPath(PathObjectCodec.readPathObject(reader, true, reader.readInt32()));
        return streamData;
    }

    /**
     * Write a StreamData object.
     *
     * @param streamData The StreamData object.
     * @param writer     The writer.
     */
    public static void writeStreamData(StreamData streamData, BinaryWriter writer) {
        // The prefix here is the length of the path's data array, written directly without
        // buffering. The reader passes it on as the size argument.
        writer.writeInt32(streamData.getPath().getData().length);
        PathObjectCodec.writePathObject(streamData.getPath(), writer, true);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private StreamDataSerializer() {
        // Do nothing.
    }
}
