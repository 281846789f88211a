/*
 * Collects the bytes between a "[" and its closing "]" into a string, decoding each consumed byte
 * with the default encoding. advanceCounter appends the bytes and tracks bracket depth, notifyNext
 * fixes the buffer as the content, and reset clears the buffer, the content and the depth before
 * the next use.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * Reads content bracketed by square brackets.
 */
public class BracketedTextParser extends LookupContext {
    private String content;
    private MutableString builder;
    private int depth;

    public BracketedTextParser(LookupContext parent, byte[] data) {
        super(parent, data);

        this.setMatched(true);
        this.lookaheadSequences = new byte[][]{Encoding3.getDefault().getBytes("[")};
        this.backtrackSequences = new byte[][]{Encoding3.getDefault().getBytes("]")};
        // The buffer is created here as well as in reset, so appending works even before any
        // reset.
        this.builder = new MutableString();
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public void reset() {
        this.content = null;
        this.builder = new MutableString();
        this.depth = 0;
        super.reset();
    }

    @Override
    protected byte[] matchBacktrackSequence(int advanceCount, int[] length) {
        length[0] = -1;
        byte[] sequence = Encoding3.getDefault().getBytes("]");
        // A "]" counts as the end only at depth zero, that is, when every "[" counted by
        // advanceCounter has been matched by a "]". Otherwise, or when no "]" is at this position,
        // null is returned and length[0] stays -1.
        if (HyperlinkHolder.matchesAt(this.data, advanceCount, sequence) && this.depth == 0) {
            length[0] = advanceCount;
            return sequence;
        }

        return null;
    }

    @Override
    protected void advanceCounter(int advanceCount) {
        // Bytes 91 and 93 are the ASCII codes of "[" and "]".
        if ((this.data[advanceCount] & 255) == 91) {
            this.depth++;
        } else if ((this.data[advanceCount] & 255) == 93) {
            this.depth--;
        }

        this.builder.appendString(Encoding3.getDefault().getString(new byte[] { this.data[advanceCount] }));
        super.advanceCounter(advanceCount);
    }

    @Override
    protected void notifyNext() {
        this.content = this.builder.toString();
        super.notifyNext();
    }
}
