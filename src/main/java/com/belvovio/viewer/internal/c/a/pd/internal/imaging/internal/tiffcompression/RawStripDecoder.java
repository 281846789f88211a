/*
 * Passes decoded strip rows straight to the caller's ScanlineSink without re-encoding. The
 * StripDecodeStep is built on the first int[] call and kept until release. Each call wraps a new
 * pass-through Snapshot around the resultSink it was given, so every call delivers its rows to
 * that call's own sink, unlike the decoders that keep the first sink.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.sinks.RowSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class RawStripDecoder extends StripDecoder {
    private StripDecodeStep decoder;
    private Snapshot sink;

    public RawStripDecoder(TiffOptions2 options, int tiffWidth, int tiffHeight) {
        super(options, tiffWidth, tiffHeight);
    }

    @Override
    public void decode(int[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink) {
        if (this.decoder == null) {
            this.decoder = StripDecoder
                    .createStep(this.getOptions(), this.getWidth(), this.getHeight(),
                            this.getRowsPerStrip(), this.getFlags());
        }

        // A null buffer decodes nothing, though the step has already been created above.
        if (currentBuffer != null) {
            this.sink = new Snapshot(resultSink);
            this.decoder.decode(currentBuffer, this.sink);
        }

    }

    @Override
    public void decode(byte[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink,
                       RawDataSettings2 settings) {
        throw new NotImplementedException();
    }

    @Override
    protected void release() {
        if (this.decoder != null) {
            // Nulling the step makes the next decode call create a new one.
            this.decoder.dispose();
            this.decoder = null;
        }

        super.release();
    }

    /**
     * Forwards bytes and row completions unchanged; it keeps no counters, so reset has nothing to
     * clear.
     */
    private static class Snapshot implements RowSink, ScanlineSink {
        private final ScanlineSink sink;

        public Snapshot(ScanlineSink sink) {
            this.sink = sink;
            this.reset();
        }

        @Override
        public void reset() {
        }

        @Override
        public void finishRow() {
            this.sink.finishRow();
        }

        @Override
        public void finishRows(int rowCount) {
            this.sink.finishRows(rowCount);
        }

        @Override
        public void processBuffer(byte[] rowBuffer, int rowCount) {
            this.sink.processBuffer(rowBuffer, rowCount);
        }
    }
}
