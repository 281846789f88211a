/*
 * Exposes CcittRowEncoder through the TiffPixelDecoder interface. The first decodeInts call
 * creates the row encoder bound to that call's stream, and every call forwards the pixels with a
 * copy of the rectangle. run2 releases the row encoder and suppresses finalization.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffPixelDecoder;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class CcittStreamEncoder extends TiffPixelDecoder implements Task {
    private final int columns;
    private final int rows;
    private CcittRowEncoder rowEncoder;
    private boolean closed;

    public CcittStreamEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public void decodeInts(int[] pixels, Rectangle2 rect, StreamWriter2 stream) {
        // Streams passed after the first call are ignored.
        if (this.rowEncoder == null)
            this.rowEncoder = new CcittRowEncoder(this.columns, this.rows, stream, this.getOptions());
        this.rowEncoder.encodeLine(pixels, rect.copy());
    }

    public final void run2() {
        release(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Runs at most once: closed is set in the finally block even if dispose throws, and with
     * disposing false the object is only marked closed.
     */
    private void release(boolean disposing) {
        if (!this.closed) {
            try {
                if (disposing && this.rowEncoder != null) {
                    this.rowEncoder.dispose();
                    this.rowEncoder = null;
                }
            } finally {
                this.closed = true;
            }
        }
    }

    @Override
    public void decodeBytes(byte[] bytes, Rectangle2 rectangle, StreamWriter2 writer, RenderContext2 context) {
        throw new NotImplementedException2();
    }
}
