/*
 * Wraps another NodeVisitor, set as its delegate at construction, and writes nothing itself. Entry
 * only sets context type 22, and both visit and leave return true where the other renderers here
 * return false. It reports priority 1, which its own break rules test for.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public class PassThroughRenderer extends DelegatingVisitor {

    public PassThroughRenderer(NodeVisitor proxy) {
        setDelegate(proxy);
    }

    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(22);
        return true;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        return true;
    }

    @Override
    public int getBreakBefore(MarkdownContext context, MarkdownContext nextContext) {
        // No breaks are added before a visitor with bit 1 set, as this class has, nor before one
        // with bit 0x800 under formatter 1. Every other case gets 2.
        if ((context.getVisitor().getPriority() & 1) == 1)
            return 0;

        if ((context.getVisitor().getPriority() & 0x800) == 2048 &&
            context.getSaveOptions().getFormatter() == 1)
            return 0;

        return 2;
    }

    @Override
    public int getLeadingBreaks(MarkdownContext context) {
        // A parent whose visitor has bit 1 set suppresses leading breaks; a missing parent gives
        // 2.
        if (context.getParent() != null &&
            (context.getParent().getVisitor().getPriority() & 1) == 1)
            return 0;
        return 2;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getBreakAfter(MarkdownContext context, MarkdownContext nextContext) {
        // Two breaks after are requested, and required, only when the next visitor has bit 0x10000
        // set.
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 2;
        return 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 2;
        return 0;
    }

}
