/*
 * Writes TIFF pixel data as a series of separately deflated chunks. The first write call creates a
 * scanline writer and a ChunkSinkAdapter wrapping a ChunkWriter. Later calls reuse both, so the
 * sink and raster settings given on later calls are not used. The scanline writer sends bytes and
 * progress values to the adapter. The adapter counts progress down per chunk, and when a chunk's
 * count reaches exactly zero the ChunkWriter deflates its buffer and passes the bytes on to the
 * outer sink.
 */
package com.belvovio.viewer.internal.core.lib.system.components.rawloader;

import com.belvovio.viewer.internal.codec.lzw.DeflateOutputStream;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.core.lib.system.components.sinks.Completable;
import com.belvovio.viewer.internal.core.lib.system.components.sinks.FlushableSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CompressedRawLoader extends TiffPixelWriter {
    private final boolean compressed;
    /**
     * Created together with loader on the first write and shared by every later write.
     */
    private ChunkSinkAdapter chunkSink;
    private int writePos;
    private int rowCount;
    private int columnCount;
    private ScanlineWriter loader;
    /**
     * Deflate level handed to every ChunkWriter; nothing in this class changes it.
     */
    private int compressionLevel = 6;

    public CompressedRawLoader(TiffOptions2 options, int width, int height, boolean compressed) {
        super(options, width, height);
        this.compressed = compressed;
    }

    public final void setWritePos(int value) {
        this.writePos = value;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final void setColumnCount(int value) {
        this.columnCount = value;
    }

    /**
     * On the first call, chunkWriter.initStream opens a stream before the adapter is built, and
     * the adapter's constructor opens another through onComplete.
     */
    @Override
    public void write(int[] pixels, IntRect rect, FlushableSink sink) {
        if (this.loader == null) {
            int bitsPerPixel = getBitsPerPixel();
            this.loader = TiffPixelWriter.createWriter(getOptions(), getWidth(), getHeight(), bitsPerPixel);
            ChunkWriter chunkWriter = new ChunkWriter(bitsPerPixel, sink, this.compressionLevel, this.compressed);
            chunkWriter.initStream();
            this.chunkSink = new ChunkSinkAdapter(chunkWriter, getHeight(), bitsPerPixel);
        }
        this.loader.writeInts(pixels, this.chunkSink);
    }

    /**
     * Same lazy setup as the int overload, except the writer is created with rasterSettings from
     * this first call.
     */
    @Override
    public void write(byte[] data, IntRect rect, FlushableSink sink, RasterSettings rasterSettings) {
        if (this.loader == null) {
            int bitsPerPixel = getBitsPerPixel();
            this.loader = createWriter(getOptions(), getWidth(), getHeight(), getBitsPerPixel(), rasterSettings);
            ChunkWriter chunkWriter = new ChunkWriter(bitsPerPixel, sink, this.compressionLevel, this.compressed);
            chunkWriter.initStream();
            this.chunkSink = new ChunkSinkAdapter(chunkWriter, getHeight(), getBitsPerPixel());
        }
        this.loader.writeBytes(data, this.chunkSink);
    }

    /**
     * Splits the image into chunks sized by the bitsPerPixel value. Each chunk is counted down by
     * the values passed to setLevel. flush counts down a full chunk size in one step.
     */
    private static class ChunkSinkAdapter implements Completable, FlushableSink {
        private final ChunkWriter chunkWriter;
        private int bitsPerPixel;
        private int remainingHeight;
        private int remainingInChunk;
        private final int initialBitsPerPixel;
        private final int height;

        public ChunkSinkAdapter(ChunkWriter chunkWriter, int height, int bitsPerPixel) {
            this.initialBitsPerPixel = bitsPerPixel;
            this.chunkWriter = chunkWriter;
            this.height = height;
            // Sets the counters and opens the first deflate stream, so writeBytes can be called
            // right after construction.
            onComplete();
        }

        @Override
        public final void flush() {
            setLevel(this.bitsPerPixel);
        }

        @Override
        public final void setLevel(int value) {
            // Only an exact hit of zero ends a chunk. A decrement that passes below zero leaves
            // remainingInChunk negative and flushes nothing.
            this.remainingInChunk -= value;
            // When the current chunk is full, emit it and start the next one if rows remain.
            if (this.remainingInChunk == 0) {
                // The last chunk may be shorter. With height 10 and bitsPerPixel 4, and one unit
                // per row, chunks of 4, 4 and 2 are flushed.
                int minInt = MathUtils.minInt(this.bitsPerPixel, this.remainingHeight);
                this.chunkWriter.flushChunk(minInt);
                this.remainingHeight -= minInt;
                // A new stream is opened only while rows remain, so after the last chunk no
                // further writes are expected until onComplete.
                if (this.remainingHeight > 0) {
                    this.remainingInChunk = MathUtils.minInt(this.bitsPerPixel, this.remainingHeight);
                    this.chunkWriter.initStream();
                }
            }
        }

        @Override
        public final void writeBytes(byte[] data, int length) {
            this.chunkWriter.writeBytes(data, length);
        }

        /**
         * Restores all counters from the values given at construction and opens a fresh stream, so
         * the adapter can start over from the top of the image.
         */
        @Override
        public final void onComplete() {
            this.bitsPerPixel = this.initialBitsPerPixel;
            this.remainingHeight = this.height;
            this.remainingInChunk = MathUtils.minInt(this.bitsPerPixel, this.remainingHeight);
            this.chunkWriter.initStream();
        }
    }

    /**
     * Compresses one chunk at a time into an in-memory buffer and forwards the finished bytes to
     * the sink. initStream must be called before writeBytes or flushChunk, since both use the
     * deflater it creates.
     */
    private static class ChunkWriter {
        private final int chunkIndex;
        private final FlushableSink sink;
        private final int level;
        private BufferStream output;
        private DeflateOutputStream deflater;
        private final boolean compressed;

        public ChunkWriter(int chunkIndex, FlushableSink sink, int level, boolean compressed) {
            this.chunkIndex = chunkIndex;
            this.sink = sink;
            this.level = level;
            this.compressed = compressed;
        }

        public final void initStream() {
            this.output = new BufferStream();
            // level and compressed are passed straight to the deflate stream for every chunk.
            this.deflater = new DeflateOutputStream(this.output, this.level, this.compressed, false);
        }

        public final void flushChunk(int value) {
            // The deflater is flushed and disposed before the buffer is read, so all compressed
            // bytes are in output when toArray runs.
            this.deflater.flush();
            this.deflater.dispose();
            byte[] array = this.output.toArray();
            this.sink.writeBytes(array, array.length);
            // The sink receives the chunk's bytes first and then the row count flushed.
            this.sink.setLevel(value);
        }

        public final void writeBytes(byte[] data, int length) {
            this.deflater.write(data, 0, length);
        }
    }
}
