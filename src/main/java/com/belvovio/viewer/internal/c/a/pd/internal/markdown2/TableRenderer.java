/*
 * Renders the context's table as a Markdown pipe table. On entry it clears the context's table and
 * keeps the writer's current buffer in a field. On leaving it puts that buffer back on the writer
 * and writes the headers and rows held by the context's table: a header line, a dash separator
 * line, and one line per row, with every cell padded to its column width. The savedOutput field
 * links the two calls, so they must pair up on one instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class TableRenderer extends NodeVisitor {
    private TextBuilder savedOutput;

    @Override
    public boolean visitElement(Element element, MarkdownContext context) {
        context.getTable().clear();
        // leaveElement sets this buffer back as the writer's buffer before writing the table into
        // it.
        savedOutput = context.getWriter().getBuffer();

        context.setType(16);
        context.getWriter().write(context, StringHelper.EMPTY);
        return false;
    }

    @Override
    public boolean leaveElement(Element element, MarkdownContext context) {
        context.getWriter().setBuffer(savedOutput);
        // The column count is the header count or the longest row, whichever is larger; two
        // headers and a three-cell row give 3.
        int cols = context.getTable().headers.size();

        Iterator<GenericList<TextBuilder>> countIterator = context.getTable().rows.iterator();
        try {
            while (countIterator.hasNext()) {
                cols = MathHelper.max(cols, countIterator.next().size());
            }
        } finally {
            // Iterators that implement Disposable are disposed even if the loop throws; the same
            // pattern follows for the width and output passes.
            if (TypeHelper.isInstance(countIterator, Disposable.class)) {
                ((Disposable) countIterator).dispose();
            }
        }

        int[] colLengths = new int[cols];

        // Every width starts at 1, so an empty or headerless column still gets one padding space
        // and a three-dash separator.
        for (int i = 0; i < colLengths.length; i++) {
            colLengths[i] = 1;
        }

        for (int i = 0; i < context.getTable().headers.size(); i++) {
            colLengths[i] = MathHelper.max(colLengths[i], context.getTable().headers.get_Item(i).getLength());
        }

        Iterator<GenericList<TextBuilder>> widthIterator = context.getTable().rows.iterator();
        try {
            while (widthIterator.hasNext()) {
                GenericList<TextBuilder> row = widthIterator.next();
                for (int i = 0; i < row.size(); i++) {
                    colLengths[i] = MathHelper.max(colLengths[i], row.get_Item(i).getLength());
                }
            }
        } finally {
            if (TypeHelper.isInstance(widthIterator, Disposable.class)) {
                ((Disposable) widthIterator).dispose();
            }
        }

        // For example, with headers Name and Age and the row Bob, 42, x, the widths are 4, 3 and
        // 1, and the header line is "| Name | Age |   |". A missing header cell is padded with its
        // full width.
        for (int i = 0; i < cols; i++) {
            context.getWriter().write(context, "| ");
            if (context.getTable().headers.size() > i) {
                context.getWriter().write(context, context.getTable().headers.get_Item(i).toString());
                writePadding(context, colLengths[i] - context.getTable().headers.get_Item(i).toString().length());
            } else {
                writePadding(context, colLengths[i]);
            }
            context.getWriter().write(context, " ");
        }

        context.getWriter().write(context, "|");
        // The header-row flag is set on the context after the header cells and before their
        // closing line break.
        context.setHeaderRow(true);
        int currentWidth = context.getCurrentWidth();
        // The current width is swapped for the options' line width only while the line break is
        // written, then restored; each row break below does the same.
        context.setCurrentWidth(context.getOptions().getLineWidth());
        context.getWriter().write(context, "\r\n");
        context.setCurrentWidth(currentWidth);

        for (int i = 0; i < cols; i++) {
            context.getWriter().write(context, "|");
            // Each separator cell is width plus 2 dashes, spanning the spaces around the cell
            // text, for example "|------|-----|---|".
            context.getWriter().write(context, StringHelper.repeat('-', colLengths[i] + 2));
        }

        context.getWriter().write(context, "|");

        Iterator<GenericList<TextBuilder>> rowIterator = context.getTable().rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                GenericList<TextBuilder> l = rowIterator.next();
                currentWidth = context.getCurrentWidth();
                context.setCurrentWidth(context.getOptions().getLineWidth());
                context.getWriter().write(context, "\r\n");
                context.setCurrentWidth(currentWidth);

                for (int i = 0; i < cols; i++) {
                    context.getWriter().write(context, "| ");
                    // Rows shorter than cols get space-filled cells, so every line has the same
                    // number of pipes; the example row prints as "| Bob  | 42  | x |".
                    if (l.size() > i) {
                        context.getWriter().write(context, l.get_Item(i).toString());
                        writePadding(context, colLengths[i] - l.get_Item(i).toString().length());
                        context.getWriter().write(context, " ");
                    } else {
                        writePadding(context, colLengths[i]);
                        context.getWriter().write(context, " ");
                    }
                }

                context.getWriter().write(context, "|");
            }
        } finally {
            if (TypeHelper.isInstance(rowIterator, Disposable.class)) {
                ((Disposable) rowIterator).dispose();
            }
        }

        context.closeContext();
        return false;
    }

    private void writePadding(MarkdownContext context, int count) {
        context.getWriter().write(context, StringHelper.repeat(' ', count));
    }

    @Override
    public int getLeadingBreaks(MarkdownContext context) {
        // Returns 3 when the parent is block level or carries bit 0x2000, the priority this class
        // reports. With no parent, or any other parent, it returns 2.
        if (context.getParent() != null &&
            (context.getParent().getVisitor().isBlockLevel() || (context.getParent().getVisitor().getPriority() & 0x2000) == 8192))
            return 3;
        else
            return 2;
    }

    @Override
    public int getBreakBefore(MarkdownContext context, MarkdownContext nextContext) {
        return 2;
    }

    @Override
    public int getPriority() {
        return 8192;
    }

    @Override
    public int getNestingLevel() {
        return 2;
    }

    @Override
    public int getBreakAfter(MarkdownContext context, MarkdownContext nextContext) {
        // A following visitor with bit 0x10000 requests 3 breaks after the table, while only 2 are
        // required as a minimum.
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 3;
        return 0;
    }

    @Override
    public int getMinimumBreaks(MarkdownContext context, MarkdownContext nextContext) {
        if ((nextContext.getVisitor().getPriority() & 0x10000) == 65536)
            return 2;
        return 0;
    }


}
