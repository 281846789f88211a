/*
 * Wraps a table cell node and classifies it with a merge code from 1 to 4. The first constructor
 * derives the code from the frame's merge type and the row's split state. The second constructor
 * fixes the code at 4 and shifts the start and end times by offset differences. visit prepares the
 * cell, then descends into the leading node and picture only for anchor codes 1 and 4. The static
 * helpers pick the border style of each cell side, falling back to the picture frame's styles when
 * a style is empty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class MergedCell extends ParagraphCollection2 {

    /**
     * Stays 0 until a constructor sets it. isMergeAnchor accepts 1 and 4; isVisible accepts 1 to
     * 3.
     */
    private int mergeType = 0;
    /**
     * EMPTY marks "not yet computed". A computed result that is itself empty is recomputed on
     * every call.
     */
    private BoundsRect bounds = BoundsRect.EMPTY;
    /**
     * Read only by computeMergeType, where it can turn code 2 into 3.
     */
    private boolean spanned;

    MergedCell(LayoutNode5 cell, boolean spanned) throws Exception {
        super(cell);
        this.spanned = spanned;
        computeMergeType();
    }

    MergedCell(LayoutNode5 merged, LayoutNode5 actual) throws Exception {
        super(merged);
        this.mergeType = 4;

        // The start time drops by the X offset difference divided by 1000: actual 2500 and content
        // 500 subtract 2.0. The end time is changed the same way using the Y offsets.
        this.setStartTime(this.getStartTime() - (((ImageNode) actual.getImage()).getXOffset() - content.getImage().getXOffset())
                / 1000.0F);
        this.setEndTime(this.getEndTime() - (((ImageNode) actual.getImage()).getYOffset() - content.getImage().getYOffset())
                / 1000.0F);
    }

    @Override
    final void visit(NodeVisitor2 v) throws Exception {
        ((LayoutNode5) content).prepare();
        v.enter(this);

        // Non-anchor cells get only enter and exit, with no child visits.
        if (isMergeAnchor()) {
            visit(v, ((LayoutNode5) content).getLeadingNode());
            visit(v, ((LayoutNode5) content).getPicture(false));
        }
        v.exit(this);
    }

    @Override
    final BoundsRect getCellBounds() throws Exception {
        return getBounds();
    }

    final BoundsRect getBounds() throws Exception {
        if (this.bounds.isEmpty())
            this.bounds = NodeHelper.calculateBounds((LayoutNode5) content);

        return this.bounds;
    }

    final BoundsRect getOffsetBounds() throws Exception {
        BoundsRect b = getBounds();
        // Shifts the cached bounds by the start time on X and the end time on Y; width and height
        // stay the same.
        return new BoundsRect(b.getX() + this.getStartTime(), b.getY() + this.getEndTime(), b.getWidth(), b.getHeight());
    }

    final boolean isMerged() {
        return ((FrameNode2) ((LayoutNode5) content).getFrame()).isMergedCell();
    }

    final LayoutStyle getCellBorder() {
        // Copies the color, secondary color and width of the frame border into a new LayoutStyle.
        BorderFormat2 bb = ((FrameProperties) ((FrameNode2) ((LayoutNode5) content).getFrame()).getFrameProps()).getBorder();
        LayoutStyle b = new LayoutStyle();

        b.setColor(bb.getColor());
        b.setSecondaryColor(bb.getSecondaryColor());
        b.setWidth(bb.getWidth());

        return b;
    }

    final int getMergeType() {
        return this.mergeType;
    }

    final boolean isMergeAnchor() {
        return this.mergeType == 1 || this.mergeType == 4;
    }

    final boolean isVisible() throws Exception {
        // A height of zero or less hides the cell whatever its code; codes 0 and 4 are never
        // visible.
        if (((ImageNode) ((LayoutNode5) content).getImage()).getHeight() <= 0)
            return false;

        switch (this.mergeType) {
            case 1:
            case 2:
            case 3:
                return true;

            default:
                return false;
        }
    }

    static BorderInfo resolveFill(LayoutNode5 instance, int type) {
        FrameNode2 frame = (FrameNode2) instance.getFrame();
        ((FrameProperties) frame.getFrameProps()).getStyles();

        // Resolves the side style first, then builds the result with 16 when the frame picture is
        // filled and 32 otherwise.
        TextStyle3 original = resolveCell(type, instance);
        return ShapeBuilder4.build(original, type, ((PictureShape) frame.getPicture()).isFilled() ? 16 : 32);
    }

    static TextStyle3 resolveCell(int type, LayoutNode5 p) {
        FrameNode2 frame = (FrameNode2) p.getFrame();

        boolean filled = ((PictureShape) frame.getPicture()).isFilled();
        // Starts from the frame's own style for the requested side; side types other than 0 to 3
        // keep it unchanged.
        TextStyle3 border = ((FrameProperties) ((FrameNode2) p.getFrame()).getFrameProps()).getStyles().getStyleAt(type);
        boolean visible = !p.getProperty(23554).isHidden();

        int mergeType = ((FrameNode2) p.getFrame()).getMergeType();
        switch (type) {
            case 3:
                // The bottom-side flag is true only for a cell in the last row that is not in the
                // first column; the frame counts as providing the border when its merge type is 2
                // or 3.
                boolean lastRow = ((ImageNode) p.getImage()).isLastRow() && !((ImageNode) p.getImage()).isFirstColumn();
                boolean isBorderProvider = mergeType == 2
                        || mergeType == 3;

                border = resolveSide(type, frame, lastRow, isBorderProvider);

                break;

            case 0:
                // The top-side flag is true for a first-row cell, or whenever property 23554 is
                // not hidden; here the provider merge types are 2 and 1.
                boolean firstRow = ((ImageNode) p.getImage()).isFirstRow() || visible;
                isBorderProvider = mergeType == 2
                        || mergeType == 1;

                // Cells past the limit get no top border at all.
                if (isMergedBeyondLimit(p)) {
                    border = TextStyle3.EMPTY;
                } else {
                    border = resolveSide(type, (FrameNode2) p.getFrame(), firstRow, isBorderProvider);
                }

                break;

            case 1:
                // Sides 1 and 2 fall back to style 5 of the picture frame only when the picture is
                // filled, the own style is empty, and the cell spans to that side.
                if (filled && border.isEmpty() && ((FrameNode2) p.getFrame()).hasSpanLeft()) {
                    border = ((PictureShape) ((FrameNode2) p.getFrame()).getPicture()).getFrameStyle().getStyles().getStyleAt(5);
                }

                break;

            case 2:
                if (filled && border.isEmpty() && ((FrameNode2) p.getFrame()).hasSpanRight()) {
                    border = ((PictureShape) ((FrameNode2) p.getFrame()).getPicture()).getFrameStyle().getStyles().getStyleAt(5);
                }

                break;
        }

        return border;
    }

    static boolean isMergedBeyondLimit(LayoutNode5 node) {
        FrameNode2 frame = (FrameNode2) node.getFrame();
        // True only when the picture is filled and this frame's index is below the limit of the
        // picture's frame info.
        return ((PictureShape) frame.getPicture()).isFilled()
                && ((FrameProperties) frame.getFrameProps()).getIndex()
                < ((ImageNode) ((PictureShape) frame.getPicture()).getFrameInfo()).getLimit();
    }

    private static TextStyle3 resolveSide(int type, FrameNode2 frame, boolean create, boolean mergeStart) {
        // The own style is kept unless the flag is false and the frame starts a merge, in which
        // case it starts as EMPTY.
        boolean hasMergedFill = create || !mergeStart;

        TextStyle3 side = hasMergedFill ? ((FrameProperties) frame.getFrameProps()).getStyles().getStyleAt(type)
                : TextStyle3.EMPTY;
        // The fallback index is 4, except when the flag is set and the picture is not filled, in
        // which case it is the side itself. Example: flag true, unfilled, side 3 falls back to
        // style 3; flag false falls back to style 4.
        int index = !create || ((PictureShape) frame.getPicture()).isFilled() ? 4 : type;

        if (side.isEmpty())
            side = ((PictureShape) frame.getPicture()).getFrameStyle().getStyles().getStyleAt(index);

        return side;
    }

    static BoundsRect getCellPosition(LayoutNode5 node) throws Exception {
        BoundsRect b = NodeHelper.calculateCellBounds(node);
        ChartShape2 pt = new ChartShape2((ImageNode) node.getImage());
        // The cell position adds the chart shape's start and end times to the node's X and Y
        // offsets divided by 1000.
        float x = pt.getStartTime() + node.getXOffset() / 1000.0F;
        float y = pt.getEndTime() + node.getYOffset() / 1000.0F;
        BoundsRect p = new BoundsRect(b.getX() + x, b.getY() + y, b.getWidth(), b.getHeight());
        return p;
    }

    private void computeMergeType() throws Exception {
        // Maps the frame merge type: 0 gives 1; 1 gives 1 for a first part, else 2; 2 gives 3 for
        // a first part, else 2; 3 gives 3; anything else throws.
        switch (((FrameNode2) ((LayoutNode5) content).getFrame()).getMergeType()) {
            case 1:
                this.mergeType = ((LayoutNode5) content).getImage().isFirstPart() ? 1 : 2;
                break;

            case 2:
                this.mergeType = ((LayoutNode5) content).getImage().isFirstPart() ? 3 : 2;
                break;

            case 3:
                this.mergeType = 3;
                break;

            case 0:
                this.mergeType = 1;
                break;

            default:
                throw new IllegalStateException("Unexpected cell merge type.");
        }

        PictureShape p = ((LayoutNode5) content).getRow().getPictureInfo();
        // A spanned continuation cell in a split row becomes an end cell (3) when its row is not
        // the last one and the next row is not split.
        if (this.mergeType == 2 && p.isSplit() && this.spanned
                && !p.isLastRow() && !((PictureShape) p.getNext()).isSplit())
            this.mergeType = 3;

        // Scans the following frames while their cells have zero or negative height. Code 2
        // becomes 3 if any of them has merge type 3 or is a first part; the scan stops at the
        // first cell with a positive height.
        if (this.mergeType == 2)
            for (FrameNode2 f = ((LayoutNode5) content).getRow().getNextFrame(); f != null && ((ImageNode) f.getCell().getImage()).getHeight() <= 0; f = f.getNextFrame()) {
                if (f.getMergeType() == 3 || ((ImageNode) f.getCell().getImage()).isFirstPart()) {
                    this.mergeType = 3;
                    break;
                }
            }
    }
}
