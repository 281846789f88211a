/*
 * Trims whitespace already written to the buffer past a fixed point on the current line, and
 * passes the incoming text through untouched. That point is the line start plus the prefix length
 * plus the configured indent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters6;

import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class IndentRemover extends ConstructorLoader {
    private final int indent;

    public IndentRemover(int _indent) {
        this.indent = _indent;
    }

    @Override
    public String apply(String str, MarkdownContext next) {
        int pos = (next.getLineStart() + next.getPrefixLength()) + this.indent;
        String prefix = StringHelper.trim(next.getWriter().getBuffer().substring(pos, next.getWriter().getBuffer().length() - pos));
        // Replaces everything from pos onward with its trimmed form, so both leading and trailing
        // whitespace in that tail are gone.
        next.getWriter().getBuffer().remove(pos, next.getWriter().getBuffer().length() - pos);
        next.getWriter().getBuffer().append(prefix);
        return str;
    }
}
