/*
 * Matches a name introduced by a slash and ended by a space, using the base matcher's prefix and
 * suffix handling. Every byte passed to advance is collected into the text read through getText.
 */
package com.belvovio.viewer.internal.postscript.tokens;

import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class SlashNameToken extends ByteMatcher {

    private String text;
    private StringBuilderWrapper buffer;

    public SlashNameToken(ByteMatcher parentMatcher, byte[] bytes) {
        super(parentMatcher, bytes);
        prefixes = new byte[][] {Charsets.getDefault().getBytes("/") };
        suffixes = new byte[][] {Charsets.getDefault().getBytes(" ") };
        buffer = new StringBuilderWrapper();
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
    protected void advance(int position) {
        buffer.append(Charsets.getDefault().getString(new byte[] {data[position]}));
        super.advance(position);
    }

    @Override
    protected void endMatch() {
        // Before any match ends, and after each reset, getText returns null.
        text = buffer.toString();
        super.endMatch();
    }
}
