/*
 * Collects the bytes that follow an opening parenthesis into a string, up to a closing parenthesis
 * at nesting depth zero. Each byte passed to advanceCounter updates the depth and is appended to
 * buffer. notifyNext turns buffer into content, and reset clears both for reuse.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class ParenthesizedContentParser extends LookupContext {
    private String content;
    private MutableString buffer;
    private int depth;

    public ParenthesizedContentParser(LookupContext parent, byte[] dataBuffer) {
        super(parent, dataBuffer);
        setMatched(true);
        // An opening parenthesis is the only lookahead sequence, and no backtrack sequences are
        // set.
        lookaheadSequences = new byte[][] { Encoding3.getInstance().getBytes("(") };
        backtrackSequences = new byte[][] {};
        buffer = new MutableString();
    }

    public final String getContent() {
        return content;
    }

    @Override
    public void reset() {
        content = null;
        depth = 0;
        buffer = new MutableString();
        super.reset();
    }

    @Override
    protected byte[] matchBacktrackSequence(int index, int[] position) {
        // position is set to -1 first, so a caller sees -1 whenever null is returned.
        position[0] = -1;
        byte[] bytes = Encoding3.getInstance().getBytes(")");
        // Only a closing parenthesis at nesting depth zero ends the content.
        if (ByteMatcher.matchesAt(data, index, bytes) && (depth == 0)) {
            position[0] = index;
            return bytes;
        } else {
            return null;
        }
    }

    @Override
    protected void advanceCounter(int number) {
        // Example: after advanceCounter has passed a(b)c, depth is back to 0, so a closing
        // parenthesis then ends the content with a(b)c collected.
        if ((data[number] & 0xFF) == '(') {
            depth++;
        } else if ((data[number] & 0xFF) == ')') {
            depth--;
        }

        // Each byte is decoded on its own and appended, so multi-byte sequences are not decoded as
        // one unit.
        buffer.appendString(Encoding3.getInstance().getString(new byte[] { data[number] }));
        super.advanceCounter(number);
    }

    @Override
    protected void notifyNext() {
        content = buffer.toString();
        super.notifyNext();
    }
}
