/*
 * Lays out one chart data label as a text node with an optional side element placed to its left,
 * and writes the resulting placement back into the label's cell. The constructor decides whether
 * the side element exists and adds both children. beforeUpdate sizes the children and this node.
 * onUpdate positions the children inside the width and height that beforeUpdate stored.
 * releaseResources copies the anchor and size into the cell, and the offsets taken from the cell's
 * fractional frame are added in rotatePoint.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class ElementLayout extends LayoutNode2 {
    private final ChartPoint2 context;
    /**
     * Set only in the constructor, and only when hasChild() is true at that moment; every other
     * use is guarded by hasChild().
     */
    private BaseShapeRenderer sideElement;
    private final TextShapeLayout content;
    /**
     * Extra shift in pixels: beforeUpdate computes it as the frame's x and y fractions times the
     * group ancestor's size when the label is not positioned, and rotatePoint adds it.
     */
    private float offsetX4;
    private float offsetY4;

    @Override
    public boolean isVisible5() {
        return context.getDataLabel().isVisible();
    }

    /**
     * Reshapes the text box with a corner path when the label's cell or its row names a handled
     * shape id; without a text box or an id nothing happens.
     */
    public final void applyEffect(FloatPoint size) {
        if (getContent().getTextBox() == null) {
            return;
        }

        final Cell2 cell = getContext().getDataLabel().getCell();
        int id = -1;
        // The cell's own reference wins when its format is set and carries an index; otherwise the
        // row's data label is used, and -1 from both means there is no id.
        if (cell.getFormat().isSet() && cell.getDataLabelRef() != null && cell.getDataLabelRef().getIndex() != -1) {
            id = cell.getDataLabelRef().getIndex();
        }
        else {
            final CellCollection row = (CellCollection)cell.getRowRef().getTarget();
            if (row.getState().isSet() && row.getDataLabel() != null &&
                    row.getDataLabel().getIndex() != -1) {
                id = ((CellCollection)cell.getRowRef().getTarget()).getDataLabel().getIndex();
            }
        }

        if (id == -1) {
            return;
        }

        // Only id 117 is handled; any other id leaves the text box as it is.
        switch (id) {
        case 117:
            final GeometryPath path = CornerPathBuilder.createCornerPath(getContent().getTextBox().getWidth(),
                    getContent().getTextBox().getHeight(), size.copy());
            getContent().getTextBox().applyPath(path);
            break;
        }
    }

    @Override
    protected void releaseResources() {
        // The anchor is stored relative to the chart location, so an absolute x of 150 with the
        // chart at x 100 gives 50; the cell's offset fields receive this node's width and height.
        if (isVisible5()) {
            final Cell2 cell = getContext().getDataLabel().getCell();
            cell.setAnchorX(getAbsoluteX() - getContext().getContext().getChart().getLocation().getX());
            cell.setAnchorY(getAbsoluteY() - getContext().getContext().getChart().getLocation().getY());
            cell.setOffsetX(getWidth52());
            cell.setOffsetY(getHeight46());
        }

    }

    /**
     * True only when there is no side element and both the value and series format flag bytes are
     * 0 or -1; any other flag value makes buildPath use the grid outline.
     */
    public final boolean isSimple() {
        if (hasChild()) // child wrap - not simple
        {
            return false;
        }

        final byte valueFormatFlags = context.getDataLabel().getLabelFormat().getValueFormat().getFlags();
        final byte seriesFormatFlags = context.getDataLabel().getSeriesFormat().getFlags();
        return (valueFormatFlags == -1 || valueFormatFlags == 0) && (seriesFormatFlags == -1 || seriesFormatFlags == 0);
    }

    public int getPosition() {
        return getContext().getDataLabel().getPlacement();
    }

    public final float getOffsetX2() {
        return offsetX4;
    }

    public final void setOffsetX2(float value) {
        offsetX4 = value;
    }

    public float getOffsetY2() {
        return offsetY4;
    }

    public void setOffsetY2(float value) {
        offsetY4 = value;
    }


    @Override
    public int getDepthPriority() {
        return 4;
    }


    /**
     * Visibility is passed on as the text node's auto-refresh setting rather than stored here.
     */
    public final void setVisible8(boolean value) {
        content.setAutoRefresh(value);
    }

    final ChartPoint2 getContext() {
        return context;
    }

    final TextShapeLayout getContent() {
        return content;
    }

    final RectangleF2[] getParts() {
        return content.getTextBoxWidths();
    }

    public ElementLayout(ChartPoint2 context, TextShapeLayout content) {
        this.context = context;
        this.content = content;
        // The side element is added before the text node, so it comes first among the children. It
        // is an ElementRenderer3 for this point when the model has exactly one series, otherwise
        // an ItemRenderer for the chart context.
        if (hasChild()) {
            if (context.getContext().getModel().getSeriesCollection().getItems().size() == 1) {
                sideElement = new ElementRenderer3(context);
            }

            else {
                sideElement = new ItemRenderer(context.getContext());
            }

            addChild(sideElement);
        }

        addChild(content);
        setVisible8(isVisible5());
    }

    /**
     * When both frame width and height are numbers, they are fractions of the group ancestor, so
     * 0.2 and 0.1 of a 500 by 300 group give 100 by 30. Otherwise the full group size is used, and
     * compact labels cut the width to 0.199 of it, so 500 becomes 99.5.
     */
    public final FloatSize computeSize() {
        float parentWidth = getGroupAncestor().getWidth52();
        float parentHeight = getGroupAncestor().getHeight46();
        final float frameX = getFrame().getWidth();
        final float frameY = getFrame().getHeight();
        if (!FloatUtil.isNaN(frameX) && !FloatUtil.isNaN(frameY)) {
            return new FloatSize(frameX * parentWidth, frameY * parentHeight);
        }

        if (context.getDataLabel().isCompact()) {
            parentWidth *= 0.199f;
        }

        return new FloatSize(parentWidth, parentHeight);
    }

    /**
     * Simple labels get a polygon from the text box rectangles, and all other labels get the
     * twelve-point outline; both are moved so that their center matches this node's center.
     */
    public final PolygonShape buildPath() {
        if (isSimple()) {
            final PolygonShape path = new PolygonShape(content.getTextBoxWidths());
            path.moveCenterTo(getCenter().copy());
            return path;
        }

        return buildGridPath();
    }

    /**
     * The points are built in local coordinates: the four corners, the quarter points of the top
     * and bottom edges, and the midpoints of the left and right edges.
     */
    public final PolygonShape buildGridPath() {
        final FloatPoint[] vertices = (FloatPoint[])(FloatPoint[])SystemArray.toJavaArray(SystemArray.createArray(
                TypeUtil.typeOf(FloatPoint.class), 12));
        vertices[0] = new FloatPoint(0, 0);
        vertices[1] = new FloatPoint(0.25f * getWidth52(), 0);
        vertices[2] = new FloatPoint(0.50f * getWidth52(), 0);
        vertices[3] = new FloatPoint(0.75f * getWidth52(), 0);
        vertices[4] = new FloatPoint(getWidth52(), 0);
        vertices[5] = new FloatPoint(getWidth52(), getHeight46() / 2.0f);
        vertices[6] = new FloatPoint(getWidth52(), getHeight46());
        vertices[7] = new FloatPoint(0.25f * getWidth52(), getHeight46());
        vertices[8] = new FloatPoint(0.50f * getWidth52(), getHeight46());
        vertices[9] = new FloatPoint(0.75f * getWidth52(), getHeight46());
        vertices[10] = new FloatPoint(0, getHeight46());
        vertices[11] = new FloatPoint(0, getHeight46() / 2.0f);
        final PolygonShape path = new PolygonShape(vertices);
        path.moveCenterTo(getCenter().copy());
        return path;
    }

    /**
     * Horizontal segment at the center's y, spanning this node's width from its absolute x.
     */
    public final FloatPoint[] getTopEdge() {
        return new FloatPoint[]{new FloatPoint(getAbsoluteX(), getCenter().getY()), new FloatPoint(
                getAbsoluteX() + getWidth52(), getCenter().getY())};
    }

    public final FloatPoint[] getTopEdgeCopy() {
        return new FloatPoint[]{new FloatPoint(getAbsoluteX(), getCenter().getY()), new FloatPoint(
                getAbsoluteX() + getWidth52(), getCenter().getY())};
    }

    public final FloatPoint[] getMidlineSegment() {
        return new FloatPoint[]{new FloatPoint(getAbsoluteX() + getWidth52() / 2, getAbsoluteY()),
                new FloatPoint(getAbsoluteX() + getWidth52() / 2, getAbsoluteY() + getHeight46())};
    }

    /**
     * Shifts the point by half the width and half the height, so that it is relative to the box
     * center, before rotatePoint adjusts it.
     */
    public final FloatPoint transformPoint(FloatPoint point, RectangleF2 layoutRect) {
        return rotatePoint(Geometry2.translate(point.copy(), -getWidth52() / 2.0f, -getHeight46() / 2.0f).copy()
                .copy(), layoutRect.copy());
    }

    public final FloatPoint rotatePoint(FloatPoint point, RectangleF2 layoutRect) {
        FloatPoint res = Geometry2.adjustPoint(point.copy(), getWidth52(), getHeight46(), layoutRect.copy()).copy();

        // With no stored offset, the first adjustment is the result; otherwise the offset is added
        // and the point is adjusted a second time with the same size and layout rectangle.
        if (offsetX4 == 0.0f && offsetY4 == 0.0f) {
            return res;
        }

        res.setX(res.getX() + offsetX4);
        res.setY(res.getY() + offsetY4);
        return Geometry2.adjustPoint(res.copy(), getWidth52(), getHeight46(), layoutRect.copy());
    }


    @Override
    protected void beforeUpdate(FloatSize size) {
        content.update(size);
        if (hasChild()) {
            final int layoutKind = sideElement.getLayoutKind();
            // The side element's height is a third of the frame style length, rounded to a whole
            // number; a length of 30 gives 10, so a kind 0 side element is 10 by 10.
            final float min = (float)MathUtils.roundToDigits(getContent().getFrameStyle().getLength() / 3, 0);
            if (layoutKind == 0) {
                sideElement.update(new FloatSize(min, min));
            }
            else {
                sideElement.update(new FloatSize(ChartLayout.getTitleOffset(layoutKind), min));
            }

        }

        // The width is the text width plus the side element's width, plus 8 for kind 0, so 80 plus
        // 10 plus 8 gives 98; the height is the text height.
        float elementWidth = content.getWidth52();
        if (hasChild()) {
            elementWidth += sideElement.getWidth52();
            if (sideElement.getLayoutKind() == 0) {
                elementWidth += 8;
            }

        }

        setWidth(elementWidth);
        setHeight(content.getHeight46());
        // Offsets are refreshed only for labels that are not positioned; a positioned label keeps
        // the offsets last set.
        if (!context.getDataLabel().isPositioned()) {
            offsetX4 = getFrame().getX() * getGroupAncestor().getWidth52();
            offsetY4 = getFrame().getY() * getGroupAncestor().getHeight46();
        }

    }


    @Override
    protected void onUpdate(FloatSize size) {
        float dpWidth = 0.0f;
        if (hasChild()) {
            if (sideElement.getLayoutKind() == 0) {
                dpWidth += 8;
            }

            dpWidth += sideElement.getWidth52() + 2;
        }

        dpWidth += content.getWidth52();
        content.setOffsetY(getHeight46() / 2 - content.getHeight46() / 2);
        // Places the content block in the middle of this node. With a width of 98, a kind 0 side
        // element 10 wide and text 80 wide, the block is 100 wide and starts at -1, moved to 7.
        // The side element then goes at 13, and the text follows it after the spacing from
        // ChartLayout.computeSpacing.
        float offsetX6 = getWidth52() / 2 - dpWidth / 2;
        if (hasChild()) {
            if (sideElement.getLayoutKind() == 0) {
                offsetX6 += 8;
            }

            // The side element is centered vertically on half the frame style length, not on this
            // node's height.
            sideElement.setOffsetY((float)(content.getFrameStyle().getLength() / 2 -
                    sideElement.getHeight46() / 2.0));
            sideElement.setOffsetX(offsetX6 + 6);
            sideElement.markPending();
            offsetX6 += (sideElement.getWidth52() + ChartLayout.computeSpacing(sideElement.getLayoutKind(),
                    content.getFrameStyle().getLength()));
        }

        content.setOffsetX(offsetX6);
        content.markPending();
    }


    @Override
    protected void applyTransform(FloatSize size) {
    }

    private Cell2 getFrame() {
        return context.getDataLabel().getCell();
    }

    /**
     * Reports whether the label cell's format is enabled, which decides whether a side element
     * takes part in sizing and placement.
     */
    private boolean hasChild() {
        return context.getDataLabel().getCell().getFormat().isEnabled();
    }
}
