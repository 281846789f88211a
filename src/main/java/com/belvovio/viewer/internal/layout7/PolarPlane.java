/*
 * Places chart values on a circle centred in the plane bounds. Leading-axis values become angles
 * measured from the axis minimum, and trailing-axis values become distances from the centre.
 * angleToPoint is the single conversion from a value pair to a packed point, and the spokes, ring
 * grid lines, label positions and getPointY all go through it. The layout hooks inherited from
 * PlaneBase draw the angle labels, spokes and radial labels, draw minor then major rings, and size
 * margins so the labels fit around a circle whose radius is half the smaller scale.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

final class PolarPlane extends PlaneBase {
    PolarPlane(ChannelPair pair, TableContext table, BoundsRect planeBounds, boolean reversed) {
        super(pair.getFirst(), pair.getSecond(), table, planeBounds, reversed);
    }

    /**
     * Closing the plane runs the full layout.
     */
    @Override
    public final void close() throws Exception {
        layoutAll();
    }

    /**
     * Arguments are read as radius then angle, or the other way round when axesSwapped is set.
     * isReversed is not read. A NaN coordinate is treated as 0.0.
     */
    @Override
    public final long getPointY(double first, double second, boolean isReversed) throws Exception {
        double x = axesSwapped ? first : second;
        double y = axesSwapped ? second : first;
        if (Double.isNaN(x)) {
            x = 0.0;
        }
        if (Double.isNaN(y)) {
            y = 0.0;
        }
        return angleToPoint(x, y);
    }

    /**
     * Converts an angle value and a radial value to a packed point on an arc that starts at -90
     * degrees. For example, with a leading span of 12 and a minimum of 0, a valueX of 3 gives 3 ×
     * 30 = 90 degrees of sweep. The radial length comes from scaleLength with ringStep as the
     * unit.
     */
    private long angleToPoint(double valueX, double valueY) throws Exception {
        double dx = valueX - leadingAxis.getContext().getMinimum();
        double dy;
        // A radial value at the trailing minimum maps to the centre, whatever its angle.
        if (DoubleComparer.isZero(dy = valueY - trailingAxis.getContext().getMinimum())) {
            return getPosition();
        }
        // Values that LayoutUtils reports as clipped on the radial axis also collapse to the
        // centre rather than being drawn outside.
        if (LayoutUtils.isClipped(trailingAxis, dy)) {
            return getPosition();
        }
        // Degrees from the angle minimum, using sectorAngle degrees per unit of leading-axis
        // value.
        float sweep = (float) dx * sectorAngle();
        float scaled = scaleLength(dy, ringStep(), trailingAxis);
        long pos = getPosition();
        long origin = pos;
        int bits;
        // A point is packed into a long: the low 32 bits carry the X coordinate as float bits.
        BoundsRect arcBounds = new BoundsRect(Float.intBitsToFloat(bits = (int) pos) - scaled, GeometryMath.getY(pos) - scaled, scaled * 2.0F, scaled * 2.0F);
        ArcSegment arc;
        // The end point of an arc from -90 degrees through sweep degrees lies on the circle of
        // radius scaled around the centre.
        return (arc = new ArcSegment(arcBounds, -90.0, sweep)).getEndPoint();
    }

    @Override
    public final long getPosition() {
        // Centre of the plane: the left and top origin plus half of each scale.
        return GeometryMath.toPoint(left + getScaleX() / 2.0F, top + getScaleY() / 2.0F);
    }

    @Override
    public final float getAdvance(final int index, final int count, final int extra) {
        // Polar planes have no bar width, so callers must not ask for one here.
        throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
    }

    @Override
    protected final DrawingShape buildAxisA() throws Exception {
        ComparableValue[] values;
        // One label per major leading-axis value, placed around the outer rim by labelPosition.
        final int length = (values = leadingAxis.getContext().getMajorValues()).length;

        for (int i = 0; i < length; ++i) {
            addStringLabel(values[i], false);
        }
        // Returns the same column-3 layer that buildAxisB draws its spokes into.
        return context.getColumnAt(3);
    }

    @Override
    protected final DrawingShape buildAxisB() throws Exception {
        DrawingShape layer = context.getColumnAt(3);
        long origin = getPosition();
        double maximum = trailingAxis.getContext().getMaximum();

        ComparableValue[] values;
        final int length = (values = leadingAxis.getContext().getMajorValues()).length;
        for (int i = 0; i < length; ++i) {
            // One spoke per major angle value, from the centre to the rim at the trailing maximum.
            drawSegment(origin, angleToPoint(values[i].getValue(), maximum), trailingAxis.getLineMetrics(), layer, trailingAxis.getGridLines());
        }
        for (int i = 0; i < trailingAxis.getContext().getMajorValues().length; ++i) {
            // Only every labelInterval()-th radial major value is labelled, which thins out labels
            // when the rings are close together.
            if (i % this.labelInterval() == 0) {
                addStringLabel(trailingAxis.getContext().getMajorValues()[i], true);
            }
        }

        return layer;
    }

    @Override
    protected final void addLabel(final ComparableValue label, final boolean vertical) throws Exception {
        // Placeholder values are skipped entirely, so no layout is built for them.
        if ("#N/A".equals(label.getStringValue())) {
            return;
        }
        // Vertical labels belong to the radial axis; the others belong to the angle axis.
        ShapeLayout layout = labelFor(vertical ? trailingAxis : leadingAxis, label);
        long pos = labelPosition(label, vertical, layout);
        Matrix3 matrix = layout.getTransform().getMatrix();
        long origin = pos;
        int bits;
        // The computed position is applied as a translation on the label's own transform before
        // that transform is added to column 21.
        matrix.translate(Float.intBitsToFloat(bits = (int) pos), GeometryMath.getY(pos), 0);
        context.getColumnAt(21).addChild(layout.getTransform());
    }

    private long labelPosition(ComparableValue label, boolean vertical, ShapeLayout layout) throws Exception {
        long point;
        // Radial labels sit on the spoke at the leading maximum, which is a full 360-degree sweep.
        // Angle labels sit on the rim at the trailing maximum.
        long result = point = angleToPoint(vertical ? leadingAxis.getContext().getMaximum() : label.getValue(), vertical ? label.getValue() : trailingAxis.getContext().getMaximum());
        // Radial labels are moved left by the label width plus the text height and centred
        // vertically on the point.
        if (vertical) {
            long pointCopy = point;
            int bits;
            result = GeometryMath.toPoint(Float.intBitsToFloat(bits = (int) point) - (layout.getBounds().getWidth() + trailingAxis.getTextHeight()), GeometryMath.getY(point) - layout.getBounds().getHeight() / 2.0f);
        } else {
            float sweep;
            // Label at 0 degrees: centred horizontally, with y reduced by the label height plus
            // the text height.
            if (DoubleComparer.isFloatZero(sweep = (float) (label.getValue() - leadingAxis.getContext().getMinimum()) * sectorAngle())) {
                long pointCopy = point;
                int bits;
                result = GeometryMath.toPoint(Float.intBitsToFloat(bits = (int) point) - layout.getBounds().getWidth() / 2.0f, GeometryMath.getY(point) - (layout.getBounds().getHeight() + leadingAxis.getTextHeight()));
            } else if (sweep > 0.0f && sweep < 180.0f) {
                long pointCopy = point;
                int bits;
                result = GeometryMath.toPoint(Float.intBitsToFloat(bits = (int) point) + leadingAxis.getTextHeight(), GeometryMath.getY(point) - layout.getBounds().getHeight() / 2.0f);
            } else if (DoubleComparer.areEqual(sweep, 180.0f)) {
                long pointCopy = point;
                int bits;
                result = GeometryMath.toPoint(Float.intBitsToFloat(bits = (int) point) - layout.getBounds().getWidth() / 2.0f, GeometryMath.getY(point) + leadingAxis.getTextHeight());
            } else if (sweep > 180.0f && sweep < 360.0f) {
                long pointCopy = point;
                int bits;
                result = GeometryMath.toPoint(Float.intBitsToFloat(bits = (int) point) - layout.getBounds().getWidth() - leadingAxis.getTextHeight(), GeometryMath.getY(point) - layout.getBounds().getHeight() / 2.0f);
            }
        }
        return result;
    }

    private ShapeLayout labelFor(final ChartAxis axis, final ComparableValue label) throws Exception {
        // When clipping to bounds, the offset is derived from the settings box: its horizontal
        // centre minus the radius, plus the cursor's x offset. Otherwise it comes from the
        // context's computed width.
        final float offset = this.isClipToBounds() ?
               this.getSettings().getX() + this.getSettings().getWidth() / 2.0f - this.radius() + context.getCursor().offsetX : this.context.computeWidth();
        if (!this.isClipToBounds()) {
            return NodeHelper.createLabel(label, offset, axis.getChartData(), axis.getGridLines(), this.context);
        }
        return NodeHelper.createFittedLabel(label, offset, 0.0f, 22, axis.getChartData(), axis.getGridLines(), this.context, true);
    }

    /**
     * Polar planes have nothing to draw in this layer.
     */
    @Override
    protected final void buildFirstLayer() {
    }

    @Override
    protected final void buildSecondLayer() throws Exception {
        // Minor rings are drawn before major rings.
        if (trailingAxis.getMinorGrid() != null) {
            plotLines(false);
        }
        if (trailingAxis.getMajorGrid() != null) {
            plotLines(true);
        }
    }

    private void plotLines(final boolean vertical) throws Exception {
        // The flag selects major values and format when true, and minor values and format when
        // false.
        final ComparableValue[] values = vertical ? trailingAxis.getContext().getMajorValues() : trailingAxis.getContext().getMinorValues();
        final ShapeAttributes shape = vertical ? trailingAxis.getMajorGrid().getLineFormat() : trailingAxis.getMinorGrid().getLineFormat();
        for (final ComparableValue label : values) {
            // One point per major angle tick, so each ring is drawn as a polygon through those
            // ticks rather than a true circle.
            final long[] points = new long[leadingAxis.getContext().getMajorValues().length];
            for (int i = 0; i < leadingAxis.getContext().getMajorValues().length; ++i) {
                final PolarPlane polarPlane = this;
                final double first = this.leadingAxis.getContext().getMajorValues()[i].getValue();
                final double second = label.getValue();
                final double angleValue = first;
                final double radialValue = second;
                // Grid points take the angle and radius directly, as buildAxisB does.
                points[i] = polarPlane.angleToPoint(angleValue, radialValue);
            }
            // The flag is passed on unchanged, so drawPoints receives the major or minor choice.
            drawPoints(points, shape, vertical);
        }
    }

    @Override
    protected final void buildInnerLayout() throws Exception {
        // When clipping to bounds, the only adjustment is to right, and only when the context
        // length's x part is below the settings' right edge. The other margins and the clamp are
        // skipped.
        if (this.isClipToBounds()) {
            long length;
            int bits;
            if (Float.intBitsToFloat(bits = (int) (length = context.getLength())) < this.getSettings().getRight()) {
                long length2;
                int bits2;
                this.right = Float.intBitsToFloat(bits2 = (int) (length2 = context.getLength())) / 2.0f - this.radius();
            }
            return;
        }
        // An enabled leading axis gets fixed margins, while a disabled one gets margins measured
        // from its labels.
        if (this.leadingAxis.isEnabled()) {
            this.initMargins();
        } else {
            this.computeMargins();
        }
        this.clampMargins();
    }

    private void initMargins() {
        // The same 6.5-unit value, converted by ArchiveUtil.toPoints, is used for all four sides.
        final float margin = ArchiveUtil.toPoints(6.5);
        final float left = margin;
        this.left = left;
        final float right = left;
        this.right = right;
        final float top = right;
        this.top = top;
        this.bottom = top;
    }

    private void computeMargins() throws Exception {
        // top is fixed at one line of leading-axis text. The loop raises left, right and bottom so
        // that each angle label fits outside the circle.
        final float total = this.leadingAxis.getLineSpacing() + this.leadingAxis.getTextHeight();
        this.top = total;
        ComparableValue[] values;
        for (int length = (values = this.leadingAxis.getContext().getMajorValues()).length, i = 0; i < length; ++i) {
            final ComparableValue label;
            float sweep;
            final double angle = DoubleComparer.toRadians(sweep = (float) ((label = values[i]).getValue() - this.leadingAxis.getContext().getMinimum()) * sectorAngle());
            ShapeLayout layout;
            final float size = (layout = NodeHelper.createLabel(label, this.context.computeWidth(), this.leadingAxis.getChartData(), this.leadingAxis.getGridLines(), this.context)).getBounds().getWidth() + this.leadingAxis.getTextHeight();
            // Labels at 0 and 180 degrees are centred on the spoke, so each side needs half the
            // label size beyond the radius.
            if (DoubleComparer.isFloatZero(sweep) || DoubleComparer.areEqual(sweep, 180.0f)) {
                this.left = Math.max(this.left, size / 2.0f - this.radius());
                this.right = Math.max(this.right, size / 2.0f - this.radius());
            }
            // Part of the label that overhangs sideways past the circle. For example, with a
            // radius of 100, a label 40 wide and a text height of 10, size is 50. At 90 degrees,
            // sin is 1 and inner is 50; at 30 degrees, sin is 0.5 and inner is 0.
            final float inner = size - (this.radius() - Math.abs((float) Math.sin(angle)) * this.radius());
            if (sweep > 0.0f && sweep < 180.0f) {
                this.right = Math.max(this.right, inner);
            } else if (sweep > 180.0f && sweep < 360.0f) {
                this.left = Math.max(this.left, inner);
            }
            // Vertical room needed below the circle for this angle. Each margin only grows across
            // the loop because of Math.max.
            final float outer = total - (this.radius() + (float) Math.cos(angle) * this.radius());
            this.bottom = Math.max(this.bottom, outer);
        }
    }

    private void clampMargins() {
        // A non-positive radius clears all four margins before the centring step below.
        if (DoubleComparer.lessOrEqual(this.radius(), 0.0f)) {
            this.left = 0.0f;
            this.right = 0.0f;
            this.top = 0.0f;
            this.bottom = 0.0f;
        }
        // Half of the space left over beside the circle. For example, a width of 300 and a radius
        // of 100 give 50, so margins of 20 and 30 both become 50 and the circle is centred.
        final float halfWidth = (this.bounds.getWidth() - this.radius() * 2.0f) / 2.0f;
        final float halfHeight = (this.bounds.getHeight() - this.radius() * 2.0f) / 2.0f;
        final float left = this.left;
        final float halfWidth2 = halfWidth;
        final float right = this.right;
        final float left2;
        // Both margins must fit inside the leftover half for centring to apply. If either is
        // larger, both are kept as they are.
        if (left < halfWidth2 && right < halfWidth) {
            this.right = (left2 = halfWidth);
            this.left = left2;
        }
        final float top = this.top;
        final float halfHeight2 = halfHeight;
        final float bottom = this.bottom;
        final float top2;
        if (top < halfHeight2 && bottom < halfHeight) {
            this.bottom = (top2 = halfHeight);
            this.top = top2;
        }
    }

    @Override
    public final int getLineCount() {
        // Always 2.
        return 2;
    }

    @Override
    public final int getRunCount() {
        // Count of items in the radial axis data.
        return this.trailingAxis.getAxisData().getItemCount();
    }

    /**
     * The radial major values serve as the runs.
     */
    @Override
    public final ComparableValue[] getRuns() throws Exception {
        return this.trailingAxis.getContext().getMajorValues();
    }

    @Override
    public final float getSpacing() {
        // Polar planes have no depth axis, so this and getLeading always throw.
        throw new UnsupportedOperationException("Z axis is not available for polar plane.");
    }

    @Override
    public final float getLeading() {
        throw new UnsupportedOperationException("Z axis is not available for polar plane.");
    }

    private float radius() {
        // Half of the smaller scale, so the circle fits in both directions.
        if (this.getScaleX() > this.getScaleY()) {
            return this.getScaleY() / 2.0f;
        }
        return this.getScaleX() / 2.0f;
    }

    private float radiusStep() throws Exception {
        // Distance between neighbouring major rings; for example, a radius of 100 with 5 major
        // values gives 25.
        return this.radius() / (this.trailingAxis.getContext().getMajorValues().length - 1);
    }

    private int labelInterval() throws Exception {
        // Turns the ring spacing into the label step used in buildAxisB.
        return LayoutUtils.measureLineCount(this.radiusStep(), this.trailingAxis.getChartData(), context);
    }

    private float ringStep() throws Exception {
        // Screen length per unit of radial value; for example, a radius of 100 with a span of 50
        // gives 2 per unit.
        return this.radius() / (float) this.trailingAxis.getContext().getSpan();
    }

    private float sectorAngle() throws Exception {
        // Degrees per unit of leading-axis value; for example, a span of 4 gives 90 degrees.
        return 360.0f / (float) this.leadingAxis.getContext().getSpan();
    }
}
