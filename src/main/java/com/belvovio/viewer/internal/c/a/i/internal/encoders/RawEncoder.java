package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;

/**
 * The stream raw encoder.
 */
public class RawEncoder extends TiffRowEncoder {
    private final TiffRowEncoder.RowWriter rowWriter;

    /**
     * Initializes a new instance of the {@link RawEncoder} class.
     *
     * @param options The options
     * @param columns The columns
     * @param rows    The rows
     */
    public RawEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
        // Created once in the constructor. Each call writes straight to that call's output with no
        // per-strip buffering.
        this.rowWriter = TiffRowEncoder.createWriter(this.getOptions(), columns, rows, this.getStripRows());
    }

    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink output) {
        // A null pixel array is ignored and writes nothing.
        if (pixels != null) {
            this.rowWriter.writeRows(pixels, output);
        }
    }
}
