package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.WrappedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Helpers to read and write wrapped objects.
 */
public final class WrappedObjectSerializer {

    /**
     * Read wrapped object.
     *
     * @param reader The reader.
     * @return A wrapped object.
     */
    public static WrappedObject readWrappedObject(BinaryReader reader) {
        WrappedObject wrappedObject = new WrappedObject();
        // The length prefix is only skipped here. The envelope's own encoding decides how many
        // bytes are consumed, and no size check is made, unlike readSizedBlock.
        reader.readInt32(); // length, unused value.
        wrappedObject.setEnvelope(ObjectEnvelopeSerializer.readObjectEnvelope(reader));
        return wrappedObject;
    }

    /**
     * Write wrapped object.
     *
     * @param wrappedObject The wrapped object.
     * @param writer        The writer.
     */
    public static void writeWrappedObject(WrappedObject wrappedObject, BinaryWriter writer) {
        // The envelope is buffered first so its byte count can be written ahead of it. The layout
        // is the same as a sized block.
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter innerWriter = new BinaryWriter(memoryStream);

        try {
            ObjectEnvelopeSerializer.writeObjectEnvelope(wrappedObject.getEnvelope(), innerWriter);
        } finally {
            innerWriter.dispose();
        }

        byte[] data = memoryStream.toArray();
        writer.writeInt32(data.length);
        writer.write(data, 0, data.length);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private WrappedObjectSerializer() {
        // Do nothing.
    }
}
