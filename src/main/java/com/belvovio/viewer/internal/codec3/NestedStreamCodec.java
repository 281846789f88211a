/*
 * Stores a path as a length-prefixed block. write serializes the path into a memory buffer first
 * so that its byte length is known and can be written ahead of the bytes. read passes that length
 * to PathCodec and rejects any read that runs past it.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.PathData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class NestedStreamCodec {

    private NestedStreamCodec() {
    }

    public static PathData read(BinaryReader binaryReader) {
        PathData pathData = new PathData();
        int size = binaryReader.readInt();
        // The position is recorded after the length prefix, so the check below compares only the
        // path bytes against size.
        long originalPosition = binaryReader.getBaseStream().getPosition();
        pathData.setPath(PathCodec.readPath(binaryReader, true, size));
        // Only an overrun throws. If the path reader stops early, the stream stays where it
        // stopped and the leftover bytes are not skipped.
        if ((int) (binaryReader.getBaseStream().getPosition() - originalPosition) > size) {
            throw new InvalidStateException("Stream position is out of object bounds.");
        }
        return pathData;
    }

    public static void write(PathData pathData, BinaryWriter binaryWriter) {
        MemoryStream2 memoryStream = new MemoryStream2();
        byte[] data;
        try {
            BinaryWriter nestedStreamWriter = new BinaryWriter(memoryStream);
            try {
                PathCodec.writePath(pathData.getPath(), nestedStreamWriter, true);
            } finally {
                // The nested writer is disposed before the buffer is copied out, and the stream
                // itself is disposed last, in the outer finally.
                nestedStreamWriter.dispose();
            }
            data = memoryStream.toArray();
        } finally {
            memoryStream.dispose();
        }
        // The length prefix is the exact size of the buffered path, which read later uses as its
        // limit.
        binaryWriter.writeInt(data.length);
        binaryWriter.write(data, 0, data.length);
    }

}
