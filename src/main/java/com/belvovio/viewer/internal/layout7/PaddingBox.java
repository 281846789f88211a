/*
 * Holds a start and an end Spacing pair, which fromShape derives from the measured head and tail
 * frame nodes of a shape. In right-to-left layouts the two nodes are swapped, so the start side
 * always takes its inset from getLeftInset and the end side from getRightInset.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddingBox {
    private Spacing startPoint;
    private Spacing endPoint;

    PaddingBox() {
        this.startPoint = new Spacing(0, 0);
        this.endPoint = new Spacing(0, 0);
    }

    private PaddingBox(int x1, int y1, int x2, int y2) {
        this.startPoint = new Spacing(x1, y1);
        this.endPoint = new Spacing(x2, y2);
    }

    final Spacing getStartPoint() {
        return this.startPoint;
    }

    final void setStartPoint(Spacing value) {
        this.startPoint = value;
    }

    final Spacing getEndPoint() {
        return this.endPoint;
    }

    final void setEndPoint(Spacing value) {
        this.endPoint = value;
    }

    static PaddingBox fromShape(ParagraphNode3 shape) {
        FrameNode2 startNode = (FrameNode2) shape.getHead();
        FrameNode2 endNode = (FrameNode2) shape.getTail();
        // Only the tail is replaced by its stacked layout; the head is used as it is.
        endNode = (FrameNode2) endNode.getStackedLayout();
        if (((LayoutBlock) shape.getLayout()).isRightToLeft()) {
            FrameNode2 node = startNode;
            startNode = endNode;
            endNode = node;
        }

        int startInset = ((FrameProps) startNode.getContext()).getLeftInset();
        int endInset = ((FrameProps) endNode.getContext()).getRightInset();
        int startW = NodeHelper.measure(startNode, 1);
        int endW = NodeHelper.measure(endNode, 2);
        int startX;
        int endX;
        int startY;
        int endY;
        // When floating, Y is twice the offset plus the inset plus the full measure: offset 3,
        // inset 10 and measure 8 give 24. Otherwise X is half the measure and Y is the larger of
        // the inset and half the measure: inset 10 and measure 30 give 15. Integer division drops
        // halves, so a measure of 7 halves to 3.
        if (shape.isFloating()) {
            if (shape.getWrapInfo().isAbsolute()) {
                startX = startW / 2;
            } else {
                startX = shape.getGraphicFrame().getAxes().getAxis(1).getLength() / 2;
            }

            endX = shape.getGraphicFrame().getAxes().getAxis(2).getLength() / 2;
            int offset = shape.getOffset() << 1;
            startY = offset + startInset + startW;
            endY = offset + endInset + endW;
        } else {
            startX = startW / 2;
            endX = endW / 2;
            startY = Math.max(startInset, startW / 2);
            endY = Math.max(endInset, endW / 2);
        }

        return new PaddingBox(startX, startY, endX, endY);
    }
}
