/*
 * Writes four spaces, then pushes a LineIndenter that filters everything written until leave,
 * where it is popped and the context closed. The break counts are set below.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.filters.LineIndenter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class ListItemRule extends NodeVisitor {
    @Override
    public boolean visitElement(Element element, MarkdownContext next) {
        next.setNodeKind(12);
        next.getWriter().write(next, "    ");
        next.getWriter().pushFilter(new LineIndenter());
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext next) {
        next.getWriter().popFilter();
        next.closeContext();
        return false;
    }

    @Override
    public int getLeadingBreaks(MarkdownContext next) {
        // There are three leading breaks inside an inline parent, and two otherwise.
        return (next.getParent() == null || !next.getParent().getNodeInfo().isInline()) ? 2 : 3;
    }

    @Override
    public int getBreakBefore(MarkdownContext next, MarkdownContext last) {
        // A node with flag 16 under formatter 1 gets three breaks before it; any other node gets
        // two.
        return ((next.getNodeInfo().getFlags() & 16) == 16 && next.getSaveOptions().getFormatter() == 1) ? 3 : 2;
    }

    @Override
    public boolean isSpacePreserving() {
        return false;
    }

    @Override
    public int getBreakAfter(MarkdownContext next, MarkdownContext last) {
        // When the last context has flag 0x10000, three breaks follow but only two are required;
        // otherwise none are.
        return (last.getNodeInfo().getFlags() & 0x10000) == 65536 ? 3 : 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext next, MarkdownContext last) {
        return (last.getNodeInfo().getFlags() & 0x10000) == 65536 ? 2 : 0;
    }
}
