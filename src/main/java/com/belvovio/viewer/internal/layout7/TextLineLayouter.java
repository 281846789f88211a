/*
 * Splits a box's children into lines that fit maxWidth, measuring each child by
 * getBoundingRect().getHeight(). layout first checks for TextElement4 children. If any exist,
 * layoutWithBreaks cuts the children into runs at each one and lays out each run separately.
 * layoutGroup then packs units into LayoutBox3 rows inside a LayoutSpacing. layoutUnit descends
 * into renderable units that do not fit, and layoutFlow places the rest. Flagged units are held
 * back through queueItem until flushLine commits them. The pending fields carry this state from
 * one unit to the next within an instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;

import java.util.ArrayList;

final class TextLineLayouter {
    /**
     * NaN means no width limit, and needsSplit then never splits.
     */
    private float maxWidth = Float.NaN;
    /**
     * The sum of the widths of these units is always kept in lineWidth.
     */
    private ArrayList<LayoutBox3> pending = new ArrayList<LayoutBox3>();
    /**
     * The last flagged unit, which is still waiting. Its width is kept separately in pendingWidth,
     * so flushLine can commit the other pending units with or without it.
     */
    private LayoutBox3 pendingBreak;
    private float pendingWidth;
    private float lineWidth;
    /**
     * Set when the waiting flagged unit's text matches operatorPattern. While it is set, unflagged
     * units are also queued instead of being placed directly.
     */
    private boolean hasOperator;
    private static Regex2 operatorPattern = new Regex2("[<=>\u2243\u2244\u2247\u2248\u2249\u224a\u2260\u2261\u2262\u2264\u2265\u2266\u2267\u226a\u226b]", 0);

    private TextLineLayouter(float availableWidth) {
        maxWidth = availableWidth;
    }

    static void layout(final LayoutBox3 box, final float maxWidth) throws Exception {
        TextLineLayouter pipeline = new TextLineLayouter(maxWidth);
        if (containsBreak(box)) {
            pipeline.layoutWithBreaks(box);
            return;
        }
        pipeline.layoutGroup(box);
    }

    /**
     * The TextElement4 children are not added to any run, so the replacement LayoutSpacing holds
     * only the runs, one per segment between them.
     */
    private void layoutWithBreaks(final LayoutBox3 box) throws Exception {
        Paragraph paragraph = box.getNode();
        ContextHolder holder = box.getRenderContext();
        LayoutSpacing spacing = new LayoutSpacing(holder, paragraph);
        LayoutBox3 childRun = new LayoutBox3(holder, paragraph);
        spacing.addChild(childRun);
        var children = box.getChildren();
        for (final LayoutBox3 child : children) {
            LayoutBox3 l = null;
            if ((l = child) instanceof TextElement4) {
                layoutGroup(childRun);
                childRun = new LayoutBox3(holder, paragraph);
                spacing.addChild(childRun);
            } else {
                childRun.addChild(l);
            }
        }
        layoutGroup(childRun);
        box.getChildren().clear();
        box.getChildren().add(spacing);
    }

    private void layoutGroup(final LayoutBox3 box) throws Exception {
        // The box is left as it is when there is no limit, when it has at most one child, or when
        // its children already fit.
        if (!needsSplit(box)) return;
        Paragraph paragraph = box.getNode();
        ContextHolder holder = box.getRenderContext();
        LayoutSpacing spacing = new LayoutSpacing(holder, paragraph);
        LayoutBox3 row;
        (row = new LayoutBox3(holder, paragraph))
                .setSpanEnd(60.0F);
        spacing.addChild(row);
        var advance = 0.0F;
        for (var unit : box.getChildren()) {
            advance = layoutUnit(advance, unit, spacing, true);
        }
        // The final flush commits any waiting flagged unit, so pending state is empty before the
        // next group on this instance.
        flushLine(spacing.getLastBox(), true);
        box.getChildren().clear();
        box.getChildren().add(spacing);
    }

    private float layoutUnit(
            final float x,
            final LayoutBox3 unit,
            final LayoutSpacing who,
            final boolean isParent) {
        var innerX = 0.0F;
        // A renderable unit that does not fit is laid out through its children
        if (!(x + unit.getBoundingRect().getHeight() < maxWidth) && unit.isRenderable()) {
            // A top-level unit that overflows partway along a line with queued units and a waiting
            // break starts a new row. The queued units, but not the break, move onto that row, and
            // its children continue after them.
            if (x > 0F && getLineWidth() > 0F && isParent && pendingBreak != null) {
                LayoutBox3 boundingBox = new LayoutBox3(who.getRenderContext(), who.getNode());
                boundingBox.setSpanEnd(0.0F);
                who.addChild(boundingBox);
                var flushSize = flushLine(boundingBox, false);
                innerX = who.getFirstBox().getSpanEnd() + flushSize;
            } else {
                innerX = x;
            }
            for (final LayoutBox3 child : unit.getChildren()) {
                innerX = layoutUnit(innerX, child, who, false);
            }
            return innerX;
        }
        return layoutFlow(x, unit, who);
    }

    private float layoutFlow(final float currentY, final LayoutBox3 unit, final LayoutSpacing who) {
        ContextHolder holder = who.getRenderContext();
        Paragraph paragraph = who.getNode();
        LayoutBox3 parent = who.getFirstBox();
        LayoutBox3 box = who.getLastBox();
        var y = currentY;
        // Worked case: maxWidth 100, x 70, lineWidth 10, pendingWidth 5 and a unit of 30 give 115,
        // which overflows. Since 85 fits and a break is waiting, the queued units flush into the
        // current box and y becomes 80. Then 80 + 5 + 30 overflows again, so a new box starts at
        // 60. The break flushes into it (y 65), and the unit ends at 95.
        if (currentY + getLineWidth() + unit.getBoundingRect().getHeight() > maxWidth) {
            // The unit does not fit on the current line: start new lines as needed
            if (currentY + getLineWidth() < maxWidth && pendingBreak != null) {
                y = currentY + flushLine(box, false);
            } else {
                (box = new LayoutBox3(holder, paragraph)).setSpanEnd(0.0F);
                who.addChild(box);
                y = parent.getSpanEnd() + flushLine(box, false);
            }
            if (y + pendingWidth + unit.getBoundingRect().getHeight() > maxWidth) {
                (box = new LayoutBox3(holder, paragraph)).setSpanEnd(0.0F);
                who.addChild(box);
                y = parent.getSpanEnd() + flushLine(box, true);
            } else {
                y += flushLine(box, true);
            }

            box.addChild(unit);
            y += unit.getBoundingRect().getHeight();
            // Once a line runs past maxWidth, later rows start at 0 rather than at the span end.
            if (maxWidth < y) parent.setSpanEnd(0.0F);
            hasOperator = false;
        } else if (unit.hasFlag() || hasOperator) {
            queueItem(unit);
        } else {
            y += flushLine(box, true);
            box.addChild(unit);
            y += unit.getBoundingRect().getHeight();
        }
        return y;
    }

    private void queueItem(LayoutBox3 unit) {
        // A new unit makes the previously waiting break an ordinary queued item, and its width
        // moves into lineWidth.
        if (pendingBreak != null) {
            ListUtil.addItem(pending, pendingBreak);
            pendingBreak = null;
            lineWidth += pendingWidth;
            pendingWidth = 0.0F;
        }
        if (unit.hasFlag()) {
            pendingBreak = unit;
            pendingWidth = unit.getBoundingRect().getHeight();
            hasOperator |= hasOperator(unit);
        } else {
            ListUtil.addItem(pending, unit);
            lineWidth += unit.getBoundingRect().getHeight();
        }
    }

    private float flushLine(
            LayoutBox3 container,
            boolean flush) {
        // Returns the width moved. For example, with lineWidth 10 and pendingWidth 5, the result
        // is 15 when flush is set and 10 when it is not, and the waiting break then stays in
        // place.
        var result = lineWidth;
        for (var item : pending) {
            container.addChild(item);
        }
        pending.clear();
        lineWidth = 0.0F;
        if (flush && pendingBreak != null) {
            container.addChild(pendingBreak);
            pendingBreak = null;
            result += pendingWidth;
            pendingWidth = 0.0F;
        }
        return result;
    }

    private static boolean hasOperator(LayoutBox3 box) {
        TextElement2 t;
        if ((t = ArchiveUtil.cast(box, TextElement2.class)) != null) {
            String s = t.getText();
            if (operatorPattern.matches(s)) return true;
        }
        return false;
    }

    private boolean needsSplit(final LayoutBox3 node) throws Exception {
        // Calling layout on each child updates its bounding rectangle before the widths are
        // summed.
        if (Float.isNaN(maxWidth)) return false;
        if (node.getChildren().size() <= 1) return false;
        float width = 0.0F;
        var children = node.getChildren();
        for (final LayoutBox3 child : children) {
            LayoutBox3 l = null;
            l = child;
            l.layout();
            width += l.getBoundingRect().getHeight();
        }
        if (width > maxWidth) return true;
        return false;
    }

    /**
     * Only direct children are checked.
     */
    private static boolean containsBreak(LayoutBox3 box) {
        var children = box.getChildren();
        for (final LayoutBox3 child : children) {
            LayoutBox3 l = null;
            l = child;
            if (l instanceof TextElement4)
                return true;
        }
        return false;
    }

    private float getLineWidth() {
        return lineWidth + pendingWidth;
    }

}
