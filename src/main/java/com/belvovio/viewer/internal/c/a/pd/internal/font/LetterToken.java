/*
 * Collects a bare letter value for the parsers that own it. matchEnd accepts any byte that decodes
 * to an ASCII letter, and a space is the only start pattern. consume buffers each byte as a
 * character, and finish stores the buffer in tokenValue. reset clears both fields so the instance
 * can be reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class LetterToken extends TokenNode {
    static Regex2 letterPattern = new Regex2("[a-zA-Z]", 0);
    private String tokenValue;
    private TextBuilder buffer;

    public LetterToken(TokenNode tokenNode, byte[] bytes) {
        super(tokenNode, bytes);
        this.endPatterns = new byte[0][];
        this.startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes(" ")
        };
        buffer = new TextBuilder();
    }

    public String attachChildren() {
        return tokenValue;
    }

    public void setToken(String value) {
        tokenValue = value;
    }

    @Override
    public void reset() {
        tokenValue = null;
        buffer = new TextBuilder();

        super.reset();
    }

    // single alphabet char
    @Override
    protected boolean matchEnd(int offset, byte[][] ends, int[] index) {
        // The byte is decoded on its own and tested against [a-zA-Z]. A digit, '/' or any other
        // non-letter byte falls through to the base matching with the empty endPatterns.
        if (letterPattern.isMatch(Encoding2.getDefault().getString(new byte[]{data[offset]}))) {
            index[0] = offset;
            ends[0] = new byte[0];
            return true;
        }
        return super.matchEnd(offset, ends, index);
    }

    @Override
    protected void consume(int offset) {
        buffer.append(Encoding2.getDefault().getString(new byte[]{data[offset]}));
        super.consume(offset);
    }

    @Override
    protected void finish() {
        tokenValue = buffer.toString();
        super.finish();
    }
}
