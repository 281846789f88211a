/*
 * Matches a single word starting at whatever byte it is offered and builds its text from the bytes
 * passed to advance, leaving out plain spaces. Once that word has ended, it turns itself off with
 * setEnabled(false).
 */
package com.belvovio.viewer.internal.postscript.tokens;

import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

//word token has no prefix and ends at whitespace or an opening brace or bracket
public class WordToken extends ByteMatcher {

    private String text;
    private StringBuilderWrapper buffer;

    public WordToken(ByteMatcher parentMatcher, byte[] bytes) {
        super(parentMatcher, bytes);
        prefixes = new byte[][] {};
        suffixes = new byte[][] {Charsets.getDefault().getBytes(" ") , Charsets.getDefault().getBytes("{") , Charsets.getDefault().getBytes("[") , Charsets.getDefault().getBytes("\r") , Charsets.getDefault().getBytes("\n") };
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
    protected boolean matchPrefix(int position, byte[][] prefix, int[] matchStart) {
        // Every position is accepted with an empty prefix, so this token can start anywhere,
        // including on a space.
        matchStart[0] = position;
        prefix[0] = new byte[] { };
        return true;
    }

    @Override
    protected byte[] matchSuffix(int position, int[] matchStart) {
        // The base method decides whether a suffix begins here and sets matchStart; this override
        // only moves the end.
        byte[] suffix = super.matchSuffix(position, matchStart);
        //a non-whitespace suffix is not part of the word, so end just before it
        if ((suffix != null) && ((data[matchStart[0]] & 0xff) != (Charsets.getDefault().getBytes(" ")[0] & 0xff))
                && ((data[matchStart[0]] & 0xff) != (Charsets.getDefault().getBytes("\r")[0] & 0xff))
                && ((data[matchStart[0]] & 0xff) != (Charsets.getDefault().getBytes("\n")[0] & 0xff)))
        {
            // In abc{ with { at index 3, the word ends at index 2, so the brace is not part of the
            // word.
            matchStart[0] = position - 1;
        }

        return suffix;
    }

    @Override
    protected void advance(int position) {
        // Only the space byte is dropped; carriage return and line feed bytes that reach advance
        // are still appended.
        if ((data[position] & 0xff) != ' ')
        {
            buffer.append(Charsets.getDefault().getString(new byte[] {data[position]}));
        }
        super.advance(position);
    }

    @Override
    protected void endMatch() {
        text = buffer.toString();
        // Nothing in this class re-enables the token, not even reset.
        setEnabled(false);
        super.endMatch();
    }
}
