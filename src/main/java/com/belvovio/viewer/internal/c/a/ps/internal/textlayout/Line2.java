package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class Line2 {
    private EntryIterable<TextRun> segments;
    /**
     Where this line starts
     */
    private int startIndex;
    /**
     Offset from the top of the output page
     */
    private int top;
    /**
     The leftmost char part used by the segments in this line.
     This can be different from where the line starts due to a negative indent
     */
    private int leftEdge;
    /**
     The rightmost char part used by the segments in this line.
     This includes the extent of the TextToken, not just the corresponding char
     To compute the visual distance of the right edge from the left edge, use this.RightEdge - this.LeftEdge + 1
     */
    private int rightEdge;
    /**
     The topmost part used by the line segments
     */
    private int topEdge;
    /**
     The bottommost part used by the line segments
     */
    private int bottomEdge;
    /**
     The number of character units used by this line
     */
    private int usedWidth;
    /**
     Inter-line spacing used with this line
     */
    private int spacing;
    /**
     Unused space in width units
     */
    private int extraSpace;
    /**
     Indentation which will affect the horizontal center of the line
     */
    private int indent;

    private int availableWidth;

    /**
     * Every edge, top, spacing and used width starts at 0 until segments are added.
     */
    Line2(int startIndex, int indent, int availableWidth) {
        setStartIndex(startIndex);
        setIndent(indent);
        setSegments(new EntryIterable<TextRun>());
        this.availableWidth = availableWidth;
    }

    public final EntryIterable<TextRun> getSegments() {
        return segments;
    }

    final void setSegments(EntryIterable<TextRun> value) {
        segments = value;
    }

    /**
     Where this line starts
     */
    final int getStartIndex() {
        return startIndex;
    }

    final void setStartIndex(int value) {
        startIndex = value;
    }

    /**
     Offset from the top of the output page
     */
    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    /**
     The leftmost char part used by the segments in this line.
     This can be different from where the line starts due to a negative indent
     */
    public final int getLeftEdge() {
        return leftEdge;
    }

    public final void setLeftEdge(int value) {
        leftEdge = value;
    }

    /**
     The rightmost char part used by the segments in this line.
     This includes the extent of the TextToken, not just the corresponding char
     To compute the visual distance of the right edge from the left edge, use this.RightEdge - this.LeftEdge + 1
     */
    public final int getRightEdge() {
        return rightEdge;
    }

    public final void setRightEdge(int value) {
        rightEdge = value;
    }

    /**
     The topmost part used by the line segments
     */
    public final int getTopEdge() {
        return topEdge;
    }

    public final void setTopEdge(int value) {
        topEdge = value;
    }

    /**
     The bottommost part used by the line segments
     */
    public final int getBottomEdge() {
        return bottomEdge;
    }

    public final void setBottomEdge(int value) {
        bottomEdge = value;
    }

    /**
     The number of character units used by this line
     */
    public final int getUsedWidth() {
        return usedWidth;
    }

    public final void setUsedWidth(int value) {
        usedWidth = value;
    }

    /**
     Inter-line spacing used with this line
     */
    public final int getSpacing() {
        return spacing;
    }

    final void setSpacing(int value) {
        spacing = value;
    }

    /**
     Unused space in width units
     */
    public final int getExtraSpace() {
        return extraSpace;
    }

    public final void setExtraSpace(int value) {
        extraSpace = value;
    }

    /**
     Indentation which will affect the horizontal center of the line
     */
    public final int getIndent() {
        return indent;
    }

    private void setIndent(int value) {
        indent = value;
    }

    /**
     * Negative when the used width exceeds the width given at construction.
     */
    public final int getFreeWidth() {
        return availableWidth - getUsedWidth();
    }

    /**
     Measures line width in character units
     */
    final int measureTextWidth() {
        // The width counts one font width per token, not per character. Whitespace-only tokens are
        // held back in nudge and added only when a visible token follows, even in a later run.
        // Leading and inner whitespace therefore count, but trailing whitespace does not. For
        // example, with every token's font width 5, the tokens " ", "a", " " measure 10.
        EntryIterable<TextRun> tsegments = getSegments();
        float measurement = 0f;
        // width of whitespace tokens that is only counted once visible text follows
        float nudge = 0f;
        for (int i = 0; i < tsegments.size(); i++) {
            TextRun r = tsegments.get_Item(i);
            // Runs without a token list add nothing.
            if (r.getSegments() == null) continue;
            for (int j = 0; j < r.getSegments().size(); j++) {
                TextToken s = r.getSegments().get_Item(j);
                if (StringFormatter.isNullOrEmpty(StringFormatter.trim(s.getText())))
                {
                    nudge += s.getFont().getWidth();
                    continue;
                }
                measurement += nudge;
                measurement += s.getFont().getWidth();
                nudge = 0;
            }
        }
        // The float sum is rounded to the nearest whole unit.
        return TypeHelper.toInt(MathUtils.round(measurement));
    }

    /**
     * The start index, indent and available width are kept, so the line can be refilled in place.
     */
    public final void reset() {
        setExtraSpace(0);
        setRightEdge(0);
        setLeftEdge(0);
        setBottomEdge(0);
        setUsedWidth(0);
        setTopEdge(0);
        setTop(0);
        setSpacing(0);
        setSegments(new EntryIterable<TextRun>());
    }
}
