/*
 * Lays out one line as a list of TextBox children and draws them all from one origin chosen by the
 * layout options. The horizontal offset follows the alignment code and direction; the vertical
 * offset follows the first child's box width. Children must be added before width, offset or draw
 * calls are useful, since those read the accumulated width and the first child. In vertical mode
 * draw swaps the axes and negates the horizontal sum before handing the origin to the children.
 */
package com.belvovio.viewer.internal.c.a.e.a.layout;

import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.layout2.TextLayout2;

import java.util.ArrayList;
import java.util.List;

public class LineBox extends LayoutBox {

    private List<TextBox> children = new ArrayList<>();
    /**
     * Rightmost extent seen so far among the children; addChild can grow it but never shrinks it.
     */
    private float width = 0;
    private final int alignment;
    private final int direction;
    private String text;

    public LineBox(TextLayout2 context, int alignment, int direction, String text) {
        super(context);
        this.alignment = alignment;
        this.direction = direction;
        this.text = text;
    }

    /**
     * The line widens only when this child's end passes the current width; e.g. width 30, offset
     * 25, child width 10 gives 35, while offset 5 leaves it at 30.
     */
    public void addChild(TextBox child, float offset) {
        children.add(child);
        width = Math.max(width, offset + child.getWidth());
    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Reads the first list element, so calling this before any addChild throws.
     */
    public float getFirstChildOffset() {
        return children.get(0).getBoxWidth();
    }

    public float getContentOffset() {
        // An unbounded width limit counts as zero, so right and centre alignment then measure back
        // from the origin.
        float availableWidth = context.getWidthLimit();
        if (SingleHelper.isPositiveInfinity(availableWidth)) {
            availableWidth = 0;
        }
        // Vertical text ignores the alignment code here and places the line from the first child's
        // box width plus context metrics, measuring back from the available width when
        // right-to-left.
        if (context.getOptions().isVertical()) {
            if (context.getOptions().isRightToLeft()) {
                return availableWidth - getFirstChildOffset() - getMarginLeft();
            } else if (context.getOptions().isNoExtraLineSpacing()) {
                return getFirstChildOffset() + getMarginTop() + getMarginRight();
            } else {
                return getFirstChildOffset() + getMarginTop() + getTrailingSpace();
            }
        } else {
            float offset;
            // Code 1 centres the line, code 2 puts it against the far edge and any other value
            // against the near edge; right-to-left swaps the sides in case 2 and the default. E.g.
            // width limit 100, line width 40, centred gives 30.
            switch (context.getOptions().getAlignment()) {
                case 1: // centered
                    offset = (availableWidth - getLineWidth()) / 2.0F;
                    break;
                case 2: // far edge
                    if (context.getOptions().isRightToLeft()) {
                        offset = getAlignedEnd();
                    } else {
                        offset = availableWidth - getLineWidth() - getAlignedStart();
                    }
                    break;
                default:
                    if (context.getOptions().isRightToLeft()) {
                        offset = availableWidth - getLineWidth() - getAlignedStart();
                    } else {
                        offset = getAlignedStart();
                    }
            }
            return offset;
        }
    }

    public float getVerticalOffset() {
        // In vertical mode the same alignment codes place the line within the height limit, with
        // an infinite limit counting as zero; horizontal mode uses the first child's box width
        // plus the context ascent.
        if (context.getOptions().isVertical()) {
            float heightLimit = context.getHeightLimit();
            if (SingleHelper.isPositiveInfinity(heightLimit)) {
                heightLimit = 0;
            }
            float offset;
            switch (context.getOptions().getAlignment()) {
                case 1: // centered
                    offset = (heightLimit - getLineWidth()) / 2.0F;
                    break;
                case 2: // far edge
                    offset = heightLimit - getLineWidth();
                    break;
                default:
                    offset = getAlignedStart();
            }
            return offset;
        }
        return getFirstChildOffset() + getMarginLeft();
    }

    @Override
    public void draw(Canvas2 canvas, float x, float y) {
        if (context.getOptions().isVertical()) {
            // Vertical mode passes y plus the vertical offset as the first coordinate and the
            // negated x sum as the second.
            drawChildren(canvas, y + getVerticalOffset(), -(x + getContentOffset()));
        } else {
            drawChildren(canvas, x + getContentOffset(), y + getVerticalOffset());
        }
    }

    private void drawChildren(Canvas2 canvas, float x, float y) {
        for (TextBox child : children) {
            // Each child adds its own padding to the shared origin, and all children share one y.
            child.drawRun(canvas, x + child.getPadding(), y);
        }
    }

    private float getLineWidth() {
        return getWidth();
    }
}
