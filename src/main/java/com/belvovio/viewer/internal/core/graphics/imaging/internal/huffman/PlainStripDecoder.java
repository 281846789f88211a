/*
 * Decodes rows made only of run codes, with each new row starting at a byte boundary of the input.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;

public class PlainStripDecoder extends BlockDecoderBase {
    public PlainStripDecoder(int width, StripReader reader, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(width, reader, sink, options, bounds.copy());
    }

    @Override
    protected void decodeRows() {
        while (this.getTarget().hasPendingRows()) {
            // When a row is finished, the sink moves on and the reader may jump to the strip that
            // begins at that row. Leftover bits are then dropped so the next row's codes start on
            // a byte.
            if (this.getTarget().isRowComplete()) {
                this.getTarget().startNextRow();
                this.trySkipRow();
                this.reader.alignToByte();
            }

            this.decodeRuns();
        }
    }
}
