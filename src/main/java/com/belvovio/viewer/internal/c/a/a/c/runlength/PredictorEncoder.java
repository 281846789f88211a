/*
 * Keeps the same strip accounting as PackBitsEncoder but sends each strip's data through a
 * BitStreamWriter built with the configured bit depth. The first decode call picks the strip
 * decoder: decodeInts uses createDecoder, decodeBytes uses createPaletteDecoder with the render
 * context. Either way data flows through a PredictorState that forwards bytes to the
 * BitStreamWriter and tells it how many rows each finished strip holds. The decoder and state
 * persist across calls, keeping the writer and bit depth seen when they were created.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.zlib.inflate.BitStreamWriter;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.render.callbacks.Flushable;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class PredictorEncoder extends TiffRasterDecoder {

    private PredictorState state;

    private int stride;
    private int bitDepth;
    private int width;
    private int height;
    private int samplesPerPixel;

    /**
     * Built by whichever decode method runs first; the other method then reuses it instead of
     * creating its own.
     */
    private StripDecoder coder;

    public final void setStride(int value) {
        this.stride = value;
    }

    /**
     * Must be set before the first decode call; the value is read only when the BitStreamWriter is
     * created.
     */
    public final void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final void setSamplesPerPixel(int value) {
        samplesPerPixel = value;
    }

    public PredictorEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeInts(int[] pixels, Rectangle2 rect, StreamWriter2 writer) {
        if (this.coder == null) {
            this.coder = TiffRasterDecoder.createDecoder(this.getOptions(), this.getWidth(), this.getHeight(), this.getRowsPerStrip());
            final BitStreamWriter encoder = new BitStreamWriter(writer, this.bitDepth);
            encoder.reset();
            this.state = new PredictorState(encoder, this.getHeight(), this.getRowsPerStrip());
        }
        this.coder.writeInts(pixels, this.state);
    }

    @Override
    public void decodeBytes(byte[] data, Rectangle2 rect, StreamWriter2 writer, RenderContext2 context) {
        if (this.coder == null) {
            this.coder = TiffRasterDecoder.createPaletteDecoder(this.getOptions(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), context);
            final BitStreamWriter encoder = new BitStreamWriter(writer, this.bitDepth);
            encoder.reset();
            this.state = new PredictorState(encoder, this.getHeight(), this.getRowsPerStrip());
        }
        this.coder.writeBytes(data, this.state);
    }

    private static class PredictorState implements StreamWriter2, Flushable {

        private final BitStreamWriter encoder;
        private final int height;
        private final int rowsPerStrip;
        private int chunkRows;
        private int rowsLeft;
        private int countdown;

        public PredictorState(BitStreamWriter encoder, int height, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.encoder = encoder;
            this.height = height;
            this.flush();
        }

        /**
         * Restarts at the top of the image and resets the BitStreamWriter, discarding any partly
         * written strip.
         */
        @Override
        public void flush() {
            chunkRows = rowsPerStrip;
            rowsLeft = height;
            countdown = DoubleMath.min(chunkRows, rowsLeft);
            encoder.reset();
        }

        @Override
        public void flush2() {
            // Counts a single row, as PackBitsEncoder does.
            this.writeByte(1);
        }

        @Override
        public void writeByte(int count) {
            // Example with height 10 and 4 rows per strip: flushStrip gets 4, 4 and then 2 rows;
            // rowsLeft drops by the full strip height each time and ends at -2, so no new strip
            // begins.
            countdown -= count;
            if (countdown == 0) {
                encoder.flushStrip(DoubleMath.min(chunkRows, rowsLeft));
                rowsLeft -= chunkRows;
                if (rowsLeft > 0) {
                    countdown = DoubleMath.min(chunkRows, rowsLeft);
                    encoder.reset();
                }
            }
        }

        @Override
        public void writeBytes(byte[] data, int length) {
            // Passes the bytes to the BitStreamWriter for the current strip.
            encoder.write(data, length);
        }
    }
}
