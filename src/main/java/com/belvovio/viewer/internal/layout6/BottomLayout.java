/*
 * Lays out the band at the bottom of the page bounds. The band spans from getAvailableHeight down
 * to the bounds bottom, the three anchored sequences start on its top edge offset by the bottom
 * padding, and the frame follows the same rectangle. After construction, adjustOffset can enlarge
 * the band by a rendered table's height, and shiftBy moves every drawn node down by a fixed amount
 * through a visitor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.layout6.TextShape;

class BottomLayout extends AbstractCellLayout {
    public BottomLayout(ViewerContext c, com.belvovio.viewer.internal.layout6.ValueSet anchorSet) {
        super(c, anchorSet);
        setOffset(TypeHelper.toInt(this.measureSize(), 14));

        if (anchorSet != null) {
            // All three text origins share one Y: the bounds bottom minus the band height plus the
            // bottom padding. With bottom 800, offset 40 and padding 3, that is 763.
            FloatPoint leftStart = new FloatPoint(getContext().getBounds().getLeft() + PaddingDefaults.getRectPadding().getLeft(),
                    getContext().getBounds().getBottom() - getOffset() + PaddingDefaults.getRectPadding().getBottom());
            placeLeft(getAnchors().getFirst(), leftStart.copy());

            // Right-anchored text starts left of the right bound by both the right and the left
            // rect padding.
            FloatPoint rightStart = new FloatPoint(getContext().getBounds().getRight() - PaddingDefaults.getRectPadding().getRight() - PaddingDefaults.getRectPadding().getLeft(),
                    getContext().getBounds().getBottom() - getOffset() + PaddingDefaults.getRectPadding().getBottom());
            placeRight(getAnchors().getThird(), rightStart.copy());

            // Centered text starts at half the page width.
            FloatPoint centerStart = new FloatPoint(getContext().getWidth() / 2.0F, getContext().getBounds().getBottom() - getOffset() + PaddingDefaults.getRectPadding().getBottom());
            placeCenter(getAnchors().getSecond(), centerStart.copy());
        }

        // The frame is added after the text.
        applyLayout();
    }

    /**
     * renderTable must run before getCurrentY is read. The band then grows by that amount, which
     * lowers getAvailableHeight by the same amount.
     */
    final void adjustOffset(com.belvovio.viewer.internal.layout6.TableBuilder tb) {
        tb.renderTable();
        setOffset(getOffset() + tb.getCurrentY());
    }

    final void shiftBy(float delta) {
        {
            com.belvovio.viewer.internal.layout6.BottomLayout.OffsetVisitor v = new com.belvovio.viewer.internal.layout6.BottomLayout.OffsetVisitor(delta);
            try {
                this.accept(v);
            } finally {
                if (v != null) {
                    v.dispose();
                }
            }
        }
    }

    @Override
    protected FloatPoint[] getCorners() {
        // A rectangle from getAvailableHeight down to the bounds bottom, inset by the left bound
        // on both sides of the page width.
        return new FloatPoint[] {
            new FloatPoint(getContext().getBounds().getLeft(), getAvailableHeight()),
            new FloatPoint(getContext().getWidth() - getContext().getBounds().getLeft(), getAvailableHeight()),
            new FloatPoint(getContext().getWidth() - getContext().getBounds().getLeft(), getContext().getBounds().getBottom()),
            new FloatPoint(getContext().getBounds().getLeft(), getContext().getBounds().getBottom())
        };
    }

    /**
     * Top edge of the band; a bottom of 800 with an offset of 40 gives 760.
     */
    public final int getAvailableHeight() {
        return getContext().getBounds().getBottom() - getOffset();
    }
    
    /**
     * Moves nodes down by shift: text shapes by their position, figures by their origin, and
     * polylines point by point. Groups and strokes are only traversed.
     */
    private static class OffsetVisitor extends NodeVisitor {
        private final float shift;
        
        public OffsetVisitor(float shift) {
            this.shift = shift;
        }
        
        @Override
        public void visitGroupEnter(StyledGroup group) {
            super.visitGroupEnter(group);
            if (group.getChild() != null) {
                for (int i = 0; i < group.getChild().getChildCount(); i++) {
                    group.getChild().getChild(i).accept(this);
                }
            }
        }

        @Override
        public void visitRectangle(TextShape textShape) {
            super.visitRectangle(textShape);
            textShape.setPosition(new FloatPoint(textShape.getPosition().getX(), textShape.getPosition().getY() + shift));
            if (textShape.getChild() != null) {
                for (int i = 0; i < textShape.getChild().getChildCount(); i++) {
                    textShape.getChild().getChild(i).accept(this);
                }
            }
        }

        @Override
        public void visitRegion(Figure figure) {
            super.visitRegion(figure);
            figure.setOrigin(new FloatPoint(figure.getOrigin().getX(), figure.getOrigin().getY() + shift));
        }

        @Override
        public void visitStroke(TextNode nodeStroke) {
            super.visitStroke(nodeStroke);
            if (nodeStroke.getChild() != null) {
                for (int i = 0; i < nodeStroke.getChild().getChildCount(); i++) {
                    nodeStroke.getChild().getChild(i).accept(this);
                }
            }
        }

        @Override
        public void visitPoints(Polyline2 fpolyline) {
            super.visitPoints(fpolyline);
            // Iterates over a snapshot. Each step removes the head and appends the shifted copy,
            // so after one pass every point is shifted and the original order is kept:
            // [(0,10),(5,20)] with shift 3 becomes [(5,20),(0,13)] and then [(0,13),(5,23)].
            for (FloatPoint p : fpolyline.getPoints().toArray(new FloatPoint[0])) {
                fpolyline.getPoints().remove(0);
                fpolyline.getPoints().add(new FloatPoint(p.getX(), p.getY() + shift));
            }
        }
    }
}
