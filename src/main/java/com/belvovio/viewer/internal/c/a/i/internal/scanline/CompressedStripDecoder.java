/*
 * Converts integer pixel rasters into a compressed byte stream for a destination. The first
 * readIntRaster call builds a pixel writer from the loader's options. It also builds a
 * TempBufferSink, which compresses incoming bytes through GzipOutputStream into memory or a temp
 * file, and wraps that buffer in a CompressedRowSink. Each call then pushes pixels through the
 * writer into that sink. When the buffer's finish runs, the compressed bytes are read back and
 * handed to the destination, followed by the completed row count. Byte rasters are not supported,
 * and releaseResources tears down both the writer and the sink.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.StripBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.compression.GzipOutputStream;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ObjectReleaser;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.rastersink.AbstractRasterSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.streams.StreamWrapper;
import com.belvovio.viewer.internal.c.a.i.internal.stream.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class CompressedStripDecoder extends TiffRasterLoader {
    /**
     * Passed to TempBufferSink as its compression level, so every buffer this decoder builds uses
     * this same value.
     */
    private static final int CHUNK_LIMIT = 6;

    /**
     * Forwarded as TempBufferSink's gzipFormat flag, which is handed on to GzipOutputStream.
     */
    private final boolean compressed;

    /**
     * These tile fields are only stored and returned by the accessors below; nothing else in this
     * class reads them.
     */
    private int tileWidth;
    private int tileHeight;
    private int tileDepth;
    private TiffPixelWriter tiler;
    private CompressedRowSink sink;

    public CompressedStripDecoder(TiffImageOptions options, int width, int height, boolean compressed) {
        super(options, width, height);
        this.compressed = compressed;
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    public void setTileWidth(int value) {
        this.tileWidth = value;
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public void setTileHeight(int value) {
        this.tileHeight = value;
    }

    public int getTileDepth() {
        return this.tileDepth;
    }

    public void setTileDepth(int value) {
        this.tileDepth = value;
    }

    @Override
    public void readIntRaster(int[] sourceData, Rectangle2 targetRegion, Comparison target) {
        // Built once: the destination, options and sizes seen on the first call are fixed into the
        // writer and buffer. A later call's target argument is therefore ignored until
        // releaseResources clears the writer.
        if (this.tiler == null) {
            TiffImageOptions options = getOptions();
            this.tiler = createLoader(options, getImageWidth(), getImageHeight(), getDataSink());
            TempBufferSink buffer = new TempBufferSink(target, CHUNK_LIMIT, this.compressed, getDataSink());
            // prepare must run before the sink receives bytes, since it creates the storage stream
            // and the compressor that processBuffer writes to.
            buffer.prepare();
            this.sink = new CompressedRowSink(buffer, options);
        }

        this.tiler.writePixels(sourceData, targetRegion.copy(), this.sink);
    }

    @Override
    public void readByteRaster(byte[] sourceData, Rectangle2 targetRegion, Comparison target, RawDataSettings2 rawSettings) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        // The writer is released first, then the sink. Both fields are nulled, so a second release
        // does nothing and a later read rebuilds them.
        if (this.tiler != null) {
            this.tiler.dispose();
            this.tiler = null;
        }

        if (this.sink != null) {
            this.sink.dispose();
            this.sink = null;
        }

        super.releaseResources();
    }

    /**
     * Each finishRow call completes one row.
     */
    private static class CompressedRowSink extends AbstractRasterSink<TempBufferSink> {
        public CompressedRowSink(TempBufferSink sink, TiffImageOptions options) {
            super(TypeHelper.castTo(sink, Comparison.class), options);
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }
    }

    /**
     * Collects uncompressed bytes, compresses them into a temporary stream, and replays the
     * compressed result to the wrapped destination when finish is called. Rows are completed only
     * through finish(count); its own finishRow and finishRows throw.
     */
    private static class TempBufferSink implements StripBuffer, Disposable, Comparison {
        private final Comparison sink;
        private final MemoryManager memoryManager;
        private final int compressionLevel;
        private final boolean gzipFormat;
        private OffsetStream offsetStream;
        private GzipOutputStream gzipStream;
        private ObjectReleaser releaser;

        public TempBufferSink(Comparison sink, int compressionLevel, boolean gzipFormat, MemoryManager memoryManager) {
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.gzipFormat = gzipFormat;
            this.memoryManager = memoryManager;
        }

        // Unwraps nested stream wrappers down to the underlying storage stream.
        private Stream2 currentTarget() {
            Stream2 target = offsetStream.getBaseStream();
            while (target instanceof StreamWrapper) {
                target = ((StreamWrapper) target).getInnerStream();
            }
            return target;
        }

        @Override
        public void prepare() {
            String tempFileName = FontUtils.combine(FontUtils.getTempDirectory(), FontUtils.getRandomFileName());
            // Releasing the previous stream first lets prepare be called again, discarding
            // whatever an earlier cycle had buffered.
            if (releaser != null) {
                releaser.release();
            }
            // Storage is a temp file when the memory manager asks for temp files, otherwise an
            // in-memory stream. The random temp name is used only in the first case.
            offsetStream = new OffsetStream(memoryManager.useTempFiles()
                    ? new TempFileStream(tempFileName)
                    : new MemoryStream2(),
                    true
            );
            releaser = new ObjectReleaser(offsetStream);
            // The compressor writes straight to the unwrapped storage stream, not through the
            // OffsetStream. finish later inspects that same unwrapped stream to decide how to read
            // the data back.
            gzipStream = new GzipOutputStream(currentTarget(), compressionLevel, gzipFormat, false);
        }

        @Override
        public void finish(int count) {
            // Flushing and disposing the compressor completes the compressed data before it is
            // read back. Afterwards processBuffer has no open compressor until prepare runs again.
            gzipStream.flush();
            gzipStream.dispose();

            Stream2 target = currentTarget();
            // In-memory storage is forwarded as one array covering its full length.
            if (target instanceof MemoryStream2) {
                byte[] buffer = ((MemoryStream2) target).toArray();
                sink.processBuffer(buffer, buffer.length);
            } else {
                // A file-backed target is reopened by its path and streamed in chunks. If the
                // target is neither a FileStream2 nor a TempFileStream, no data is forwarded, but
                // the rows are still completed below.
                String path = null;
                if (target instanceof FileStream2) {
                    path = ((FileStream2) target).getName();
                } else if (target instanceof TempFileStream) {
                    path = ((TempFileStream) target).getFileName();
                }

                if (path != null) {
                    Stream2 targetStream = FileUtil.openRead(path);
                    try {
                        // 256 * 340 gives an 87,040-byte read buffer.
                        int bufferSize = 256 * 340;
                        byte[] buffer = new byte[bufferSize];
                        while (true) {
                            int readed = targetStream.read(buffer, 0, buffer.length);
                            // A read of zero or fewer bytes ends the copy; each positive read
                            // forwards exactly that many bytes.
                            if (readed <= 0)
                                break;
                            else
                                sink.processBuffer(buffer, readed);
                        }
                    } finally {
                        // The finally block closes the reader even if the destination throws while
                        // processing a chunk.
                        targetStream.dispose();
                    }
                }
            }
            // The row count reaches the destination only after all compressed bytes have been
            // delivered.
            sink.finishRows(count);
        }

        /**
         * Row completion must come through finish(count); direct row calls are unsupported.
         */
        @Override
        public final void finishRow() {
            throw new NotImplementedException();
        }

        @Override
        public final void finishRows(int count)
        {
            throw new NotImplementedException();
        }

        @Override
        public void processBuffer(byte[] buffer, int count) {
            // Bytes are compressed as they arrive; nothing reaches the destination until finish.
            gzipStream.write(buffer, 0, count);
        }

        @Override
        public final void dispose() {
            // Releases the storage stream registered by the most recent prepare.
            this.releaser.release();
        }
    }
}
