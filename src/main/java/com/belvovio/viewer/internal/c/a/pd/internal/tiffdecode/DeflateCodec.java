/*
 * Deflate-compresses TIFF pixel data strip by strip. On the first decode call it builds a
 * SampleWriter with TiffSampleWriter.createWriter and hands it a DeflateStripSink, which forwards
 * bytes into a DeflateEncoder and counts rows. When a strip's rows are used up, the encoder ends
 * its stream, passes the compressed bytes and the row count to the caller's sink, and opens a new
 * stream for the next strip. The chain is built only once, so only the first call's sink receives
 * output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

public class DeflateCodec extends TiffSampleWriter
{
    private final boolean usePredictor;
    private DeflateStripSink stripSink;
    private int stripCount;
    private boolean closed;
    private int predictor;
    private int rowLength;
    private SampleWriter encoder;
    private int compressionLevel;

    public int getStripCount()
    {
        return stripCount;
    }

    public void setStripCount(int value)
    {
        stripCount = value;
    }

    public int getRowLength()
    {
        return rowLength;
    }

    public void setRowLength(int value)
    {
        rowLength = value;
    }

    public int getPredictor()
    {
        return predictor;
    }

    public void setPredictor(int value)
    {
        predictor = value;
    }


    public DeflateCodec(TiffOptions2 options, int width, int height, boolean usePredictor)
    {
        super(options, width, height);
        // Fixed level handed to every DeflateStream the encoder opens.
        compressionLevel = 6;
        this.usePredictor = usePredictor;
    }

    @Override
    public void decode(final int[] entries, MaskRecord mask, final OutputSink sink)
    {
        if (encoder == null)
        {
            int strip = this.getRowsPerStrip();
            encoder = TiffSampleWriter.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), strip);
            DeflateEncoder deflate = new DeflateEncoder(strip, sink, compressionLevel, usePredictor);
            deflate.open();
            stripSink = new DeflateStripSink(deflate, getHeight(), this.getRowsPerStrip());
        }
        encoder.write(entries, stripSink);
    }


    private static class DeflateEncoder
    {
        private final int rowsPerStrip;
        private final OutputSink sink;
        private final int level;
        private final boolean nowrap;
        private MemoryStream2 memoryStream;
        private DeflateStream deflateStream;

        public DeflateEncoder(int rowsPerStrip, OutputSink sink, int level, boolean nowrap)
        {
            this.rowsPerStrip = rowsPerStrip;
            this.sink = sink;
            this.level = level;
            this.nowrap = nowrap;
        }

        /**
         * Starts a new in-memory buffer and stream. It must run before write, and again after each
         * finish, because finish disposes the previous stream.
         */
        public void open()
        {
            this.memoryStream = new MemoryStream2();
            this.deflateStream = new DeflateStream(
                    memoryStream,
                    level,
                    nowrap,
                    false);
        }

        /**
         * The stream is flushed and disposed before the buffer is read, so the strip's compressed
         * bytes are complete when they reach the sink, followed by the strip's row count.
         */
        public void finish(final int rows)
        {
            this.deflateStream.flush();
            this.deflateStream.dispose();

            // Copy the output
            byte[] deflated = this.memoryStream.toArray();
            this.sink.writeBytes(deflated, deflated.length);
            this.sink.consume(rows);
        }

        public void write(final byte[] buffer, final int size)
        {
            this.deflateStream.write(buffer, 0, size);
        }
    }
    /**
     * Splits rows into strips: with height 10 and 4 rows per strip, strips close after 4, 4 and 2
     * rows, and no stream is opened after the last one. A strip closes only when rowsInStrip lands
     * exactly on 0, so callers must consume in steps that meet each strip end.
     */
    private static class DeflateStripSink implements OutputSink
    {
        private final DeflateEncoder encoder;
        private final int rowsPerStrip;
        private int rowsLeft;
        private int rowsInStrip;

        public DeflateStripSink(DeflateEncoder encoder, int rowsLeft, int rowsPerStrip)
        {
            this.encoder = encoder;
            this.rowsPerStrip = rowsPerStrip;
            this.rowsLeft = rowsLeft;
            this.rowsInStrip = MathHelper.min(rowsPerStrip, rowsLeft);
        }

        @Override
        public void beginRow()
        {
            // Each row begin counts as one consumed row.
            consume(1);
        }

        @Override
        public void writeBytes(byte[] buffer, int length)
        {
            encoder.write(buffer, length);
        }

        @Override
        public void consume(int rows)
        {
            this.rowsInStrip -= rows;
            if (this.rowsInStrip == 0)
            {
                int tmp = MathHelper.min(this.rowsPerStrip, this.rowsLeft);
                encoder.finish(tmp);
                this.rowsLeft -= tmp;

                if (this.rowsLeft > 0)
                {
                    this.rowsInStrip = MathHelper.min(this.rowsPerStrip, this.rowsLeft);
                    encoder.open();
                }
            }
        }
    }
}
