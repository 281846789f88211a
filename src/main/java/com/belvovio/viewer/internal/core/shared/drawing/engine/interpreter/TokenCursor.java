/*
 * Steps an index over the bytes of a ByteBufferReader, starting at -1 so that the first successful
 * advance lands on index 0.
 */
package com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;

public class TokenCursor {
    protected ByteBufferReader input;
    protected int position;

    public TokenCursor(ByteBufferReader input) {
        this.input = input;
        position = -1;
    }

    public final boolean advance() {
        // With a length of 3, advance succeeds three times (positions 0, 1 and 2) and then returns
        // false. With a length of 0 it returns false at once, and position stays -1.
        if (position < input.currentLength() - 1L)
        {
            ++position;
            return true;
        }
        return false;
    }

    public final int getPosition() {
        return position;
    }

    public final ByteBufferReader getInput() {
        return input;
    }

}
