/*
 * Decodes rows that each begin with a line marker and a one-bit tag. A set tag sends the row to
 * decodeRuns, and a clear tag sends it to a RowCodec that uses the previous row's transitions as
 * reference. The tag is read only at a row's start and kept in a field, so later loop passes
 * within the same row go to the same decoder. Overriding setTarget keeps the codec writing to the
 * same sink as the run decoder.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.tiff.codec.ReadResult;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoding.RowCodec;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageKey;

/**
 * Reads a one-bit tag at the start of each row that selects between run
 * decoding and the row codec.
 */
public class PredictorStripDecoder extends BlockDecoderBase {
    private final RowCodec predictor;
    private boolean inRun;
    private int[] previousRow;

    public PredictorStripDecoder(int width, StripReader reader, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(width, reader, sink, options, bounds.copy());
        this.predictor = new RowCodec(sink, width, reader, options);
    }

    @Override
    public void setTarget(CodeSource value) {
        super.setTarget(value);
        this.predictor.setTarget(value);
    }

    @Override
    protected final void decodeRows() {
        while (this.getTarget().hasPendingRows()) {
            if (this.getTarget().isRowComplete()) {
                // The finished row's transitions are taken before startNextRow, since they become
                // the reference for the next row.
                this.previousRow = this.getTarget().getRowTransitions();
                this.getTarget().startNextRow();

                // When the reader has been moved to a new strip, there is no usable previous row,
                // so the reference is dropped.
                if (this.trySkipRow()) {
                    this.previousRow = null;
                }
            }

            if (this.getTarget().isAtRowStart()) {
                ImageKey header = readRunHeader(this.reader);
                // If the marker cannot be read, fail either throws or moves the sink according to
                // the recovery mode, and the loop checks again for pending rows.
                if (!header.enabled) {
                    this.fail(header.key);
                    continue;
                }

                ReadResult node = this.reader.readBits(1, true);
                // Any non-zero status counts as a failure here, not only the error status.
                if (node.status != 0) {
                    this.fail(node.errorMessage);
                    continue;
                }

                this.inRun = node.value != 0;
                this.reader.consumeBits(1);
                if (!this.inRun) {
                    this.predictor.setReferenceRow(this.previousRow);
                }
            }

            if (this.inRun) {
                this.decodeRuns();
            } else {
                this.predictor.decode();
            }
        }
    }
}
