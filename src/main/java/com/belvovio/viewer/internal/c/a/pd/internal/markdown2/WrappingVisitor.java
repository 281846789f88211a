package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/**
 * A delegating visitor that takes its break rules and priority from a paragraph renderer.
 */
public class WrappingVisitor extends DelegatingVisitor
{
    /**
     * The ParagraphRenderer supplies only leading breaks, break-before count and priority. Every
     * other break hook stays at the NodeVisitor default.
     */
    private ParagraphRenderer inner = new ParagraphRenderer();

    @Override
    public boolean visitElement(Element elem, MarkdownContext ctx)
    {
        // Both settings are made before delegating, so the delegate's visitElement runs with list
        // index copying off and inline mode on.
        ctx.setCopyListIndexes(false);
        ctx.setInline(true);
        return super.visitElement(elem, ctx);
    }

    @Override
    public int getLeadingBreaks(MarkdownContext ctx)
    {
        return inner.getLeadingBreaks(ctx);
    }

    @Override
    public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
    {
        return inner.getBreakBefore(tag, ctx);
    }

    /**
     * Gets the priority of this visitor.
     *
     * @return The priority of the paragraph renderer.
     */
    @Override
    public int getPriority()
    {
        return inner.getPriority();
    }
}
