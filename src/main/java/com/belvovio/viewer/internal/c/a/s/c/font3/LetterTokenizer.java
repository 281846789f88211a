/*
 * Specializes a lookup context so that any single ASCII letter byte matches as input, with a space
 * as the backtrack sequence and no lookahead. Each byte the counter advances over is decoded and
 * appended to a buffer, and notifyNext snapshots that buffer into text. reset clears both the text
 * and the buffer before the base reset runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;

public class LetterTokenizer extends LookupContext {
    private String text;
    private MutableString buffer;
    private static final Regex2 LETTER_PATTERN = new Regex2("[a-zA-Z]", 0);

    public LetterTokenizer(LookupContext parent, byte[] data) {
        super(parent, data);
        lookaheadSequences = new byte[0][];
        backtrackSequences = new byte[][]{Encoding3.getInstance().getBytes(" ")};
        buffer = new MutableString();
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new MutableString();
        super.reset();
    }

    @Override
    protected boolean matchInput(int pos, byte[][] consumed, int[] endPos) {
        // A letter consumes no extra bytes, so endPos stays at pos and consumed is empty; any
        // other byte falls back to the base matching.
        if (LETTER_PATTERN.isMatch(Encoding3.getInstance().getString(new byte[]{data[pos]}))) {
            endPos[0] = pos;
            consumed[0] = new byte[0];
            return true;
        } else {
            return super.matchInput(pos, consumed, endPos);
        }
    }

    @Override
    protected void advanceCounter(int pointer) {
        buffer.appendString(Encoding3.getInstance().getString(new byte[]{data[pointer]}));
        super.advanceCounter(pointer);
    }

    @Override
    protected void notifyNext() {
        text = buffer.toString();
        super.notifyNext();
    }
}
