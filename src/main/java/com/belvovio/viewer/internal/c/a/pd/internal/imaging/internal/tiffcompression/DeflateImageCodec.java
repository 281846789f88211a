/*
 * Compresses pixel rows with deflate, using a separate stream for each strip. The first
 * decodeToInts call builds a row step from createDecodeStep and wires it to a RowCountingSink,
 * which forwards row bytes into a DeflateStreamSink and counts reported rows. When a strip's rows
 * are done, the deflate stream is flushed and its bytes are copied to the ScanlineSink, and a new
 * stream starts for the next strip. Compressed data is buffered in memory, or in a temporary file
 * when the memory manager reports a limit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cleanup.StreamDisposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.RowSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.StreamWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tempfiles.TempFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class DeflateImageCodec extends StripDecoder {

    /**
     * Passed to DeflateStreamSink as the deflate compression level.
     */
    private static final int defaultBufferSize = 6;

    /**
     * Passed on to the deflate stream as its leaveOpen argument.
     */
    private final boolean predictor;
    private int predictor2;
    private StripDecodeStep rowEncoder;
    private int colorCount;
    private int bitDepth;
    private DeflateImageCodec.RowCountingSink deflateSink;

    public DeflateImageCodec(TiffOptions2 options, int width, int height, boolean predictor) {
        super(options, width, height);
        this.predictor = predictor;
    }

    public int getPredictor() {
        return predictor2;
    }

    public void setPredictor(int predictor) {
        predictor2 = predictor;
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    @Override
    public void decodeToInts(int[] pixels, Rectangle2 rect, ScanlineSink sink) {
        // Built once, on the first call; the sink given then receives all later output.
        if (rowEncoder == null) {
            int stripRows = getStripRows();
            rowEncoder = createDecodeStep(getOptions(), getWidth(), getHeight(), stripRows, getColorMap());
            // getColorMap() is the value passed as the memory manager.
            DeflateStreamSink stream = new DeflateStreamSink(sink, defaultBufferSize, predictor, getColorMap());
            stream.initialize();
            deflateSink = new RowCountingSink(stream, getHeight(), stripRows);
        }

        rowEncoder.decodeRows(pixels, deflateSink);
    }

    @Override
    protected void releaseResources() {
        if (rowEncoder != null) {
            rowEncoder.dispose();
            rowEncoder = null;
        }

        if (deflateSink != null) {
            deflateSink.dispose();
            deflateSink = null;
        }

        super.releaseResources();
    }

    @Override
    public void decodeToBytes(byte[] bytes, Rectangle2 rect, ScanlineSink sink, RawDataSettings2 settings) {
        throw new NotImplementedException();
    }

    private static class DeflateStreamSink implements Disposable {
        private final ScanlineSink sink;
        private final MemoryManager memoryManager;
        private final int compressionLevel;
        private final boolean leaveOpen;
        private OffsetStream offsetStream;
        private DeflateStream deflateStream;
        private StreamDisposer streamDisposer;

        public DeflateStreamSink(ScanlineSink sink, int compressionLevel, boolean leaveOpen, MemoryManager memoryManager) {
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.leaveOpen = leaveOpen;
            this.memoryManager = memoryManager;
        }

        /**
         * Peels StreamWrapper layers off the offset stream's base, so the deflate stream writes to
         * the innermost stream and finish can tell memory from file by its type.
         */
        private Stream2 unwrapTerminal() {
            Stream2 s = offsetStream.getBaseStream();
            while (s instanceof StreamWrapper) {
                s = ((StreamWrapper) s).getInnerStream();
            }

            return s;
        }

        /**
         * Closes the previous strip's buffer first, so each strip starts empty; calling this
         * before finish drops data already written.
         */
        public void initialize() {
            if (streamDisposer != null) {
                streamDisposer.closeStream();
            }

            // buffer into a temporary file when memory is limited
            offsetStream = new OffsetStream(memoryManager.isMemoryLimited() ? new TempFileStream(PathUtils2.getTempFileName()) : new MemoryStream2(), true);
            streamDisposer = new StreamDisposer(offsetStream);
            deflateStream = new DeflateStream(unwrapTerminal(), compressionLevel, leaveOpen, false);
        }

        public void finish(int rows) {
            // Flushing and disposing first completes the deflate data before the buffer is read.
            deflateStream.flush();
            deflateStream.dispose();

            Stream2 s = unwrapTerminal();
            if (s instanceof MemoryStream2) {
                byte[] bytes = ((MemoryStream2) s).toArray();
                sink.processBuffer(bytes, bytes.length);
            } else {
                // File buffers are reopened by name and copied in 87040-byte chunks; a terminal
                // stream of any other type sends no bytes, but finishRows is still reported.
                String fileName = null;
                if (s instanceof FileStream2) {
                    fileName = ((FileStream2) s).getPath();
                } else if (s instanceof TempFileStream) {
                    fileName = ((TempFileStream) s).getFileName();
                }

                if (fileName != null) {
                    Stream2 r = FileUtils.openStream(fileName);
                    try {
                        byte[] buffer = new byte[87040];
                        int bytes;
                        while ((bytes = r.read(buffer, 0, buffer.length)) > 0) {
                            sink.processBuffer(buffer, bytes);
                        }
                    } finally {
                        r.dispose();
                    }
                }
            }

            sink.finishRows(rows);
        }

        public void write(byte[] buffer, int bufferLen) {
            deflateStream.write(buffer, 0, bufferLen);
        }

        @Override
        public final void dispose() {
            streamDisposer.closeStream();
        }
    }

    private static class RowCountingSink implements RowSink, ScanlineSink, Disposable {
        private final DeflateStreamSink stream;
        private final int stripRows;
        private final int height;

        private int currentStripRows;
        private int rowsRemaining;
        private int rowsUntilStripEnd;

        /**
         * reset runs here, so the stream is initialized again even though decodeToInts initialized
         * it just before.
         */
        public RowCountingSink(DeflateStreamSink stream, int height, int stripRows) {
            this.stripRows = stripRows;
            this.stream = stream;
            this.height = height;
            reset();
        }

        @Override
        public void finishRow() {
            // Reports a single row.
            finishRows(1);
        }

        @Override
        public void finishRows(int rows) {
            // Only an exact zero triggers the flush, so callers must not report rows past a strip
            // end in one call. With height 10 and 4 strip rows, strips of 4, 4 and 2 rows are
            // finished, and no new stream opens after the last.
            rowsUntilStripEnd -= rows;
            if (rowsUntilStripEnd == 0) {
                int rowsInStrip = MathUtils.min(currentStripRows, rowsRemaining);
                stream.finish(rowsInStrip);
                rowsRemaining -= rowsInStrip;

                if (rowsRemaining > 0) {
                    rowsUntilStripEnd = MathUtils.min(currentStripRows, rowsRemaining);
                    stream.initialize();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int written) {
            stream.write(buffer, written);
        }

        @Override
        public void reset() {
            currentStripRows = stripRows;
            rowsRemaining = height;
            rowsUntilStripEnd = MathUtils.min(currentStripRows, rowsRemaining);
            stream.initialize();
        }

        @Override
        public final void dispose() {
            stream.dispose();
        }
    }
}
