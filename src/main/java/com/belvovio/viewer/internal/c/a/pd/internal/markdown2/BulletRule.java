/*
 * Wraps an element's text in single asterisks and decides the line breaks around it. The opening
 * "*" is written on entry. On leaving, an IndentRemover with offset 1 is pushed for the closing
 * "*" alone, so whitespace past the first character after the line's prefix is trimmed before that
 * write. The filter is then popped and the context closed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.filters6.IndentRemover;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class BulletRule extends NodeVisitor {
    @Override
    public boolean visitElement(Element element, MarkdownContext next) {
        next.setNodeKind(1);
        next.getWriter().write(next, "*");
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext next) {
        next.getWriter().pushFilter(new IndentRemover(1));
        next.getWriter().write(next, "*");
        next.getWriter().popFilter();
        next.closeContext();
        return false;
    }

    @Override
    public int getLeadingBreaks(MarkdownContext next) {
        // There is no leading break when the parent has flag 32768. Otherwise there is one break
        // when there is no parent, when the parent is not inline, or when formatter 2 is used and
        // the parent lacks flag 4096.
        if (next.getParent() != null && (next.getParent().getNodeInfo().getFlags() & 32768) == 32768) {
            return 0;
        }
        return (next.getParent() == null || !next.getParent().getNodeInfo().isInline() || (next.getSaveOptions().getFormatter() == 2 && (next.getParent().getNodeInfo().getFlags() & 4096) != 4096)) ? 1 : 0;
    }

    @Override
    public int getBreakBefore(MarkdownContext next, MarkdownContext last) {
        // A node with flag 0x10000 under formatter 2 always gets one break; otherwise only
        // non-inline nodes get one.
        if ((next.getNodeInfo().getFlags() & 0x10000) == 65536 && next.getSaveOptions().getFormatter() == 2) {
            return 1;
        }
        return next.getNodeInfo().isInline() ? 0 : 1;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    public int getNestingLevel() {
        return 1;
    }

    @Override
    public int getBreakAfter(MarkdownContext next, MarkdownContext last) {
        // Uses the same condition and result as getMinimumBreaks below.
        return ((last.getNodeInfo().getFlags() & 0x10000) == 65536 && next.getSaveOptions().getFormatter() == 2) ? 1 : 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext next, MarkdownContext last) {
        return ((last.getNodeInfo().getFlags() & 0x10000) == 65536 && next.getSaveOptions().getFormatter() == 2) ? 1 : 0;
    }
}
