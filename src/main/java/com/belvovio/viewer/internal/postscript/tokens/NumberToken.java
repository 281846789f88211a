/*
 * Matches a run of bytes that NumberParser.isNumericAt accepts. When the match ends, the collected
 * text is parsed with NumberParser.parseNumber into the value returned by getNumber.
 */
package com.belvovio.viewer.internal.postscript.tokens;

import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.NumberParser;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class NumberToken extends ByteMatcher {
    private double number;
    private StringBuilderWrapper buffer;

    public NumberToken(ByteMatcher parentMatcher, byte[] bytes) {
        super(parentMatcher, bytes);
        prefixes = new byte[][] {};
        suffixes = new byte[][] {};
        buffer = new StringBuilderWrapper();
    }

    public final double getNumber() {
        return number;
    }

    @Override
    public void reset() {
        // getNumber returns -Double.MAX_VALUE after a reset until the next match ends.
        number = -Double.MAX_VALUE;
        buffer = new StringBuilderWrapper();
        super.reset();
    }

    @Override
    protected boolean matchPrefix(int position, byte[][] prefix, int[] matchStart) {
        // Both outputs are cleared first, so a false return leaves -1 and null behind.
        matchStart[0] = -1;
        prefix[0] = null;
        // Unlike AlphaToken, there is no fallback to the base check: only a numeric byte can start
        // this token.
        if (NumberParser.isNumericAt(data, position))
        {
            matchStart[0] = position;
            prefix[0] = new byte[]{};
            return true;
        }
        return false;
    }

    @Override
    protected byte[] matchSuffix(int position, int[] matchStart) {
        matchStart[0] = -1;
        //the number tokens are presumed to end just before the first
        //non-numeric byte
        if (!NumberParser.isNumericAt(data, position))
        {
            // The match ends on the byte before the first non-numeric one, so that byte is not
            // consumed. For 12 followed by a space at index 2, the end is index 1.
            matchStart[0] = position - 1;
            return new byte[]{};
        }
        return null;
    }

    @Override
    protected void advance(int position) {
        buffer.append(Charsets.getDefault().getString(new byte[] {data[position]}));
        super.advance(position);
    }

    @Override
    protected void endMatch() {
        number = NumberParser.parseNumber(buffer.toString());
        super.endMatch();
    }
}
