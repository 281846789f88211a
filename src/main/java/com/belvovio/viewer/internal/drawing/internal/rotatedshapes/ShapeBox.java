/*
 * Collects segments into three blocks by orientation: horizontal ones go to the middle block,
 * vertical ones to the left block and all others to the right block. Each added segment also grows
 * a single bounding rectangle. render draws the blocks in left, middle, right order with the same
 * offset, and arrange and clearAll link and unlink only the middle and left blocks through
 * SubjectBlock.
 */
package com.belvovio.viewer.internal.drawing.internal.rotatedshapes;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class ShapeBox extends Shape2 {

    public Color2 transform = Color2.builder().toColor();
    private Rectangle2 bounds = new Rectangle2();
    private final SubjectBlock leftItems = new SubjectBlock(this);
    private final SubjectBlock middleItems = new SubjectBlock(this);
    private final SubjectBlock rightItems = new SubjectBlock(this);

    /**
     * Ctr
     */
    public ShapeBox() {
        // Starts from EMPTY, so the first updateBounds replaces bounds instead of forming a union
        // when width and height are zero.
        Rectangle2.EMPTY.copyTo(bounds);
    }

    /**
     * Shape rendering
     *
     * @param g      Canvas
     * @param offset PAGE offset
     */
    @Override
    public void render(Canvas2 g, PointF2 offset) {
        getLeftItems().render(g, offset.copy());
        getMiddleItems().render(g, offset.copy());
        getRightItems().render(g, offset.copy());
    }

    /**
     * Adds all row elements of specified shape box
     *
     * @param shapeBox ShapeBox whose items have to be added
     */
    public void addAllFrom(ShapeBox shapeBox) {
        // Each segment goes back through add, so it is re-sorted by its own orientation and widens
        // these bounds.
        addAll(shapeBox.getMiddleItems());
        addAll(shapeBox.getLeftItems());
        addAll(shapeBox.getRightItems());
    }

    public void addAll(SubjectBlock row) {
        for (int i = 0; i < row.size(); i++)
            add(row.get(i));
    }

    public boolean intersects(Segment s) {
        // A box whose bounds have zero size accepts any segment; otherwise the segment's padded
        // bounds must overlap them.
        return (getBounds().getWidth() == 0 && getBounds().getHeight() == 0) || s.overlapsRect(getBounds().toRectangle());
    }

    public void add(Segment edge) {
        if (edge.isHorizontal())
            getMiddleItems().add(edge);
        else if (edge.isVertical())
            getLeftItems().add(edge);
        else
            getRightItems().add(edge);
        updateBounds(edge);
    }

    public void updateBounds(Segment edge) {
        Rectangle2 edgeBounds = new Rectangle2();
        // Edge boxes are padded by the full stroke width rather than half of it, e.g. horizontal
        // (0,5)-(10,5) with width 1 passes (-1, 4, 11, 1) to the constructor.
        if (edge.isHorizontal())
            edgeBounds = new Rectangle2(edge.getLeftPoint().getX() - edge.getWidth(),
                    edge.getTopPoint().getY() - edge.getWidth(),
                    edge.getRightPoint().getX() - edge.getLeftPoint().getX() + edge.getWidth(),
                    edge.getWidth());
        else if (edge.isVertical())
            edgeBounds = new Rectangle2(edge.getLeftPoint().getX() - edge.getWidth(),
                    edge.getTopPoint().getY() - edge.getWidth(),
                    edge.getWidth(),
                    edge.getBottomPoint().getY() - edge.getTopPoint().getY() + edge.getWidth());
        else
            Rectangle2.fromCorners(edge.getLeftPoint().getX() - edge.getWidth(),
                    edge.getTopPoint().getY() - edge.getWidth(),
                    edge.getRightPoint().getX() + edge.getWidth(),
                    edge.getBottomPoint().getY() + edge.getWidth()).copyTo(edgeBounds);
        // A zero width together with a zero height is taken to mean no bounds yet.
        bounds = (bounds.getWidth() == 0 && bounds.getHeight() == 0) ? edgeBounds : Rectangle2.union(bounds.toRectangle(), edgeBounds.toRectangle());
    }

    public void arrange() {
        // The middle block is attached with flag true and the left block with false, and clearAll
        // calls detach with the same flags; the right block takes part in neither.
        middleItems.attach(true, leftItems);
        leftItems.attach(false, middleItems);
    }

    public void clearAll() {
        middleItems.detach(true);
        leftItems.detach(false);
    }

    public SubjectBlock getLeftItems() {
        return leftItems;
    }

    public SubjectBlock getMiddleItems() {
        return middleItems;
    }

    public SubjectBlock getRightItems() {
        return rightItems;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }
}
