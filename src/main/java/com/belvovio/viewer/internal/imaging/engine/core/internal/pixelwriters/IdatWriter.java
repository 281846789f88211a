/*
 * Compresses pixel data into image data chunks. Every write feeds its whole data array into a
 * deflater backed by an in-memory buffer. flushChunks then cuts the compressed bytes into chunks
 * attached to the output writer. flushChunks disposes both the deflater and the buffer, so it must
 * follow the last write and can run only once.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.pixelwriters;

import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.deflate2.DeflateStream;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.ImageDataChunk;
import com.belvovio.viewer.internal.imaging.engine.core.internal.sinks.PixelSink;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class IdatWriter implements PixelSink {
    private static final int CHUNK_SIZE = 32767;
    private DeflateStream deflater;
    private final GifStreamWriter output;
    private MemoryStream2 buffer;


    public IdatWriter(GifStreamWriter output, int deflateLevel) {
        this.output = output;
        buffer = new MemoryStream2();
        deflater = new DeflateStream(buffer, deflateLevel, true, true);
    }

    // splits the compressed data into image data chunks
    public void flushChunks() {
        // The deflater is disposed before the buffer is rewound and read back.
        deflater.dispose();
        buffer.seek(0L, 0);

        byte[] bytes = MemoryHelper.allocateBytes(32767L);
        int count = 0;
        while ((count = buffer.read(bytes, 0, bytes.length)) > 0) {
            // Each chunk gets an exact-size copy, so with full reads 70000 compressed bytes give
            // chunks of 32767, 32767 and 4466 bytes.
            byte[] data = new byte[count];
            System.arraycopy(bytes, 0, data, 0, count);
            ImageDataChunk chunk = new ImageDataChunk();
            chunk.setData(data);
            chunk.setSource(output);
        }

        buffer.dispose();
    }

    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end) {
        deflater.write(data, 0, data.length);
    }

    @Override
    public void write(Rectangle2 area, byte[] data, Point2 origin, Point2 end, ProgressInfo progress) {
        throw new NotImplementedException();
    }
}
