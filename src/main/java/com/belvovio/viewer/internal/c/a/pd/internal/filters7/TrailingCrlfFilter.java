/*
 * Rejects a Markdown context whose text buffer, after trailing spaces are ignored, ends in CR LF.
 * Any other last character is accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class TrailingCrlfFilter extends Specification<MarkdownContext> {

	@Override
	public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        String data = candidate.getTextBuffer().getContent().toString();
        for (int x = data.length() - 1; x >= 0; x--)
        {
            if (data.charAt(x) == ' ')
                continue;
            if (data.charAt(x) == '\n' && x > 0 && data.charAt(x - 1) == '\r')
                return false;
            return true;
        }
        // Text that is empty or made only of spaces falls through to here and is rejected.
        return false;
    }
}
