/*
 * Extracts the leading letter of the current text node, together with any punctuation around it,
 * and adds it to the walk context's text context; the selector reports a match only when nothing
 * was extracted under a before or after parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.NodeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class FirstLetterTextSelector extends NodeWalker
{
    // first non-punctuation character together with the punctuation around it
    private static final Regex2 LEADING_PATTERN = new Regex2(
            "^\\s*(\\p{Pe}|\\p{Pf}|\\p{Pi}|\\p{Po}|\\p{Ps})*" +
                    "[^(\\p{Pe}|\\p{Pf}|\\p{Pi}|\\p{Po}|\\p{Ps}|\\s)]{1}" +
                    "(\\p{Pe}|\\p{Pf}|\\p{Pi}|\\p{Po}|\\p{Ps})*",
            0);

    /**
     * Returns the matched prefix, or the empty string when the pattern fails, as it does for text
     * made only of whitespace.
     */
    private static String firstLetter(String value)
    {
        Match2 firstMatch = LEADING_PATTERN.match(value);
        if (firstMatch.isSuccess())
            return firstMatch.getValue();
        return StringHelper.EMPTY;
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // The cast has no type check, so this selector expects to be handed text nodes only.
        Text textNode = (Text)context.getCurrentNode2();
        String text = firstLetter(textNode.getTextContent());
        if (!StringHelper.isNullOrEmpty(text))
            context.getTextContext().addText(text);
        else
        {
            // With no letter found, the match succeeds only under a parent named before or after;
            // a successful extraction always returns false.
            if ("before".equals(context.getParent().getName()) || "after".equals(context.getParent().getName()))
                return true;
        }
        return false;
    }
}
