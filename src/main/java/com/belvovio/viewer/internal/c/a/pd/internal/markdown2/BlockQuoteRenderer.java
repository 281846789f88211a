/*
 * Renders a block quote element as Markdown between two ">>>" marker lines. Only the outermost
 * quote writes the opening marker and attaches a BlockquotePrefixer to the writer. Nested quotes
 * only raise the context's indent counter on entry and lower it on leaving. Leading breaks and
 * breaks before are both 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.BlockquotePrefixer;

public class BlockQuoteRenderer extends NodeVisitor {
    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        // An indent of 0 marks the outermost quote, which starts a fresh line if needed before
        // writing its marker.
        if (context.getIndent() == 0) {
            if (!context.isLineStart())
                context.getWriter().write(context, "\r\n");

            context.getWriter().write(context, ">>>\r\n");
            context.getWriter().add(new BlockquotePrefixer());
        } else {
            context.setIndent(context.getIndent() + 1);
        }

        context.setType(9);
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        // The break is skipped only when the writer is at a line start and its buffer does not
        // already end with a newline.
        if (!context.isLineStart() || context.getWriter().endsWithNewLine())
            context.getWriter().write(context, "\r\n");

        if (context.getIndent() == 0) {
            context.getWriter().newLine();
        }

        context.getWriter().write(context, ">>>\r\n");

        // The indent is decremented only when positive, so an outermost quote leaves it at zero.
        if (context.getIndent() != 0) {
            context.setIndent(context.getIndent() - 1);
        }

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
}
