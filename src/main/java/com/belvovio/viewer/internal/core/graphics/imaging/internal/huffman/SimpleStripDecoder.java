/*
 * Decodes rows of run codes in which each row is preceded by a line marker, which readRunHeader
 * skips before decodeRuns reads the codes.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageKey;

public class SimpleStripDecoder extends BlockDecoderBase {
    public SimpleStripDecoder(int width, StripReader reader, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(width, reader, sink, options, bounds.copy());
    }

    @Override
    protected void decodeRows() {
        while (this.getTarget().hasPendingRows()) {
            if (this.getTarget().isRowComplete()) {
                this.getTarget().startNextRow();
                this.trySkipRow();
            }

            // The marker is looked for only at a row's start. If it cannot be read, fail throws or
            // moves the sink according to the recovery mode, and the loop checks again for pending
            // rows.
            if (this.getTarget().isAtRowStart()) {
                ImageKey header = readRunHeader(this.reader);
                if (!header.enabled) {
                    this.fail(header.key);
                    continue;
                }
            }

            this.decodeRuns();
        }
    }
}
