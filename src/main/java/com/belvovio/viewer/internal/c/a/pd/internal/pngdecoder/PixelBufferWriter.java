package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.DataChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.zlib.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Pixel buffer writer. Compresses incoming pixel rows into a buffer and writes them out as data chunks.
 */
class PixelBufferWriter implements ImageDecoder {
    private static final int CHUNK_SIZE = 32767;
    private final BigEndianWriter outputTarget;
    private Stream compressor;
    private MemoryStream2 buffer;

    /**
     * Initializes a new instance of the {@link PixelBufferWriter} class.
     *
     * @param target Target writer.
     * @param level  Compression level passed to the deflate stream.
     */
    public PixelBufferWriter(BigEndianWriter target, int level) {
        this.outputTarget = target;
        this.buffer = new MemoryStream2();
        this.compressor = new DeflateStream(this.buffer, 0, level, true);
    }

    /**
     * Closes the compressor and writes the compressed data to the target as data chunks.
     */
    public void flushChunks() {
        this.compressor.dispose();
        this.buffer.seek(0L, 0);
        byte[] buffer = ArrayAllocator.allocate(32767L);

        int bytesRead;
        while ((bytesRead = this.buffer.read(buffer, 0, buffer.length)) > 0) {
            byte[] toWrite = new byte[bytesRead];
            System.arraycopy(buffer, 0, toWrite, 0, bytesRead);
            DataChunk2 chunk = new DataChunk2();
            chunk.setData(toWrite);
            chunk.writeTo(this.outputTarget);
        }

        this.buffer.dispose();
    }

    @Override
    public void decodeBlocks(Rectangle2 area, byte[] scanlines, Point2 stride, Point2 zoom) {
        this.compressor.write(scanlines, 0, scanlines.length);
    }

    @Override
    public void decodeUnsupported(Rectangle2 area, byte[] scanlines, Point2 stride, Point2 zoom, LoadOptions2 loadOptions) {
        throw new NotSupportedException4();
    }
}
