/*
 * Decodes every row with a RowCodec against the previous row's transitions. The reference starts
 * as {width, 0}. It returns to that value whenever the sink is replaced or the reader jumps to a
 * new strip at a row boundary. Otherwise each finished row's transitions feed the next row.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoding.RowCodec;

public class RepeatingStripDecoder extends StripDecoderBase {
    private final RowCodec coder;
    private final int width;

    public RepeatingStripDecoder(int width, StripReader reader, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(reader, sink, options, bounds.copy());
        this.coder = new RowCodec(sink, width, reader, options);
        this.coder.setReferenceRow(new int[]{width, 0});
        this.width = width;
    }

    @Override
    public void setTarget(CodeSource value) {
        super.setTarget(value);
        this.coder.setTarget(value);
        this.coder.setReferenceRow(new int[]{this.width, 0});
    }

    @Override
    protected void decodeRows() {
        while (this.getTarget().hasPendingRows()) {
            if (this.getTarget().isRowComplete()) {
                // Transitions are read before startNextRow moves the sink on, because they
                // describe the row just finished.
                int[] previous = this.getTarget().getRowTransitions();
                this.getTarget().startNextRow();

                if (this.trySkipRow()) {
                    previous = new int[]{this.width, 0};
                }

                this.coder.setReferenceRow(previous);
            }

            this.coder.decode();
        }
    }
}
