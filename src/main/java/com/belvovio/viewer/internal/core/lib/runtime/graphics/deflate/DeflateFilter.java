/*
 * Compresses every byte array passed to composite into one zlib stream at the given Deflater
 * level. On finish, it writes the compressed result to the image header writer as a series of
 * byte-array chunks. The rectangle and points passed to composite are not used; only src is
 * written. All composite calls must come before the single finish call, since finish closes the
 * deflater stream.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.deflate;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.metafile.chunk.ByteArrayChunk;
import com.belvovio.viewer.internal.drawing9.BufferUtils;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.MetafileFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageHeaderWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateFilter implements Compositor {
    private final ImageHeaderWriter sink;

    private int level;
    private ByteArrayOutputStream compressed;
    private DeflaterOutputStream deflaterStream;

    public DeflateFilter(ImageHeaderWriter sink, int level) {
        this.sink = sink;
        this.level = level;
        this.compressed = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(level);
        this.deflaterStream = new DeflaterOutputStream(this.compressed, deflater);
    }

    public void finish() {
        try {
            deflaterStream.finish();
            deflaterStream.close();
        } catch (IOException e) {
            throw new MetafileFormatException("Could not close DeflaterOutputStream");
        }

        // write the compressed data out in chunks of at most 32767 bytes
        BufferStream stream = new BufferStream(compressed.toByteArray());
        // Reading starts from the beginning. The 32767-byte buffer is reused, so each read is
        // copied into a chunk array sized to the bytes read; 70000 compressed bytes give chunks of
        // 32767, 32767 and 4466.
        stream.seek(0, 0);
        int block = 32767;
        byte[] buffer = BufferUtils.allocateBytes(block);
        int readed = 0;

        while ((readed = stream.read(buffer, 0, buffer.length)) > 0) {
            byte[] chunkData = new byte[readed];
            System.arraycopy(buffer, 0, chunkData, 0, readed);
            ByteArrayChunk chunk = new ByteArrayChunk();
            chunk.setPayload(chunkData);
            chunk.writeTo(this.sink);
        }

        stream.dispose();
    }
    @Override
    public void composite(Rectangle2 rect, byte[] src, Point2 originalPoint, Point2 newPoint) {
        try {
            // An IOException from the deflater stream is rethrown as MetafileFormatException.
            deflaterStream.write(src, 0, src.length);
        } catch (IOException e) {
            throw new MetafileFormatException("Could not write data");
        }
    }
}
