/*
 * Base for heading renderers: a subclass supplies the level, and the element is written as that
 * many "#" characters and a space, followed by its content. Leaving only closes the context.
 * Leading breaks and breaks before are 2. Two breaks after are requested, and required, only when
 * the next context's visitor priority has bit 0x10000 set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

public abstract class HeadingRenderer extends NodeVisitor {

    protected abstract int getHeadingLevel();

    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(4);

        // Writes one "#" per level, so level 3 yields "### ".
        for (int i = 0; i < getHeadingLevel(); i++) {
            context.getWriter().write(context, "#");
        }

        context.getWriter().write(context, " ");
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        context.closeContext();
        return false;
    }

    @Override
    public int getLeadingBreaks(MarkdownContext context) {
        return 2;
    }

    @Override
    public int getBreakBefore(MarkdownContext context, MarkdownContext nextContext) {
        return 2;
    }

    @Override
    public int getNestingLevel() {
        return 2;
    }

    @Override
    public int getBreakAfter(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 2;
        else
            return 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 2;

        return 0;
    }


}
