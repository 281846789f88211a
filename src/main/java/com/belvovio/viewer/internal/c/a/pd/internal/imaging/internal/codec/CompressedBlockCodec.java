/*
 * Reads and writes a path object preceded by its int32 byte length. Reading passes the length to
 * PathObjectCodec, then checks that no more than that many bytes were consumed. Writing first
 * serializes the path object into an in-memory stream so its length is known, then writes the
 * length followed by those bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageRecordBody;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Compressed-block codec: a length-prefixed nested path-object stream.
 */
public final class CompressedBlockCodec {

    /**
     * Reads a compressed block.
     */
    public static ImageRecordBody readCompressedBlock(BinaryReader reader) {

        ImageRecordBody dataBlock = new ImageRecordBody();
        int length = reader.readInt32();
        // Position after the length prefix, so the check below measures only the nested object's
        // bytes.
        long offset = reader.getBaseStream().getPosition();
        dataBlock.setPathObject(PathObjectCodec.readPathObject(reader, true, length));

        // Only over-reading fails; if fewer than length bytes are consumed, the remaining bytes
        // stay in the stream.
        if ((int) (reader.getBaseStream().getPosition() - offset) > length) {
            throw new ImagingException("Stream position is out of object bounds.");
        }

        return dataBlock;
    }

    /**
     * Writes a compressed block: the nested record is buffered, then emitted with a length prefix.
     */
    public static void writeCompressedBlock(ImageRecordBody record, BinaryWriter writer) {

        // Serialize inner object with all its children
        MemoryStream2 compressionStream = new MemoryStream2();
        byte[] compresseBytes;
        try {
            // A separate writer over the memory stream collects the nested bytes, because the
            // length prefix can only be written once they are all known.
            BinaryWriter compressionWriter = new BinaryWriter(compressionStream);
            try {
                PathObjectCodec.writePathObject(record.getPathObject(), compressionWriter, true);
            } finally {
                // The inner writer is disposed in a finally block before toArray is taken, even if
                // serialization throws.
                compressionWriter.dispose();
            }

            compresseBytes = compressionStream.toArray();
        } finally {
            // The memory stream is disposed on every path, after its bytes have been copied out.
            compressionStream.dispose();
        }

        // Write length and buffered data
        writer.writeInt32(compresseBytes.length);
        // Emits exactly the buffered bytes, so the prefix equals the length readCompressedBlock
        // will pass on.
        writer.write(compresseBytes, 0, compresseBytes.length);
    }

    private CompressedBlockCodec() {
    }
}
