/*
 * Compresses pixel rows with deflate in blocks of rows-per-strip rows. On its first call
 * readIntRow builds a scanline converter from TiffRasterLoader.createRaster and a BlockWriter over
 * a DeflateSink, then hands every pixel buffer to the converter with the BlockWriter as target.
 * Bytes written to the BlockWriter go into the sink's deflate stream, and each seekTo call counts
 * rows; when a block's rows are done, the block's compressed bytes are copied to the real output
 * and a fresh stream is opened. releaseBuffers drops both objects, so a later call starts over.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.engine.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.codec.deflate.DeflateOutputStream;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.vendor.imaging.engine.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.resources.Releasable;
import com.belvovio.viewer.internal.c.a.cd.g.resources.SourceProvider;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.c.a.cd.h.StreamSource2;

public class FaxEncoder extends TiffRasterLoader {
    /**
     * Passed to DeflateSink, where it becomes flushOnWrite and then a DeflateOutputStream
     * constructor argument.
     */
    private final boolean invertBits;
    private BlockWriter sink;
    private int rowsPerStrip;
    private int predictor;
    private int colorOrder;
    private TiffRasterLoader.ScanlineConverter encoder;
    /**
     * Passed as DeflateSink's blockSize argument and from there to DeflateOutputStream.
     */
    private int compressionLevel = 6;

    public FaxEncoder(TiffOptions2 options, int width, int height, boolean invertBits) {
        super(options, width, height);
        this.invertBits = invertBits;
    }

    public void setRowsPerStrip(int value) {
        rowsPerStrip = value;
    }

    public void setPredictor(int value) {
        predictor = value;
    }

    public void setColorOrder(int value) {
        colorOrder = value;
    }

    /**
     * Builds the converter and block sink on the first call from the inherited getRowsPerStrip and
     * that call's sink; later calls only convert pixels.
     */
    @Override
    public void readIntRow(int[] pixels, Rectangle2 rectangle2, SeekableSink sink) {
        if (this.encoder == null) {
            int rowsPerStrip = this.getRowsPerStrip();
            this.encoder = TiffRasterLoader.createRaster(this.getOptions(), this.getImageWidth(), this.getImageHeight(), rowsPerStrip, this.getMemoryManager());
            DeflateSink faxSink = new DeflateSink(rowsPerStrip, sink, this.compressionLevel, this.invertBits, this.getMemoryManager());
            // BlockWriter's constructor opens the sink again through release, and open disposes
            // the stream from this first call, leaving one.
            faxSink.open();
            this.sink = new BlockWriter(faxSink, this.getImageHeight(), rowsPerStrip);
        }

        this.encoder.writeIntPixels(pixels, this.sink);
    }

    /**
     * Disposes the converter and the block sink, whose dispose releases the DeflateSink's stream,
     * and nulls both so the next readIntRow rebuilds them.
     */
    @Override
    protected void releaseBuffers() {
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }

        if (this.sink != null) {
            this.sink.dispose();
            this.sink = null;
        }

        super.releaseBuffers();
    }

    @Override
    public void readByteRow(byte[] bytes, Rectangle2 rectangle2, SeekableSink seekableSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException2();
    }

    /**
     * Holds one block's compressed data, in memory or in a temporary file, until finish copies it
     * to output. open must come before write and finish, and finish disposes the compressor, so
     * another open is needed before the next block.
     */
    private static class DeflateSink implements Disposable {
        private final SeekableSink output;
        private final MemoryManager settings;
        private final int blockSize;
        private final boolean flushOnWrite;
        private StreamContainer stream;
        private DeflateOutputStream compressor;

        /**
         * rowsPerStrip is not stored; readIntRow passes the compression level as blockSize and
         * invertBits as flushOnWrite.
         */
        public DeflateSink(int rowsPerStrip, SeekableSink output, int blockSize, boolean flushOnWrite, MemoryManager settings) {
            this.output = output;
            this.blockSize = blockSize;
            this.flushOnWrite = flushOnWrite;
            this.settings = settings;
        }

        /**
         * Unwraps SourceProvider layers down to the stream that holds the bytes; finish checks
         * that stream's type to decide how to read the data back.
         */
        private OutputSink innermostStream() {
            OutputSink result;
            for(result = this.stream.getStream(); result instanceof SourceProvider; result = ((SourceProvider)result).getSource()) {
                ;
            }

            return result;
        }

        public void open() {
            if (this.stream != null) {
                this.stream.dispose();
            }

            // A temporary file backs the compressed data when memory is limited.
            String tempPath = PathUtils2.combine(PathUtils2.getTempPath(), PathUtils2.getRandomFileName());
            // The file stream is disposed as soon as it is created, before StreamSource2 is built
            // on the same path.
            Disposable tempFile = this.settings.isLimited() ? new FileStream2(tempPath, 2) : null;
            if (tempFile != null) {
                tempFile.dispose();
            }

            this.stream = StreamContainer.create((this.settings.isLimited()
                    ? new StreamSource2(tempPath, true)
                    : new ProviderStreamSource(new ByteStream(), true)).getOutline());
            this.compressor = new DeflateOutputStream(this.innermostStream(), this.blockSize, this.flushOnWrite, false);
        }

        public void finish(int blockHeight) {
            this.compressor.flush();
            this.compressor.dispose();
            OutputSink source = this.innermostStream();
            // In-memory data is copied in one write; file-backed data is reread by name in
            // 87040-byte chunks until read returns 0 or less. Any other stream type copies
            // nothing, but seekTo still runs.
            if (TypeHelper.isOfType(source, ByteStream.class)) {
                byte[] bytes = ((ByteStream)source).toArray();
                this.output.writeBytes(bytes, bytes.length);
            } else if (TypeHelper.isOfType(source, FileStream2.class)) {
                OutputSink reader = FileOperations.openFileReader(((FileStream2)source).getName());

                try {
                    byte[] buffer = new byte[87040];

                    while(true) {
                        int len = reader.read(buffer, 0, buffer.length);
                        if (len <= 0) {
                            break;
                        }

                        this.output.writeBytes(buffer, len);
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }

                }
            }

            // Hands the block's row count to the output after its bytes are written.
            this.output.seekTo(blockHeight);
        }

        public void write(byte[] buffer, int count) {
            this.compressor.write(buffer, 0, count);
        }

        /**
         * Releases only the stream container; the compressor is disposed in finish.
         */
        @Override
        public final void dispose() {
            if (this.stream != null) {
                this.stream.dispose();
            }

        }
    }

    /**
     * Counts rows against the block size and finishes the DeflateSink after each block. Example:
     * 10 rows with rowsPerStrip 4 give blocks of 4, 4 and 2, and the sink is reopened after the
     * first two blocks but not after the last.
     */
    private static class BlockWriter implements SeekableSink, Disposable, Releasable {
        private final DeflateSink owner;
        private final int blockSize;
        private final int rowsTotal;
        private int blockRows;
        private int rowsRemaining;
        private int bytesUntilFlush;

        /**
         * release both sets the counters and opens the owner, so the writer accepts bytes as soon
         * as it is constructed.
         */
        public BlockWriter(DeflateSink owner, int rowsTotal, int rowsPerStrip) {
            this.blockSize = rowsPerStrip;
            this.owner = owner;
            this.rowsTotal = rowsTotal;
            this.release();
        }

        @Override
        public void finish() {
            this.seekTo(1);
        }

        @Override
        public void seekTo(int bytesWritten) {
            this.bytesUntilFlush -= bytesWritten;
            if (this.bytesUntilFlush == 0) {
                int rowsInThisBlock = MathOps.min(this.blockRows, this.rowsRemaining);
                this.owner.finish(rowsInThisBlock);
                this.rowsRemaining -= rowsInThisBlock;
                if (this.rowsRemaining > 0) {
                    this.bytesUntilFlush = MathOps.min(this.blockRows, this.rowsRemaining);
                    this.owner.open();
                }
            }

        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            this.owner.write(buffer, count);
        }

        /**
         * Restarts counting from the first block and opens a new stream, disposing the one held
         * before.
         */
        @Override
        public void release() {
            this.blockRows = this.blockSize;
            this.rowsRemaining = this.rowsTotal;
            this.bytesUntilFlush = MathOps.min(this.blockRows, this.rowsRemaining);
            this.owner.open();
        }

        @Override
        public final void dispose() {
            this.owner.dispose();
        }
    }
}
