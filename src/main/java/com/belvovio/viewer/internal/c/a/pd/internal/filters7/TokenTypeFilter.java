package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/**
 * Accepts a Markdown context when a wanted token type appears in its copied list indexes,
 * searching past leading entries equal to 23.
 */
public class TokenTypeFilter extends Specification<MarkdownContext> {
	private final int[] _tokenTypes;

    public TokenTypeFilter(int... tokenTypes)
    {
        _tokenTypes = tokenTypes;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        int idx = 0;
        int[] aklist = candidate.copyListIndexes();

        // For the list {23, 5} and types {5}, index 0 misses but holds 23, so index 1 is tried and
        // matches. For {7, 5}, the search stops at index 0 and rejects.
        while (true)
        {
            for (int type : _tokenTypes)
            {
                if (aklist[idx] == type)
                    return true;
            }

            // only entries of type 23 let the search go on to the next index
            if (aklist[idx] != 23 || idx >= aklist.length - 1)
                return false;

            idx++;
        }
    }
}
