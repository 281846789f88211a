/*
 * Collects the text of a brace-delimited block from a byte buffer and tracks nesting depth. The
 * block opens on '{' and closes on '}', but the closing match is reported only at depth 0, so
 * inner brace pairs stay part of the content. Each consumed byte is appended to buffer, and
 * notifyNext publishes the text as content. reset clears the buffer, the content and the depth.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class BraceBlockReader extends LookupContext {
    private String content;
    private MutableString buffer;
    private int depth;

    public final String getContent() {
        return this.content;
    }

    public BraceBlockReader(LookupContext parent, byte[] data) {
        super(parent, data);
        this.setMatched(true);
        this.lookaheadSequences = new byte[][]{Encoding3.getInstance().getBytes("{")};
        this.backtrackSequences = new byte[][]{Encoding3.getInstance().getBytes("}")};
        this.buffer = new MutableString();
    }

    @Override
    public void reset() {
        this.content = null;
        this.buffer = new MutableString();
        this.depth = 0;
        super.reset();
    }

    @Override
    protected byte[] matchBacktrackSequence(int position, int[] newPosition) {
        newPosition[0] = -1;
        byte[] sequence = Encoding3.getInstance().getBytes("}");
        if (ByteMatcher.matchesAt(this.data, position, sequence)) {
            // A '}' met while depth is above zero belongs to a nested pair, so it is not the
            // block's end and newPosition stays -1.
            if (this.depth == 0) {
                newPosition[0] = position;
                return sequence;
            }
        }

        return null;
    }

    @Override
    protected void advanceCounter(int position) {
        // 123 and 125 are the byte values of '{' and '}'.
        if ((this.data[position] & 255) == 123) {
            ++this.depth;
        } else if ((this.data[position] & 255) == 125) {
            --this.depth;
        }

        this.buffer.appendString(Encoding3.getInstance().getString(new byte[]{this.data[position]}));
        super.advanceCounter(position);
    }

    @Override
    protected void notifyNext() {
        this.content = this.buffer.toString();
        super.notifyNext();
    }
}
