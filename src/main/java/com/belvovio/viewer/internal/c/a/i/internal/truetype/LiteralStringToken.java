/*
 * Collects the text of a parenthesised string as a parser walks the byte data. '(' starts the
 * token, and each byte passed to incrementCounter is appended to a buffer. A depth count of '('
 * minus ')' lets matchAlternative accept a ')' only when nested parentheses are balanced.
 * notifyListener turns the buffer into the text that adoptChildren returns, and reset clears text,
 * depth and buffer for reuse.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class LiteralStringToken extends ParseNode {
    private String text;
    private TextBuilder buffer;
    private int depth;

    public LiteralStringToken(ParseNode parentNode, byte[] data) {
        super(parentNode, data);
        setDone(true);

        markers = new byte[][]
                {
                        Encoding2.standard().getBytes("("),
                };

        // No closing marker is listed here; the closing ')' is returned by matchAlternative below.
        altMarkers = new byte[][]
                {
                };

        this.buffer = new TextBuilder();
    }

    public String adoptChildren() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void reset() {
        text = null;
        depth = 0;
        buffer = new TextBuilder();
        super.reset();
    }

    @Override
    protected byte[] matchAlternative(int position, int[] offset) {
        offset[0] = -1;

        byte[] closing = Encoding2.standard().getBytes(")");

        // only a closing parenthesis outside of nested parentheses ends the token
        if (PathOperation.matchesAt(super.data, position, closing) && depth == 0) {
            offset[0] = position;
            return closing;
        }

        return null;
    }

    @Override
    protected void incrementCounter(int index) {
        if ((super.data[index] & 0xff) == '(') {
            depth++;
        } else if ((super.data[index] & 0xff) == ')') {
            depth--;
        }

        buffer.append(Encoding2.standard().getString(new byte[]{super.data[index]}));
        super.incrementCounter(index);
    }

    @Override
    protected void notifyListener() {
        text = buffer.toString();
        super.notifyListener();
    }
}
