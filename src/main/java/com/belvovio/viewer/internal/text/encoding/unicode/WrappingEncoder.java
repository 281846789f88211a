/*
 * Adapts an Encoder2 to the Encoder base type by forwarding counting and encoding to it unchanged;
 * the target holds all encoding state.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.compat.net.system.text.encoding.Encoder;

public abstract class WrappingEncoder extends Encoder {
    private Encoder2 target;

    protected WrappingEncoder(Encoder2 target) {
        this.target = target;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        return target.getByteCount(chars, index, count, flush);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        return target.encode(chars, charIndex, charCount, bytes, byteIndex, flush);
    }

    @Override
    public void reset() {
        // Both resets run, so state in the base type and pending state in the target are cleared
        // together.
        super.reset();
        target.reset();
    }
}
