package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.SizedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Helpers to read and write sized blocks.
 */
public final class SizedBlockSerializer {

    /**
     * Read sized block.
     *
     * @param reader The reader.
     * @return A sized block.
     */
    public static SizedBlock readSizedBlock(BinaryReader reader) {
        SizedBlock sizedBlock = new SizedBlock();
        int sz = reader.readInt32();
        // This position marks where the envelope starts, so the bytes the envelope consumes can be
        // compared with the declared size.
        long pos = reader.getBaseStream().getPosition();
        sizedBlock.setEnvelope(ObjectEnvelopeSerializer.readObjectEnvelope(reader));

        // The envelope must not use more than the declared number of bytes.
        int readed = (int) (reader.getBaseStream().getPosition() - pos);
        if (readed > sz) {
            throw new ImagingException("Readed more bytes than the object size.");
        }
        // Bytes of the declared size that the envelope left unread are skipped.
        reader.getBaseStream().seek(sz - readed, 1);

        return sizedBlock;
    }

    /**
     * Write sized block.
     *
     * @param block  The sized block.
     * @param writer The writer.
     */
    public static void writeSizedBlock(SizedBlock block, BinaryWriter writer) {
        // The envelope is first written to a memory buffer so its byte length is known, because
        // the size prefix must come before the data.
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter innerWriter = new BinaryWriter(memoryStream);

        try {
            ObjectEnvelopeSerializer.writeObjectEnvelope(block.getEnvelope(), innerWriter);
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
    private SizedBlockSerializer() {
        // Do nothing.
    }
}
