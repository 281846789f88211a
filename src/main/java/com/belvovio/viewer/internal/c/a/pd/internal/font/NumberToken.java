/*
 * Reads a decimal number from the shared byte data. A digit starts it, digits and at most one '.'
 * continue it, and finish parses the collected characters with NumericHelper.parseDouble into
 * value. reset sets value to -Double.MAX_VALUE and clears the buffer and the dot flag, so the
 * token holds that value until finish runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class NumberToken extends TokenNode {
    private double value;
    private TextBuilder buffer;
    private boolean dotAllowed;
    private boolean dotSeen;

    public NumberToken(TokenNode tokenNode, byte[] bytes) {
        super(tokenNode, bytes);
        this.endPatterns = new byte[0][];
        this.startPatterns = new byte[0][];
        buffer = new TextBuilder();
    }

    public double attachChildren() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void reset() {
        value = -Double.MAX_VALUE;
        buffer = new TextBuilder();
        dotAllowed = true;
        dotSeen = false;

        super.reset();
    }

    @Override
    protected boolean matchEnd(int offset, byte[][] ends, int[] index) {
        index[0] = -1;
        ends[0] = null;
        if (NumericHelper.isDigit(data, offset)) {
            index[0] = offset;
            ends[0] = new byte[0];
            return true;
        }
        return false;
    }

    @Override
    protected byte[] matchStart(int offset, int[] index) {
        index[0] = -1;
        if (NumericHelper.isDigit(data, offset)) {
        } else {
            // The first '.' is taken into the number. Any other non-digit byte ends it, with index
            // pointing one byte back. For example, "12.5 " stops at the space with index on the
            // '5', and "1.2.3" stops at the second '.' with index on the '2'.
            if (dotAllowed && !dotSeen && this.data[offset] == '.') {
                dotSeen = true;
            } else {
                index[0] = offset - 1;
                return new byte[0];
            }
        }
        return null;
    }

    @Override
    protected void consume(int offset) {
        this.buffer.append(Encoding2.getDefault().getString(new byte[]{this.data[offset]}));
        super.consume(offset);
    }

    @Override
    protected void finish() {
        value = NumericHelper.parseDouble(this.buffer.toString());
        super.finish();
    }
}
