/*
 * Collects the filtered bytes passed to render and deflates them into an in-memory buffer. On
 * finish it splits the compressed result into IDAT chunks on the output. finish must come after
 * the last render, because it closes the deflater and releases the buffer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.encoding;

import com.belvovio.viewer.internal.imaging.engine.port.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.imaging.engine.port.internal.png2.PngOutputStream;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.DataChunk2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

class IdatWriter implements RowRenderer {
    private ByteStream deflater;
    private final PngOutputStream output;
    private MemoryStream2 buffer;

    public IdatWriter(PngOutputStream output, int encoding) {
        this.output = output;
        buffer = new MemoryStream2();
        deflater = new DeflateStream(buffer, 0, encoding, true);
    }

    public void finish() {
        // The deflater is disposed first, so the compressed stream is closed before the buffer is
        // read back.
        deflater.dispose();

        buffer.seek(0L, 0);
        // Chunks hold at most 32767 bytes, so 70000 compressed bytes become IDAT chunks of 32767,
        // 32767 and 4466 bytes; an empty buffer writes no chunk.
        byte[] chunkData = BufferUtils.allocate(32767L);
        int chunkSize;
        while ((chunkSize = buffer.read(chunkData, 0, chunkData.length)) > 0) {
            // The bytes are copied to an exact-size array because the read buffer is reused and
            // may be only partly filled.
            byte[] chunkContent = new byte[chunkSize];
            System.arraycopy(chunkData, 0, chunkContent, 0, chunkSize);

            DataChunk2 chunk = new DataChunk2();
            chunk.setData(chunkContent);
            chunk.writeTo(output);
        }

        buffer.dispose();
    }

    @Override
    public void render(Rectangle2 payload, byte[] image, Point2 imgSize, Point2 start) {
        // The geometry arguments are ignored; the whole array is deflated in the order it arrives.
        deflater.write(image, 0, image.length);
    }
}
