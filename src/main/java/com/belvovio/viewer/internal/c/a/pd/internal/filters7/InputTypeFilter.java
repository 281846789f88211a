/*
 * Accepts a Markdown context whose input element has a type equal, ignoring case, to any of the
 * given type strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters7;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class InputTypeFilter extends Specification<MarkdownContext> {

	private final String[] _types;

    public InputTypeFilter(String... types)
    {
        _types = types;
    }

    @Override
    public boolean isSatisfiedBy(MarkdownContext candidate)
    {
        // The node must be an HTMLInputElement; any other node makes this cast throw
        // ClassCastException.
        String type = ((HTMLInputElement)candidate.getNode()).getType();

        // With no types given, nothing matches and the result is false.
        for (String t : _types)
        {
            if (StringHelper.equalsIgnoreCase(t, type))
                return true;
        }
        return false;
    }
}
