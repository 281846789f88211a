/*
 * Fixed-width decoding step: when fewer bytes than a whole unit remain, the tail goes to
 * decodeAll; otherwise the unit's bytes are read, combined into one value according to bigEndian,
 * and emitted.
 */
package com.belvovio.viewer.internal.decoding;

public abstract class AbstractWordDecoder extends AbstractDecoder {
    protected boolean bigEndian;

    protected AbstractWordDecoder(boolean bigEndian, com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        super(encoding);
        this.bigEndian = bigEndian;
    }

    @Override
    protected void decodeUnit(DecodeState context) {
        if (!hasCompleteUnit(context)) {
            decodeAll(context);
        } else {
            emitUnit(context, combineUnit(readUnit(context)));
        }
    }

    protected abstract boolean hasCompleteUnit(DecodeState context);

    protected abstract int[] readUnit(DecodeState context);

    protected abstract int combineUnit(int[] unit);

    protected abstract void emitUnit(DecodeState context, int c32);
}
