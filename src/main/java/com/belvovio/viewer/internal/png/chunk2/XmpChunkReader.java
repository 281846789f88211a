/*
 * Reads iTXt chunks. When the data starts with the XMP keyword, it reads the header bytes and
 * returns the rest as an XMP packet. Otherwise it returns an empty TextChunk and drops the chunk's
 * content. The data is copied into a memory stream that is disposed on every exit path.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.drawing.imaging.util.io.MemoryStream;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.TextChunk;
import com.belvovio.viewer.internal.png.model.XmpChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

public class XmpChunkReader extends ChunkReader {

    /**
     * The key is 17 characters long, and exactly that many are read and compared.
     */
    private static final String XMP_KEY = "XML:com.adobe.xmp";

    @Override
    public int getType() {
        // iTXt
        return 1767135348;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        BinaryReader reader = new BinaryReader(Encoding2.getDefault());
        byte[] rawData = new byte[chunkLength];
        stream.read(rawData, 0, rawData.length);
        MemoryStream baseStream = new MemoryStream(rawData);
        try
        {
            if(XMP_KEY.equals(reader.readString(baseStream, XMP_KEY.length()))) {
                XmpChunk xmpChunk = new XmpChunk();
                // Skip the separator after the keyword
                BinaryReader.readByte(baseStream);
                xmpChunk.setCompressionFlag(BinaryReader.readByte(baseStream));
                xmpChunk.setCompressionMethod(BinaryReader.readByte(baseStream));
                // Skip the separators of the language tag and the translated keyword
                BinaryReader.readByte(baseStream);
                BinaryReader.readByte(baseStream);
                // The packet length is chunkLength minus 22: the 17 keyword bytes plus the
                // separator, flag, method and two separators. For example, a 122-byte chunk yields
                // 100 packet bytes. This holds only when the language tag and the translated
                // keyword are both empty.
                xmpChunk.setXmpPacket(reader.readString(baseStream, chunkLength - XMP_KEY.length() - 5));

                return xmpChunk;
            } else {
                return new TextChunk();
            }
        }
        finally
        {
            // Runs after either return and on exceptions, so the memory stream is always disposed.
            baseStream.dispose();
        }
    }
}
