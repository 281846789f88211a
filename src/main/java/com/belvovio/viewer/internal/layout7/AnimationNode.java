/*
 * Wraps a column-part node so a visitor can walk it, and answers time, position and bounds queries
 * shifted by a packed anchor. accept brackets the walk with enterAnimation and leaveAnimation.
 * Inside, it visits the page's first-child chain, then the header group, then the footer group.
 * Each visited node is wrapped in a fresh ParagraphCollection2 whose seconds come from the node's
 * millisecond time. The timing, bound and clip methods subtract the anchor's low 32 bits or high
 * 32 bits from the node's own values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipBox;

final class AnimationNode extends ParagraphCollection2 {
    // Low 32 bits hold the horizontal offset, high 32 bits the vertical offset.
    private long anchor = 0;
    private int index;

    AnimationNode(DocumentPart2 part, long anchor, int index) {
        super(part);
        this.anchor = anchor;
        this.index = index;
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        // The wrapped node must be a ColumnPart, or the cast throws ClassCastException. The
        // visitor sees the body chain first, then the header, then the footer.
        ColumnPart page = (ColumnPart) node;
        visitor.enterAnimation(this);

        visitShape(visitor, page.getFirstChild());
        visitGroup(visitor, page.getHeader());
        visitGroup(visitor, page.getFooter());

        visitor.leaveAnimation(this);
    }

    private static void visitGroup(NodeVisitor2 visitor, PositionedBlock group) throws Exception {
        // A null or childless group produces no enter/leave pair at all.
        if (group == null || group.hasNoChildren()) {
            return;
        }

        ParagraphCollection2 node = new ParagraphCollection2(group);
        // Milliseconds become seconds, so a time of 1500 gives 1.5.
        node.setSeconds((float) group.getTime() / 1000);
        visitor.enter(node);

        visitShape(visitor, group.getPrimaryNode());

        // Siblings are visited after the primary node; the fallback node comes last and only when
        // it is visible.
        for (RedBlackNode child = (RedBlackNode) group.getFirstChild(); child != null; child = (RedBlackNode) child.getNextSibling()) {
            visitShape(visitor, child);
        }

        if (group.getFallbackNode() != null && group.getFallbackNode().isVisible()) {
            visitShape(visitor, group.getFallbackNode());
        }

        visitor.leave(node);
    }

    /**
     * Recursion follows getFirstChild only, never siblings, so each level nests inside its parent.
     * For a chain A→B→C the visitor gets enter A, enter B, enter C, leave C, leave B, leave A.
     */
    private static void visitShape(NodeVisitor2 visitor, LayoutNode2 node) throws Exception {
        if (node == null) {
            return;
        }
        ParagraphCollection2 tnode = new ParagraphCollection2(node);
        tnode.setSeconds((float) node.getTime() / 1000);
        visitor.enter(tnode);
        visitShape(visitor, node.getFirstChild());
        visitor.leave(tnode);
    }

    /**
     * Returns Integer.MIN_VALUE when the page is hidden, has no children or its run state is not
     * italic. Otherwise it pushes x outward by half the tab stop at the parent column's index.
     * Example: baseline 500, low anchor 100, tab stop 40 gives x 400 and indent 20, so LTR returns
     * 380 and RTL with width 200 returns 620.
     */
    final int getLeftBound() throws Exception {
        ColumnPart page = (ColumnPart) this.node;

        if (!page.isHidden() && !page.hasNoChildren()) {
            RunState runState = (RunState) ((SpacingNode) ((ColumnPart) node).getSpacing()).getRunState();

            if (!runState.isItalic()) {
                return Integer.MIN_VALUE;
            }

            // Casting the long to int keeps only its low 32 bits.
            int x = node.getBaseline() - (int) anchor;
            int width = ((RunState) ((SpacingNode) ((ColumnPart) node).getSpacing()).getRunState()).getTabStops()[((ColumnPart) ((ColumnPart) node).getParentColumn()).getColumnIndex()];
            int indent = width / 2;

            return page.isRtl() ? x + node.getWidth() + indent : x - indent;
        }

        return Integer.MIN_VALUE;
    }

    final int getIndex() {
        return index;
    }

    @Override
    final float getElapsedSeconds() {
        // Example: baseline 2500 with a low anchor of 500 gives 2.0 seconds.
        return (float) (node.getBaseline() - (int) anchor) / 1000;
    }

    @Override
    final float getEndSeconds() throws Exception {
        return (float) getEndTime() / 1000;
    }

    final int getEndTime() throws Exception {
        // The arithmetic shift brings the high 32 bits down with their sign kept.
        return node.getTime() - (int) (anchor >> 32);
    }

    final ClipBox getBoundsIn(ColumnRegion origin) throws Exception {
        // Only the position is shifted by the anchor; width and height are copied unchanged.
        ClipBox bounds = origin.getOwner().getBounds();
        return new ClipBox(bounds.getX() - (int) anchor,
                bounds.getY() - (int) (anchor >> 32),
                bounds.getWidth(),
                bounds.getHeight());
    }
}
