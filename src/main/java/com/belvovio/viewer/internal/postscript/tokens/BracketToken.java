/*
 * Matches a square-bracket group, ending only at a ] found while no inner bracket is still open,
 * and collects the bytes passed to advance into the text read after the match ends.
 */
package com.belvovio.viewer.internal.postscript.tokens;

import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.matching.ByteSequenceMatcher;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class BracketToken extends ByteMatcher {

    private String text;
    private StringBuilderWrapper buffer;
    private int depth;

    public BracketToken(ByteMatcher parentMatcher, byte[] bytes) {
        super(parentMatcher, bytes);
        setActive(true);
        prefixes = new byte[][] {Charsets.getDefault().getBytes("[") };
        suffixes = new byte[][] {Charsets.getDefault().getBytes("]") };
        buffer = new StringBuilderWrapper();
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new StringBuilderWrapper();
        // Nesting is cleared along with the buffer, so a reused matcher starts again at the outer
        // level.
        depth = 0;
        super.reset();
    }

    @Override
    protected byte[] matchSuffix(int position, int[] matchStart) {
        // The out-parameter stays -1 on every null return; the ] is checked directly here instead
        // of being read from the suffixes field.
        matchStart[0] = -1;
        byte[] suffix = Charsets.getDefault().getBytes("]");
        if (ByteSequenceMatcher.matchesAt(data, position, suffix))
        {
            //bracket tokens can nest, we only want to terminate at the
            //outer level
            if (depth == 0)
            {
                matchStart[0] = position;
                return suffix;
            }
        }
        return null;
    }

    @Override
    protected void advance(int position) {
        //track nested grouping
        if ((data[position] & 0xff) == '[')
        {
            ++depth;
        } else if ((data[position] & 0xff) == ']')
        {
            --depth;
        }
        buffer.append(Charsets.getDefault().getString(new byte[] {data[position]}));
        super.advance(position);
    }

    @Override
    protected void endMatch() {
        text = buffer.toString();
        super.endMatch();
    }
}
