/*
 * Accepts a Markdown context when its parent's style carries one of the given flag masks and the
 * buffer from the context's start onward holds only spaces, CR and LF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class TrailingWhitespaceFilter extends Specification<MarkdownContext> {

	private final int[] maskBits;

    public TrailingWhitespaceFilter(int... maskBits)
    {
        this.maskBits = maskBits;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        // Skip up past parents whose style carries flag 0x10000
        while (candidate.getParent() != null && (candidate.getParent().getStyle().getFlags() & 0x10000) == 0x10000)
            candidate = candidate.getParent();
        // Once the climb leaves no parent to test, the context is rejected.
        if (candidate.getParent() == null)
            return false;
        var flagMatch = false;
        // Each mask must match in full: with flags 0x1, a mask of 0x3 fails while 0x1 succeeds. An
        // empty mask list always rejects.
        for (var bit : maskBits)
        {
            if ((candidate.getParent().getStyle().getFlags() & bit) == bit)
            {
                flagMatch = true;
                break;
            };
        }
        if (!flagMatch) return false;
        // The start used here belongs to the context reached by the climb, not to the one passed
        // in.
        String data = candidate.getTextBuffer().getContent().toString(candidate.getStart(), candidate.getTextBuffer().getContent().getLength() - candidate.getStart());
        for (int x = data.length() - 1; x >= 0; x--)
        {
            if (data.charAt(x) != ' ' && data.charAt(x) != '\n' && data.charAt(x) != '\r')
            {
                return false;
            }
        }
        return true;
    }
}
