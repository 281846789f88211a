/*
 * Renders a paragraph and decides how many line breaks surround it. On entry it marks a blank line
 * as needed, ensures the writer has a ListPrefixer, and stores the context's state marker in a
 * field. On leaving it closes the context and restores that marker, so visit and leave must pair
 * up on one instance. Break counts depend on the save options' formatter and on neighbours'
 * priority bits; this class reports 16 (bit 0x10).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.ListPrefixer;

public class ParagraphRenderer extends NodeVisitor {

    private int savedState;

    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.setType(6);
        context.setNeedBlankLine(true);

        // The prefixer is added only when the writer has none, so later paragraphs reuse it.
        if (!context.getWriter().hasPrefixer(TypeHelper.typeOf(ListPrefixer.class)))
            context.getWriter().add(new ListPrefixer());

        if (context.getPreviousBlock() == 0)
            context.setCurrentBlock(1);

        savedState = context.getStateMarker();
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        context.closeContext();
        context.restoreState(savedState);

        boolean listItem = false;
        int[] listIds = context.copyListIndexes();

        // If any copied list index equals 6, the trailing newline is skipped.
        for (int i = 0; i < listIds.length; i++) {
            if (listIds[i] == 6) {
                listItem = true;
                break;
            }
        }

        if (!listItem)
            context.getWriter().newLine();

        if (context.getCurrentBlock() == 6)
            context.setBlankAfter(true);
        else
            context.setBlankAfter(false);

        return false;
    }

    @Override
    public int getLeadingBreaks(MarkdownContext context) {
        // Returns 3 only with formatter 1 when non-whitespace precedes the paragraph inside its
        // block-level ancestors; otherwise 2.
        if (isBlankBefore(context.getParent(), context.getStartPosition()) || context.getSaveOptions().getFormatter() != 1)
            return 2;
        else
            return 3;
    }

    /**
     * Walks up through block-level ancestors. For each one it checks the buffer text from that
     * ancestor's start position up to end, which is the previous level's start. It returns false
     * as soon as an ancestor lacks priority bit 0x10000 or that text holds anything but space, CR
     * or LF. It returns true when the walk reaches null or a non-block context.
     */
    private boolean isBlankBefore(MarkdownContext context, int end) {
        while (context != null && context.getVisitor().isBlockLevel()) {
            if ((context.getVisitor().getPriority() & 0x10000) != 65536)
                return false;

            String preceding = context.getWriter().getBuffer().substring(context.getStartPosition(), end - context.getStartPosition());

            for (int i = 0; i < preceding.length(); i++) {
                char current = preceding.charAt(i);

                if (current != ' ' && current != '\r' && current != '\n')
                    return false;
            }

            end = context.getStartPosition();
            context = context.getParent();
        }

        return true;
    }

    @Override
    public int getPriority() {
        return 16;
    }

    @Override
    public int getBreakAfter(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536 &&
            context.getSaveOptions().getFormatter() == 2)
            return 2;

        // The next visitor's bit 0x10000 requests 3 breaks after the paragraph, or 2 with
        // formatter 2.
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 3;

        return 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 3;
        return 0;
    }

    @Override
    public int getBreakBefore(MarkdownContext context, MarkdownContext nextContext) {
        if ((context.getVisitor().getPriority() & 0x40) == 64 &&
            context.getSaveOptions().getFormatter() == 1)
            return 2;

        if ((context.getVisitor().getPriority() & 1) == 1 &&
            context.getSaveOptions().getFormatter() == 1)
            return 2;

        // A visitor with bit 0x10 set, such as another paragraph, gets 2. Formatter 1 also gives 2
        // for bits 0x40 and 1. Everything else gets 3.
        if ((context.getVisitor().getPriority() & 0x10) == 16)
            return 2;

        return 3;
    }

}
