/*
 * Reads one word from the shared bytes. matchEnd accepts at any offset, consume buffers every byte
 * except spaces, and the word ends at a space, CR, LF, '{' or '['. finish stores the text and
 * disables the token, so an owning parser gets only one word per entry until its reset re-enables
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class WordToken extends TokenNode {
    private String tokenValue;
    private TextBuilder buffer;

    public WordToken(TokenNode tokenNode, byte[] bytes) {
        super(tokenNode, bytes);
        this.endPatterns = new byte[0][];
        this.startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes(" "),
                Encoding2.getDefault().getBytes("{"),
                Encoding2.getDefault().getBytes("["),
                Encoding2.getDefault().getBytes("\r"),
                Encoding2.getDefault().getBytes("\n")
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

    @Override
    protected boolean matchEnd(int offset, byte[][] ends, int[] index) {
        index[0] = offset;
        ends[0] = new byte[0];
        return true;
    }

    @Override
    protected byte[] matchStart(int offset, int[] index) {
        // For '{' or '[' the end index moves back to offset - 1, which leaves the bracket out of
        // the word. For a space, CR or LF it stays on the break. For example, "Subrs[" ends at the
        // final 's', and "lenIV " ends at the space.
        byte[] start = super.matchStart(offset, index);
        if (start != null) {
            if (data[index[0]] != Encoding2.getDefault().getBytes(" ")[0]
                    && data[index[0]] != Encoding2.getDefault().getBytes("\r")[0]
                    && data[index[0]] != Encoding2.getDefault().getBytes("\n")[0])
            {
                index[0] = offset - 1;
            }
        }
        return start;
    }

    @Override
    protected void consume(int offset) {
        // Masking with 0xff compares the byte as an unsigned value. Only the space byte is left
        // out of the text.
        if ((data[offset] & 0xff) != ' ') {
            buffer.append(Encoding2.getDefault().getString(new byte[]{data[offset]}));
        }
        super.consume(offset);
    }

    @Override
    protected void finish() {
        tokenValue = buffer.toString();

        setEnabled(false);

        super.finish();
    }
}
