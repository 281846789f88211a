/*
 * Prefixes quoted text with one "> " per quote depth, both at the start of the line and after
 * every newline, so each output line carries the quote markers. If the prefix opens a line where
 * nothing has been written yet, its width is added to the context's prefix length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters6;

import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BlockquotePrefixer extends ConstructorLoader {
    @Override
    public String apply(String str, MarkdownContext next) {
        String prefix = StringHelper.EMPTY;
        String prevPrefix = StringHelper.EMPTY;
        for (int i = 0; i < next.getQuoteDepth(); i++) {
            prefix = StringHelper.concat(prefix, "> ");
        }
        if (next.isAtLineStart()) {
            if (next.getWriter().getBuffer().length() == next.getLineStart()) {
                next.setPrefixLength(next.getPrefixLength() + prefix.length());
            }
            prevPrefix = prefix;
        }
        // With depth 2, text "a\nb" arriving at a line start becomes "> > a\n> > b".
        String result = StringHelper.concat(prevPrefix, StringHelper.replace(str, "\n", StringHelper.concat(new String[]{"\n", prefix})));
        // A trailing newline must not leave a dangling prefix behind it.
        if (StringHelper.endsWith(str, "\n", (short) 4) && prefix.length() != 0) {
            result = StringHelper.remove(result, result.length() - prefix.length());
        }
        return result;
    }
}
