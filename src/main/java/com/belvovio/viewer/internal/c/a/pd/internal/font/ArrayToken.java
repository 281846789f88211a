/*
 * Collects the text of a bracketed array as a child node run by TokenNode.parse. The parent hands
 * over just after an opening bracket. consume copies every byte into the buffer and tracks bracket
 * nesting, and matchStart ends the token at the first closing bracket seen at depth zero. finish
 * passes the text to the handler; parse calls reset right after finish, which sets text back to
 * null, so getText is only meaningful inside that handler callback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class ArrayToken extends TokenNode {
    private String text;
    private TextBuilder buffer;
    private int depth;

    public ArrayToken(TokenNode parent, byte[] data) {
        super(parent, data);
        setSkipping(true);
        this.endPatterns = new byte[][] { Encoding2.getInstance().getBytes("[") };
        this.startPatterns = new byte[][] { Encoding2.getInstance().getBytes("]") };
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
        buffer = new TextBuilder();
        depth = 0;
        super.reset();
    }

    @Override
    protected byte[] matchStart(int index, int[] endMatch) {
        endMatch[0] = -1;
        byte[] pattern = Encoding2.getInstance().getBytes("]");
        // Only a closing bracket at depth zero ends the token. For "1 [2] 3]" the inner pair
        // brings depth back to zero, so the last bracket ends it and the text is "1 [2] 3".
        if (ByteMatcher.matches(data, index, pattern) && (depth == 0)) {
            endMatch[0] = index;
            return pattern;
        }
        return null;
    }

    @Override
    protected void consume(int index) {
        // Track nested brackets so only the matching closing bracket ends the array
        if ((int)(data[index] & 0xFF) == 91) {
            depth++;
        } else if ((int)(data[index] & 0xFF) == 93) {
            depth--;
        }
        buffer.append(Encoding2.getInstance().getString(new byte[] { data[index] }));
        super.consume(index);
    }

    @Override
    protected void finish() {
        text = buffer.toString();
        super.finish();
    }

}
