/*
 * Groups text runs into lines keyed by run order and keeps each line's metrics. addSegment creates
 * a Line2 or appends to one, raises its spacing, top and top edge to their maxima and grows its
 * used width. getItalicIndent derives a negative offset from the font of a line's first segment.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class LineBuilder {
    private final Dictionary2<Integer, Line2> lines;
    private int availableWidth;

    public LineBuilder(int availableWidth) {
        lines = new Dictionary2<>();
        this.availableWidth = availableWidth;
    }

    public final int getLineCount() {
        return lines.size();
    }

    public final int getItalicIndent(TextRun t) {
        int result = 0;
        // Returns 0 when no line exists for the run's order; the style comes from the line's first
        // segment, not from t.
        if (lines.containsKey(t.getOrder())) {
            float coefficient = 1.0f;
            TextRun firstSegment = lines.get_Item(t.getOrder()).getSegments().get_Item(0);
            if (firstSegment.getFont().getItalic()) {
                coefficient *= 1.3f;
                if (firstSegment.getFont().getBold()) {
                    coefficient *= 1.05f;
                }
            }
            if (coefficient > 1.0f && firstSegment.getText().length() > 0) {
                // how much of the line is indented / unindented
                final float proportion = ((float) firstSegment.getCharStart() / firstSegment.getText().length());
                // Italic gives 1.3 and italic bold 1.365; with charStart 5 of 10 characters in
                // italic, 0.5 × 0.3 = 0.15 is converted and negated.
                result -= TypeHelper.toInt(proportion * (coefficient - 1));
            }
        }
        return result;
    }

    public final Line2 getLine(int order) {
        return lines.get_Item(order);
    }

    public final void removeLine(int order) {
        lines.removeItemByKey(order);
    }

    public final void addSegment(TextRun run, boolean fromWrap) {
        // is it a new line?
        final int order = run.getOrder();
        // This is taken before any line is created, so a missing key or an emptied line counts as
        // new and its metrics are overwritten, not compared.
        final boolean isNew = !lines.containsKey(order) || lines.get_Item(order).getSegments().size() == 0;
        if (!lines.containsKey(order)) {
            Line2 l = new Line2(order, run.getLength(), this.availableWidth);
            lines.addItem(order, l);
        } else if (!fromWrap && !isNew) {
            final EntryIterable<TextRun> lsegs = lines.get_Item(order).getSegments();
            final TextRun lastSegment = lsegs.get_Item(lsegs.size() - 1);
            // The line key was saved in order above, so the updates below still target the
            // original line even though the run's order changes here.
            run.setOrder( run.getIndentLeft() + lastSegment.getSpacing());
            run.setLineIndex(run.getIndentRight() + lastSegment.getSpacing());
        }

        int top = run.getLineIndex();
        int bottom = run.getCharEnd();
        // Keeps top no greater than the char end, which is later stored as the top edge.
        if (top > bottom) {
            top = bottom;
            run.setLineIndex(bottom);
        }
        int spacing = run.getEffectiveSize();
        if (isNew || lines.get_Item(order).getSpacing() < spacing) {
            lines.get_Item(order).setSpacing(spacing);
        }
        // whitespace-only runs (unless wrapped) leave the vertical bounds untouched
        boolean isSpace = StringFormatter.isNullOrEmpty(StringFormatter.trim(run.getText())) && !fromWrap;
        if (!isSpace && (isNew || lines.get_Item(order).getTop() < top)) {
            lines.get_Item(order).setTop(top);
        }
        if (!isSpace && (isNew || lines.get_Item(order).getTopEdge() < bottom)) {
            lines.get_Item(order).setTopEdge(bottom);
        }
        // Used width grows for every run, whitespace included, by the rounded sum of the run's max
        // line width and left indent.
        lines.get_Item(order).setUsedWidth(lines.get_Item(order).getUsedWidth() + (int) Math.round(run.getMaxLineWidth() + run.getIndentLeft()));
        lines.get_Item(order).getSegments().addItem(run);
    }
}
