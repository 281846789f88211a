/*
 * Collects the text of a bracketed array as a parser walks the byte data. '[' starts the token,
 * and each byte passed to incrementCounter is appended to a buffer. A depth count lets
 * matchAlternative accept a ']' only when nested brackets are balanced. notifyListener turns the
 * buffer into the text that adoptChildren returns, and reset clears text, buffer and depth so the
 * node can be reused for the next array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class ArrayToken extends ParseNode {
    private String text;
    private TextBuilder buffer;
    /**
     * Count of '[' bytes minus ']' bytes seen by incrementCounter. After the bytes "[2" have been
     * counted it is 1, so a ']' checked at that point is not taken as the end.
     */
    private int depth;

    public ArrayToken(ParseNode parentNode, byte[] data) {
        super(parentNode, data);
        setDone(true);

        markers = new byte[][]
                {
                        Encoding2.standard().getBytes("["),
                };

        altMarkers = new byte[][]
                {
                        Encoding2.standard().getBytes("]"),
                };

        this.buffer = new TextBuilder();
    }

    public String adoptChildren() {
        // Stays null until notifyListener or setText has run, and reset sets it back to null.
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new TextBuilder();
        depth = 0;
        super.reset();
    }

    @Override
    protected byte[] matchAlternative(int position, int[] offset) {
        offset[0] = -1;

        byte[] closing = Encoding2.standard().getBytes("]");

        // only a closing bracket outside of nested brackets ends the token
        if (PathOperation.matchesAt(super.data, position, closing) && depth == 0) {
            offset[0] = position;
            return closing;
        }

        return null;
    }

    @Override
    protected void incrementCounter(int index) {
        if ((super.data[index] & 0xff) == '[') {
            depth++;
        } else if ((super.data[index] & 0xff) == ']') {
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
