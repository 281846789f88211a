/*
 * Positions a node's content inside a line box. collectItems derives lineOffset from the gap
 * between box height and line height, brackets border elements with LineItems carrying that
 * offset, and sets the box's vertical and horizontal offsets. On its first pass with a line box,
 * layoutContent sets a temporary margin from the box padding and indent, installs a border shifted
 * by lineOffset, and delegates to the base layout. prepare must run first, since both methods read
 * lineMetrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.borders.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ModelElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public class LineAlignmentLayout extends LayoutNodeBase {

    private LineMetrics2 lineMetrics;
    private LineBox lineBox;
    /**
     * Set by collectItems; it is 0 until then, and in that case layoutContent installs no border.
     */
    private int lineOffset;
    private boolean laidOut;

    public LineAlignmentLayout(ModelElement element) {
        super(element);
    }

    @Override
    public void prepare() {
        lineMetrics = getLayoutState().getLineMetrics();
        super.prepare();
    }

    @Override
    public <T> void layoutContent(ElementEnumerator<T> e, LayoutState state) {
        requested = true;
        // Only the first pass with a line box does the alignment work; later passes just mark the
        // node flagged and lay out normally.
        if (lineBox != null && !laidOut) {
            laidOut = true;

            // the margin is set only for this layout pass
            LineMetrics2.Margin lines = lineMetrics.getMargin(0);
            lines.offset = lineMetrics.getHorizontalOffset(false)
                    + lineMetrics.getNodeHorizontalOffset(false, this)
                    + lineBox.getPadding().left.getValue() + lineBox.getTextIndent();
            lines.width = lineBox.getBoxWidth()
                    - lineBox.getPadding().left.getValue() - lineBox.getPadding().right.getValue();

            Element2 border = new Element2();
            replaceBorder((BorderRef) null);
            if (lineOffset > 0) {
                border.setOffset(lineOffset);
                setBorder(border);
                sink.addBorder(border);
            }

            super.layoutContent(e, state);

            // Reset to 0 once the base layout has used the margin.
            lines.offset = 0;
            lines.width = 0;
        } else {
            if (lineBox != null) {
                // Already laid out
                flagged = true;
            }
            super.layoutContent(e, state);
        }

        // Sub-objects are written when there is no owner box, when its start is negative, or when
        // containsBox accepts it.
        if (ownerBox == null || ownerBox.getStart() < 0 || containsBox(ownerBox)) {
            if (subObjects != null) {
                LayoutWriter.writeSubObjectsUnless(subObjects, getLayoutState().getLineMetrics(), true, false, true, true, this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public GenericList<LayoutItem> collectItems(LayoutState state, int lineIndx) {
        GenericList<LayoutItem> items = super.collectItems(state, lineIndx);
        if (lineBox == null) {
            return items;
        }
        int lineBoxWidth = lineBox.getBoxHeight();
        lineOffset = ((lineBoxWidth - lineMetrics.getLineHeight(false)) / 2);

        GenericList<LayoutItem> newItems = new GenericList<LayoutItem>();
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                BorderElement be = TypeHelper.tryCast(item, BorderElement.class);
                // A leading border gets its LineItem before it and any other border gets one after
                // it; non-border items pass through unchanged.
                if (be != null && be.isLeading()) {
                    newItems.addItem(new LineItem(lineOffset, null, true));
                }
                newItems.addItem(item);
                if (be != null && !be.isLeading()) {
                    newItems.addItem(new LineItem(lineOffset, null, true));
                }
            }
        } finally {
            // Runs even if iteration throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        items = newItems;

        int yPos = -lineMetrics.getNodeVerticalOffset(false, this) - lineMetrics.getLineHeight(false);
        yPos += lineBox.getPadding().top.getValue();

        int xPos;

        if (lineOffset < 0) {
            xPos = yPos-lineOffset;
        } else {
            xPos = yPos - lineBoxWidth / 2 + lineMetrics.getLineHeight(false) / 2;
        }

        lineBox.setVerticalOffset(xPos);

        int shiftToLeft = 0;
        // Case 23 shifts by half the free width, case 39 by all of it, and any other alignment by
        // 0; for example, container 200 and box 120 give 40 or 80.
        switch (lineBox.getStyle().getTextAlign()) {
            case 23:
                shiftToLeft = (lineBox.getContainerWidth() - lineBox.getBoxWidth()) / 2;
                break;
            case 39:
                shiftToLeft = (lineBox.getContainerWidth() - lineBox.getBoxWidth());
        }
        lineBox.setHorizontalOffset(shiftToLeft);

        return items;
    }

    public void setLineBox(LineBox value) {
        lineBox = value;
    }
}
