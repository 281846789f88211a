/*
 * Collects the contents of a parenthesised string as a child node run by TokenNode.parse. It works
 * like ArrayToken but with parentheses: consume buffers every byte and tracks nesting depth, and
 * matchStart ends the token at a closing parenthesis at depth zero. finish hands the text to the
 * handler, and then parse's reset sets it back to null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class StringToken extends TokenNode {

    private String text;
    private TextBuilder buffer;
    private int depth;

    public StringToken(TokenNode parent, byte[] data) {
        super(parent, data);
        setSkipping(true);
        this.endPatterns = new byte[][]{Encoding2.getInstance().getBytes("(")};
        // Left empty because the overriding matchStart checks for the closing parenthesis itself.
        this.startPatterns = new byte[0][];
        buffer = new TextBuilder();
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    @Override
    public void reset() {
        text = null;
        depth = 0;
        buffer = new TextBuilder();
        super.reset();
    }

    @Override
    protected byte[] matchStart(int index, int[] endMatch) {
        endMatch[0] = -1;
        byte[] pattern = Encoding2.getInstance().getBytes(")");
        // For "a(b)c)" the text is "a(b)c". A ")" right at the start ends the token before any
        // byte is consumed.
        if ((ByteMatcher.matches(data, index, pattern) && (depth == 0))) {
            endMatch[0] = index;
            return pattern;
        }
        return null;
    }

    @Override
    protected void consume(int index) {
        // Track nested parentheses so only the matching closing one ends the string
        if (((int) (data[index] & 0xFF) == 40)) {
            depth++;
        } else if (((int) (data[index] & 0xFF) == 41)) {
            depth--;
        }
        buffer.append(Encoding2.getInstance().getString(new byte[]{data[index]}));
        super.consume(index);
    }

    @Override
    protected void finish() {
        text = buffer.toString();
        super.finish();
    }

}
