/*
 * Collects pixel data through a deflate stream into an in-memory buffer and, on finish, copies the
 * compressed bytes to the PNG data stream as a series of chunks. Callers write every buffer first
 * and then call finish once. finish disposes both the deflater and the buffer, and neither is
 * recreated, so one instance serves one image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.ChunkWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngDataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

class DeflateStreamWriter implements PixelDataWriter {
    /**
     * Upper bound on the data length of each emitted chunk; 70000 deflated bytes become chunks of
     * 32767, 32767 and 4466 bytes.
     */
    private static final int chunkSize = 32767;
    private final PngDataStream target;
    private DeflateStream deflater;
    private MemoryStream2 buffer;

    public DeflateStreamWriter(PngDataStream target, int compressionLevel) {

        this.target = target;
        this.buffer = new MemoryStream2();
        // Output goes to the memory buffer, not to target; nothing reaches target until finish.
        deflater = new DeflateStream(buffer, compressionLevel, true, true);
    }

    public void finish() {
        // Finish deflating stream.
        deflater.dispose();

        // Copy deflated data to target stream.
        buffer.seek(0L, 0);
        byte[] chunk = MemoryUtils.allocateBytes(chunkSize);
        int chunkLen;
        byte[] tempBuff;
        while ((chunkLen = buffer.read(chunk, 0, chunk.length)) > 0) {
            // A read may fill only part of chunk, so exactly chunkLen bytes are copied into a
            // right-sized array before becoming chunk data.
            tempBuff = new byte[chunkLen];
            System.arraycopy(chunk, 0, tempBuff, 0, chunkLen);
            ChunkWriter chunkWriter = new ChunkWriter();
            chunkWriter.setData(tempBuff);
            chunkWriter.writeTo(target);
        }

        buffer.dispose();
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        // Here buffer is the parameter, which shadows the field; the whole array is deflated, and
        // the region and points are ignored.
        deflater.write(buffer, 0, buffer.length);
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint, LoadOptions2 options) {
        // Not supported yet.
        throw new NotImplementedException();
    }
}
