/*
 * Collects the text of a brace-delimited procedure into a string: consume adds each byte to a
 * buffer, and finish stores the buffer in block. The depth counter tracks nested braces, so
 * matchStart reports a closing brace only at the outer level. reset clears the text, buffer and
 * depth so the instance can be reused for the next block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class BraceBlockToken extends TokenNode {
    private String block;
    private TextBuilder buffer;
    private int depth;

    public BraceBlockToken(TokenNode tokenNode, byte[] bytes) {
        super(tokenNode, bytes);
        setSkipping(true);

        this.endPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("{")
        };
        this.startPatterns = new byte[][]{
                Encoding2.getDefault().getBytes("}")
        };

        buffer = new TextBuilder();
    }

    public String attachChildren() {
        return block;
    }

    public void setBlock(String value) {
        block = value;
    }

    @Override
    public void reset() {
        block = null;
        buffer = new TextBuilder();
        depth = 0;

        super.reset();
    }

    @Override
    protected byte[] matchStart(int offset, int[] index) {
        // index[0] stays -1 unless a closing brace is accepted at this offset, which marks "no
        // match".
        index[0] = -1;
        byte[] start = super.getStartPatterns()[0];
        if (ByteMatcher.matchesAt(data, offset, start)) {
            // A '}' is reported only at depth zero. Each '{' passed to consume raises depth, so a
            // '}' that closes such an inner brace is passed over, e.g. in "{a {b} c}" the inner
            // '}' arrives at depth 1.
            if (depth == 0) {
                index[0] = offset;
                return start;
            }
        }
        return null;
    }

    @Override
    protected void consume(int offset) {
        // Depth changes before the byte is buffered, and the byte is kept either way, so the
        // stored text includes any inner braces.
        if (data[offset] == '{') {
            ++depth;
        } else if (data[offset] == '}') {
            --depth;
        }

        buffer.append(Encoding2.getDefault().getString(new byte[]{data[offset]}));

        super.consume(offset);
    }

    @Override
    protected void finish() {
        block = buffer.toString();
        super.finish();
    }
}
