/*
 * Places a chart point's label as a layout element tied to a source object, which it casts to
 * shape or task types on request. It reports a placement code and the points an arrow or leader
 * line attaches to. It also gives its distance and angle from the leading shape's center; both
 * need findLeadingShape to yield a shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class ConnectorShape extends ElementLayout {
    private boolean reversed;
    /**
     * Set once from the constructor's parent and never replaced; each find method casts it to a
     * different type.
     */
    private final DualScale source;

    public final ArcShape findLeadingShape() {
        return TypeUtil.cast(this.source, ArcShape.class);
    }

    public final ParagraphLayoutTask findTrailingShape() {
        return TypeUtil.cast(this.source, ParagraphLayoutTask.class);
    }

    public final RoundedRectangle findParentNode() {
        return TypeUtil.cast(this.source, RoundedRectangle.class);
    }

    public final DualScale getSource() {
        return this.source;
    }

    @Override
    public int getPosition() {
        int position = super.getPosition();
        // With automatic placement off, positions -1 and 1 are reported as 6; every other value
        // passes through unchanged.
        return !this.getContext().getDataLabel().isAutoPlacement() && (position == -1 || position == 1) ? 6 : position;
    }

    /**
     * Simple content with at least one bounds entry gives two points under the first line, or four
     * when there are several entries; the extra two sit above the bottom edge and are sized by the
     * last entry. Example: center x 100 and first width 36 give a half-span of (36 + 4) / 2 = 20,
     * so x 80 and 120. Otherwise two points span the layout width, raised by half the height but
     * by at least 4.
     */
    public final FloatPoint[] computeArrowPoints() {
        FloatPoint position = this.getCenter().copy();
        float arrowIndent = 4.0F;
        if (this.isSimple()) {
            RectangleF2[] pages = this.getContent().getBoundsArray();
            if (pages.length > 0) {
                FloatPoint[] corners = (FloatPoint[])(FloatPoint[])SystemArray.unwrap(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), pages.length > 1 ? 4 : 2));
                float spacing = this.getContent().getSpacing();
                float lineHeight = pages[0].getHeight();
                float y = this.getAbsoluteY() + spacing + lineHeight - 4.0F;
                float rightX = (pages[0].getWidth() + 4.0F) / 2.0F;
                corners[0] = new FloatPoint(position.getX() - rightX, y);
                corners[1] = new FloatPoint(position.getX() + rightX, y);
                if (pages.length > 1) {
                    float endY = this.getAbsoluteY() + this.getLayoutHeight() - spacing - 4.0F;
                    float endX = (pages[pages.length - 1].getWidth() + 2.0F) / 2.0F;
                    corners[2] = new FloatPoint(position.getX() - endX, endY);
                    corners[3] = new FloatPoint(position.getX() + endX, endY);
                }

                return corners;
            }
        }

        float delta = MathUtils.maxFloat(4.0F, this.getLayoutHeight() / 2.0F);
        return new FloatPoint[]{new FloatPoint(position.getX() - this.getLayoutWidth() / 2.0F, position.getY() - delta), new FloatPoint(position.getX() + this.getLayoutWidth() / 2.0F, position.getY() - delta)};
    }

    public ConnectorShape(DualScale parent, ChartPoint2 point) {
        super(point, new ChartLabelBuilder(point));
        this.source = parent;
    }

    public final double computeDistance() {
        FloatPoint point1 = this.findLeadingShape().getCenter().copy();
        FloatPoint point2 = this.getCenter().copy();
        return MathUtils.sqrt(MathUtils.pow(point1.getX() - point2.getX(), 2.0D) + MathUtils.pow(point1.getY() - point2.getY(), 2.0D));
    }

    // Direction in degrees from the leading shape's center to this shape's center.
    public final double computeAngle() {
        FloatPoint point1 = this.findLeadingShape().getCenter().copy();
        FloatPoint point2 = this.getCenter().copy();
        // atan2 times 180/π gives degrees in (-180, 180]. Adding 360 to negative results maps them
        // into [0, 360), e.g. a change of (0, -10) gives -90, then 270.
        double angle = MathUtils.atan2(point2.getY() - point1.getY(), point2.getX() - point1.getX()) * 57.29577951308232D;
        if (angle < 0.0D) {
            angle += 360.0D;
        }

        if (angle < 0.0D) {
            angle += 360.0D;
        }

        return angle;
    }

    public final boolean isReversed() {
        return this.reversed;
    }

    public final void setReversed(boolean value) {
        this.reversed = value;
    }
}
