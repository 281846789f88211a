/*
 * Matches a run that starts at an ASCII letter and ends at a space. Every byte passed to advance
 * is collected into the text that getText returns once the match ends.
 */
package com.belvovio.viewer.internal.postscript.tokens;

import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class AlphaToken extends ByteMatcher {

    private String text;
    private StringBuilderWrapper buffer;
    private static RegexMatcher letterPattern;

    public AlphaToken(ByteMatcher parentMatcher, byte[] bytes) {
        super(parentMatcher, bytes);
        prefixes = new byte[][] {};
        suffixes = new byte[][] {Charsets.getDefault().getBytes(" ") };
        buffer = new StringBuilderWrapper();
    }

    static {
        // A one-letter pattern, tested against a single decoded byte, so only a-z and A-Z can
        // start a match through this check.
        letterPattern = new RegexMatcher("[a-zA-Z]", 0);
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new StringBuilderWrapper();
        super.reset();
    }

    @Override
    protected boolean matchPrefix(int position, byte[][] prefix, int[] matchStart) {
        // A letter starts the match with an empty prefix, so the letter itself belongs to the
        // content. Any other byte is left to the base matchPrefix.
        if (letterPattern.isMatch(Charsets.getDefault().getString(new byte[] {data[position]})))
        {
            matchStart[0] = position;
            prefix[0] = new byte[]{};
            return true;
        }
        return super.matchPrefix(position, prefix, matchStart);
    }

    @Override
    protected void advance(int position) {
        buffer.append(Charsets.getDefault().getString(new byte[] {data[position]}));
        super.advance(position);
    }

    @Override
    protected void endMatch() {
        // text stays null from reset until a match ends.
        text = buffer.toString();
        super.endMatch();
    }
}
