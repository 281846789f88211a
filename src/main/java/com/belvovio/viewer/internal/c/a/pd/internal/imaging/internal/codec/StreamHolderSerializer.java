package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.StreamHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Helpers to read and write StreamHolder objects.
 */
public final class StreamHolderSerializer {

    /**
     * Read a StreamHolder object.
     *
     * @param reader The reader.
     * @return A StreamHolder object.
     */
    public static StreamHolder readStreamHolder(BinaryReader reader) {
        StreamHolder holder = new StreamHolder();
        // The size prefix is passed to the path codec as read from the stream. It is not checked
        // here.
        int size = reader.readInt32();
        holder.setPath(PathObjectCodec.readPathObject(reader, true, size));
        return holder;
    }

    /**
     * Write a StreamHolder object.
     *
     * @param holder The StreamHolder object.
     * @param writer The writer.
     */
    public static void writeStreamHolder(StreamHolder holder, BinaryWriter writer) {
        MemoryStream2 memoryStream = new MemoryStream2();

        try {
            BinaryWriter innerWriter = new BinaryWriter(memoryStream);

            try {
                // The path is encoded into a memory buffer first so its exact length can be
                // written before its bytes.
                PathObjectCodec.writePathObject(holder.getPath(), innerWriter, true);
                writer.writeInt32((int) memoryStream.getLength());
                writer.write(memoryStream.toArray());
            } finally {
                // The inner writer is disposed first and the buffer afterwards, even if encoding
                // throws.
                innerWriter.dispose();
            }
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private StreamHolderSerializer() {
        // Do nothing.
    }
}
