/*
 * Compresses pixel rows with deflate, one compressed block per strip, and passes each finished
 * block to the sink. On the first decodeRow, a loader from createLoader converts pixel ints to
 * bytes and feeds them to a StripRowCounter. The counter forwards the bytes to a
 * DeflateStreamWriter and closes and reopens it at each strip boundary. The writer compresses into
 * a temp file when the memory scope is limited and into memory otherwise, then copies the result
 * to the sink on finish.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.compression.DeflateOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.files.TempFiles;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Callback;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.ValueSupplier;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.LocalFileStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

public class DeflateStripCodec extends TiffPixelLoader
{

    /**
     * Passed to DeflateOutputStream as its buffer flag.
     */
    private final boolean streaming;
    private static final int COMPRESSION_LEVEL = 6;
    private StripRowCounter stripWriter;
    private PixelLoader encoderStream;
    private int rowIndex;
    private int stripRows;
    private int remaining;


    public DeflateStripCodec(ImageData imageData, int width, int height, boolean streaming)
    {
        super(imageData, width, height);
        this.streaming = streaming;
    }

    public int getRowIndex()
    {
        return this.rowIndex;
    }

    public void setRowIndex(int rowIndex)
    {
        this.rowIndex = rowIndex;
    }

    public int getStripRows()
    {
        return this.stripRows;
    }

    public void setStripRows(int stripRows)
    {
        this.stripRows = stripRows;
    }

    public int getRemaining()
    {
        return this.remaining;
    }

    public void setRemaining(int remaining)
    {
        this.remaining = remaining;
    }

    @Override
    public void decodeRow(int[] voPixels, Rectangle2 rect, RowSink sink)
    {
        // The loader and counter are built once, so the sink from the first call receives every
        // strip.
        if (this.encoderStream == null)
        {
            int rowsPerStrip = getRowsPerStrip();
            this.encoderStream = createLoader(getImageData(), this.getWidth(), getHeight(), rowsPerStrip, getOutput());
            DeflateStreamWriter streamWriter = new DeflateStreamWriter(rowsPerStrip,
                    sink,
                    COMPRESSION_LEVEL,
                    this.streaming,
                    getOutput());
            // The StripRowCounter constructor opens the writer again; since open disposes first,
            // the container from this call is replaced.
            streamWriter.open();
            this.stripWriter = new StripRowCounter(streamWriter, getHeight(), rowsPerStrip);
        }

        // writeInts converts the pixels and reports bytes and row ends to stripWriter.
        this.encoderStream.writeInts(voPixels, this.stripWriter);
    }

    @Override
    protected void releaseResources()
    {
        // The loader is disposed before the counter, which in turn disposes the writer's
        // container.
        if (this.encoderStream != null)
        {
            this.encoderStream.dispose();
            this.encoderStream = null;
        }

        if (this.stripWriter != null)
        {
            this.stripWriter.dispose();
            this.stripWriter = null;
        }

        super.releaseResources();
    }

    @Override
    public void decodeRowBytes(byte[] bytes, Rectangle2 rect, RowSink sink, ConversionOptions options)
    {
        throw new NotImplementedException();
    }

    /**
     * Handles one strip at a time: open starts a fresh container, write feeds bytes through the
     * deflater, and finish drains the compressed bytes to the sink.
     */
    private static class DeflateStreamWriter implements Disposable
    {

        private final RowSink sink;
        private final MemoryScope scratchFactory;
        private final int compressionLevel;
        private final boolean useBuffer;
        private StreamContainer2 sourceStream;
        private DeflateOutputStream deflater;


        public DeflateStreamWriter(int rows, RowSink sink, int compressionLevel,
                                   boolean useBuffer, MemoryScope scratchFactory)
        {
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.useBuffer = useBuffer;
            this.scratchFactory = scratchFactory;
        }

        /**
         * Unwraps ValueSupplier layers so that the deflater writes to, and finish reads from, the
         * innermost stream.
         */
        private ImageSource resolveSink()
        {
            ImageSource inner = this.sourceStream.getInnerStream();
            while (inner instanceof ValueSupplier)
            {
                inner = ((ValueSupplier)inner).getValue();
            }

            return inner;
        }

        public void open()
        {
            dispose();
            this.sourceStream = new StreamContainer2(this.scratchFactory.isLimited()
                    ? new LocalFileStream(TempFiles.createTempFileName())
                    : new ByteArrayStream(), true);

            this.deflater = new DeflateOutputStream(resolveSink(), this.compressionLevel, this.useBuffer, false);

        }

        public void finish(int rowsCount)
        {
            // The deflater is flushed and disposed before its output stream is read.
            this.deflater.flush();
            this.deflater.dispose();

            ImageSource inner = resolveSink();
            if (inner instanceof ByteArrayStream)
            {
                byte[] bytes = ((ByteArrayStream)inner).toArray();
                this.sink.processBuffer(bytes, bytes.length);
            }
            else
            {
                // File-backed streams are reopened by name and copied in chunks of 87040 bytes;
                // for other stream types, no bytes reach the sink.
                String src;
                if (inner instanceof ManagedFileStream)
                {
                    src = ((ManagedFileStream) inner).getName();
                }
                else if(inner instanceof LocalFileStream)
                {
                    src = ((LocalFileStream)inner).getFileName();
                }
                else
                {
                    src = null;
                }

                if (src != null)
                {
                    ImageSource reader = PathUtils2.openRead(src);
                    try
                    {
                        byte[] buffer = new byte[85 * 1024];
                        int size;
                        while ((size = reader.read(buffer, 0, buffer.length)) > 0)
                        {
                            this.sink.processBuffer(buffer, size);
                        }
                    }
                    finally
                    {
                        reader.dispose();
                    }
                }
            }

            // The row count is reported after the bytes, whichever path ran.
            this.sink.finishRows(rowsCount);

        }

        public void write(byte[] buffer, int length)
        {
            this.deflater.write(buffer, 0, length);
        }

        @Override
        public final void dispose()
        {
            if (this.sourceStream != null)
            {
                this.sourceStream.dispose();
                this.sourceStream = null;
            }
        }

        @Override
        protected void finalize() throws Throwable
        {
            dispose();
            super.finalize();
        }
    }

    /**
     * Serves as the loader's sink: bytes go straight to the writer, and row counts close the
     * current strip when it is full.
     */
    private static class StripRowCounter implements RowSink, Disposable, Callback
    {

        private final DeflateStreamWriter writer;
        private final int stripRowsInit;
        private final int totalRows;
        private int stripSize;
        private int rowsLeft;
        private int stripRowsLeft;

        public StripRowCounter(DeflateStreamWriter writer, int totalRows, int stripRowsInit)
        {
            this.stripRowsInit = stripRowsInit;
            this.writer = writer;
            this.totalRows = totalRows;
            invoke();
        }

        @Override
        public void finishRow()
        {
            // Counts one row.
            finishRows(1);
        }

        @Override
        public void finishRows(int rowsCount)
        {
            // With 10 rows and strips of 4, strips of 4, 4 and 2 rows are finished; after the
            // last, rowsLeft is 0 and no stream is opened. A strip closes only when the count
            // reaches exactly 0.
            this.stripRowsLeft -= rowsCount;
            if (this.stripRowsLeft == 0)
            {
                int chunk = MathUtils.min(this.stripSize, this.rowsLeft);
                this.writer.finish(chunk);
                this.rowsLeft -= chunk;

                if (this.rowsLeft > 0)
                {
                    this.stripRowsLeft = MathUtils.min(this.stripSize, this.rowsLeft);
                    this.writer.open();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength)
        {
            this.writer.write(buffer, bufferLength);
        }

        @Override
        public void invoke()
        {
            // Resets the counters to a full image and opens the first strip; the constructor calls
            // it.
            this.stripSize = stripRowsInit;
            this.rowsLeft = totalRows;
            this.stripRowsLeft = MathUtils.min(this.stripSize, this.rowsLeft);
            this.writer.open();
        }

        @Override
        public final void dispose()
        {
            // Disposes the writer's container; the deflater itself is disposed only in finish.
            this.writer.dispose();
        }
    }
}
