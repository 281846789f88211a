/*
 * Renders an inline code element as a backtick-fenced Markdown span. On entry it writes one
 * backtick and attaches a BacktickRunTracker that records the longest backtick run in the text
 * that follows. On leaving it reads that length from the same tracker, so the codeBuffer field
 * ties the two calls together and holds one span at a time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.BacktickRunTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CodeSpanRenderer extends NodeVisitor {
    private BacktickRunTracker codeBuffer;

    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(3);
        context.getWriter().write(context, "`");
        codeBuffer = new BacktickRunTracker();
        context.getWriter().add(codeBuffer);
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        // st is the buffer offset just after the opening backtick from visitElement; codeSpan is
        // the text from there to the end of the buffer.
        int st = context.getStartPosition() + context.getContentLength() + 1;
        String codeSpan = context.getWriter().getBuffer().substring(st, context.getWriter().getBuffer().getLength() - st);

        // Fence the span with more backticks than the longest run inside it.
        if (StringHelper.startsWith(codeSpan, "`"))
            context.getWriter().getBuffer().insert(st, " ");

        // These backticks are inserted at st, ahead of any padding space just added, and join the
        // opening backtick. With a longest inner run of 2, both fences become three backticks.
        context.getWriter().getBuffer().insertRepeated(st, "`", codeBuffer.getMaxBacktickRun());

        if (StringHelper.endsWith(codeSpan, "`"))
            context.getWriter().getBuffer().append(" ");

        // One more backtick than the inner run closes the span, matching the length of the opening
        // fence.
        context.getWriter().getBuffer().appendRepeated('`', codeBuffer.getMaxBacktickRun() + 1);
        context.getWriter().newLine();
        context.closeContext();

        return false;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    public int getBreakBefore(MarkdownContext context, MarkdownContext nextContext) {
        if ((context.getVisitor().getPriority() & 0x200) == 512 &&
            context.getSaveOptions().getFormatter() == 1)
            return 1;
        else
            return 0;
    }

    @Override
    public int getPriority() {
        return 512;
    }

    @Override
    public boolean isSpacePreserving() {
        return false;
    }

    @Override
    public int getNestingLevel() {
        return 1;
    }
}
