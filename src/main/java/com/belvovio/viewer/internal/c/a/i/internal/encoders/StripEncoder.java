package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.c.a.i.internal.codec.TiffEncoderBase;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;

/**
 * The strip sink encoder.
 */
public class StripEncoder extends TiffEncoderBase {

    /**
     * The columns
     */
    private final int columns;
    /***
     * The rows.
     */
    private final int rows;

    private int pending;
    /**
     * The strip writer.
     */
    private StripWriter2 stripWriter;

    /**
     * Initializes a new instance of the {@link StripEncoder} class.
     *
     * @param options The options
     * @param columns The columns
     * @param rows    The rows
     */
    public StripEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Signals the sink about line is encoded.
     *
     * @param pixels The pixels.
     * @param rect   The strip rectangle.
     * @param sink   The data sink.
     */
    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink sink) {
        // Created with the first sink. Later sinks passed to this method are not used.
        if (this.stripWriter == null) {
            this.stripWriter = new StripWriter2(this.columns, this.rows, sink, this.getOptions());
        }

        this.stripWriter.writeLines(pixels, rect.copy());
    }
}
