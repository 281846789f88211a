/*
 * Encodes raster rows through a scanline writer and routes its output bytes into a GIF-style LZW
 * encoder, one compressed block per group of rows. The first readInts or readBytes call builds the
 * writer, an encoder over the given sink and a ByteFeeder. Later calls reuse them, so the sink,
 * options and raster settings of that first call stay in force. The feeder counts the rows the
 * writer reports, and each time a group of rows is done it closes one encoder block and opens the
 * next.
 */
package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.sinks.Completable;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.sinks.FlushableSink;
import com.belvovio.viewer.internal.codec.lzw.GifLzwEncoder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

/**
 * Codec that passes rows to a scanline writer and feeds the output in blocks of rows.
 */
public class CcittFaxStreamEncoder extends TiffPixelWriter {
    /**
     * Null until the first read call; once set, it marks that the encoder and feeder also exist.
     */
    private ScanlineWriter codec;
    private int bufferSize;
    private ByteFeeder feeder;
    private int pixelPos;
    private int refIndex;
    private int curIndex;
    private int columns;

    public CcittFaxStreamEncoder(TiffOptions2 options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    public final void setColumns(int value) {
        columns = value;
    }

    /**
     * Read only when the encoder is built on the first read call, so it must be set before then to
     * have any effect.
     */
    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    public final void setCurIndex(int value) {
        curIndex = value;
    }

    public final void setRefIndex(int value) {
        refIndex = value;
    }

    public final void setPixelPos(int value) {
        pixelPos = value;
    }

    /**
     * Puts a raster of 32-bit ARGB data to codec.
     *
     * @param pixels The argb pixels.
     * @param rect The rectangle.
     * @param stream The stream.
     */
    @Override
    public void readInts(int[] pixels, IntRect rect, FlushableSink stream) {
        if (codec == null) {
            codec = createWriter(getOptions(), getWidth(), getHeight(), getRowsPerBlock());
            final GifLzwEncoder encoder = new GifLzwEncoder(stream, bufferSize);
            encoder.startEncoding();
            feeder = new ByteFeeder(encoder, getHeight(), getRowsPerBlock());
        }
        // The writer hands its bytes and row counts to the feeder rather than to the sink
        // directly.
        codec.writeInts(pixels, feeder);
    }

    /**
     * Puts raster bytes to the codec.
     *
     * @param bytes The raster data.
     * @param rect The rectangle data.
     * @param stream The stream to write to.
     * @param settings The raster settings.
     */
    @Override
    public void readBytes(byte[] bytes, IntRect rect, FlushableSink stream, RasterSettings settings) {
        if (codec == null) {
            codec = createWriter(getOptions(), getWidth(), getHeight(), getRowsPerBlock(), settings);
            final GifLzwEncoder encoder = new GifLzwEncoder(stream, bufferSize);
            encoder.startEncoding();
            feeder = new ByteFeeder(encoder, getHeight(), getRowsPerBlock());
        }
        codec.writeBytes(bytes, feeder);
    }

    /**
     * Splits the encoder output into blocks of rows: with 10 rows and 4 per block, blocks close
     * after rows 4, 8 and 10, finishing with 4, 4 and 2 rows.
     */
    private static class ByteFeeder implements Completable, FlushableSink {
        private final GifLzwEncoder bitStream;
        private final int blockLength;
        private int blockSize;
        private int remaining;
        private int rowsLeft;
        private final int rowCount;

        public ByteFeeder(GifLzwEncoder bitStream, int rowCount, int rowsPerBlock) {
            this.blockLength = rowsPerBlock;
            this.bitStream = bitStream;
            this.rowCount = rowCount;
            onComplete();
        }

        @Override
        public final void flush() {
            // Counts one finished row.
            setLevel(1);
        }

        @Override
        public final void setLevel(int length) {
            remaining -= length;
            // A block closes only when the count lands exactly on zero; the finished block reports
            // its row count, which is smaller for a short last block.
            if (remaining == 0) {
                bitStream.finish(MathUtils.minInt(blockSize, rowsLeft));
                rowsLeft -= blockSize;
                // No new block is started after the last rows, so the encoder stays finished.
                if (rowsLeft > 0) {
                    remaining = MathUtils.minInt(blockSize, rowsLeft);
                    bitStream.startEncoding();
                }
            }
        }

        @Override
        public final void writeBytes(byte[] buffer, int length) {
            bitStream.encode(buffer, length);
        }

        @Override
        public final void onComplete() {
            blockSize = this.blockLength;
            rowsLeft = this.rowCount;
            remaining = MathUtils.minInt(this.blockSize, rowsLeft);
            bitStream.startEncoding();
        }
    }
}
