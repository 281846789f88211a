/*
 * Holds one standard and one alternate encoder, both built from the same render context. Each
 * advance, finish and encode call asks the workbook's useAlternateEncoder at call time and goes to
 * the matching encoder, so the choice can change between calls. Routing calls must come before
 * dispose, which clears all three fields.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.runtime.Disposer;
import com.belvovio.viewer.internal.shapes.support.runtime.Drawable;

// Forwards every call to one of two encoders, chosen by the workbook.
class DispatchingCodec implements Drawable {
    private StandardEncoder primaryEncoder;
    private AlternateEncoder secondaryEncoder;
    private Workbook2 selector;

    @Override
    public void dispose() {
        // Dropping the workbook first means nothing routed after this point can reach an encoder.
        selector = null;
        // The null checks let a second dispose pass without releasing the encoders again, since
        // both fields are nulled below.
        if (primaryEncoder != null) {
            primaryEncoder.release();
        }
        if (secondaryEncoder != null) {
            secondaryEncoder.release();
        }
        primaryEncoder = null;
        secondaryEncoder = null;
        Disposer.markDisposed(this);
    }

    void advanceEncoder() {
        if (selector.useAlternateEncoder()) {
            secondaryEncoder.advance();
        } else {
            primaryEncoder.advance();
        }
    }

    void finishEncoder() {
        if (selector.useAlternateEncoder()) {
            secondaryEncoder.finish();
        } else {
            primaryEncoder.finish();
        }
    }

    DispatchingCodec(RenderContext2 RenderContext2) {
        this.selector = RenderContext2.getWorkbook();
        this.primaryEncoder = new StandardEncoder(RenderContext2);
        this.secondaryEncoder = new AlternateEncoder(RenderContext2);
    }

    /**
     * Shorthand for encodeBlockDetailed with additionalType -1, encodeSegment1 false and ki -1.
     */
    String encodeBlock(int type, byte[] buffer, int offset, int count,
            boolean isFinal) {
        return encodeBlockDetailed(type, -1, buffer, offset, count, isFinal, false,
                -1);
    }

    String encodeBlockDetailed(int type, int additionalType, byte[] buffer,
            int offset, int count, boolean isFinal,
            boolean encodeSegment1, int ki) {
        // The selector is asked again for every block, so consecutive blocks can go to different
        // encoders if the workbook setting changes in between.
        if (selector.useAlternateEncoder()) {
            return secondaryEncoder.encode(type, additionalType, buffer, offset, count,
                    isFinal, encodeSegment1, ki);
        } else {
            return primaryEncoder.encode(type, additionalType, buffer, offset, count,
                    isFinal, encodeSegment1, ki);
        }
    }
}
