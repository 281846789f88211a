/*
 * Gradient fill for a shape, kept as a list of gradient stops, a fill descriptor and an optional
 * transform matrix. prepare is the render path: it clears the sorted-stop cache, picks the
 * explicit or inherited descriptor, skips degenerate bounds and renders. It then attaches color
 * stops built from the stops sorted by position, padded with end stops at 0 and 1, and expanded to
 * six stops when only two remain. The stop list, descriptor and matrix are created lazily by their
 * getters. Fill and stroke map to the first and last stop in insertion order, while color output
 * and the stop array use sorted order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ColorStop;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FillResult;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Node3;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A representing gradient stop list
 */
class ShapeFill extends Tab {
    /**
     * Returned by hasPattern, set by setRange, and passed to the renderer as the surface flag in
     * prepare.
     */
    private boolean visible;
    private int layer;
    private ArrayList<GradientStop> items;
    private SvgRenderer fill;
    /**
     * Set only by setGradientFill; it makes prepare use this object's descriptor instead of one
     * inherited from the owner.
     */
    private boolean hasExplicitFill;
    private Matrix2 transform;
    /**
     * Cache of the items sorted by position, built on first use and cleared only at the start of
     * prepare.
     */
    private ArrayList<GradientStop> sortedStops;


    /**
     * Applies a fill color transform to all gradient stops.
     *
     * @param value The color transform.
     */
    @Override
    public final void applyFill(ColorTransform value) {
        // Copies value into each stop's existing transform object rather than replacing that
        // object.
        for (GradientStop stop : getItems()) {
            stop.getColorTransform().copyFrom(value);
        }
    }

    /**
     * Builds the output fill used for shape rendering.
     *
     * @param context The rendering context.
     * @return The resolved fill.
     * @throws Exception If the source value cannot be resolved.
     */
    @Override
    public final Stream2 buildFill(ShapeRenderContext context) throws Exception {
        // Uses the transform of the lowest-positioned stop, or the default transform when there
        // are no stops.
        ColorTransform colorTransform = ((getFirstStop() == null) ? ColorTransform.DEFAULT_INSTANCE :
                getFirstStop().getColorTransform());
        return NodeHelper.toFill(colorTransform.applyTo(context.getSource(), context.getFormat()));
    }

    @Override
    public boolean equals(Object obj) {
        // hasExplicitFill and the sorted cache are not compared. The getters used here create a
        // default matrix and descriptor on both objects when either is missing.
        if (!super.equals(obj)) return false;

        ShapeFill n = (ShapeFill) obj;
        if (!(n.visible == visible && n.layer == layer &&
                ArchiveUtil.objectEquals(n.getTransform(), getTransform()) &&
                ArchiveUtil.objectEquals(n.getGradientFill(), getGradientFill()) &&
                ArchiveUtil.listEquals(n.getItems(), getItems()))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // The parts are combined with XOR, so the order of the stops does not change the hash, and
        // two equal stops cancel each other out.
        hashCode ^= getTransform().hashCode();
        hashCode ^= layer;
        hashCode ^= HashUtils.hashBoolean(visible);
        hashCode ^= getGradientFill().hashCode();
        for (GradientStop item : getItems()) {
            hashCode ^= item.hashCode();
        }
        return hashCode;
    }

    @Override
    final Tab copyFill() {
        // Stops are copied one by one. Setting the descriptor through setGradientFill marks the
        // copy's fill as explicit, and the copy's sorted cache starts empty.
        ShapeFill n = new ShapeFill();
        n.visible = visible;
        n.layer = layer;
        for (GradientStop item : getItems()) {
            n.getItems().add(item.copy());
        }
        n.setGradientFill(getGradientFill().getNext());
        n.transform = getTransform().copy();
        return n;
    }

    @Override
    final Node3 prepare(ShapeRenderContext context) throws Exception {
        sortedStops = null;
        boolean isSurface = visible;
        SvgRenderer fill = findInheritedFill(context);
        // The explicit descriptor takes priority; the inherited one is used only when none was set
        // and the owner resolves to a ShapeFill.
        fill = hasExplicitFill || fill == null ? getGradientFill() : fill;
        if (fill == null) {
            return Node3.createDefault();
        }
        fill.process(context);

        // skip pattern if it is degenerate.
        BoundsRect focusRect = getEffectiveBounds(context);
        // Bounds with both sides zero produce the default node. A single zero side is replaced by
        // 1 so the renderer gets a non-empty area; for example, 0 x 50 becomes 1 x 50.
        if (DoubleComparer.isZero(focusRect.getWidth()) && DoubleComparer.isZero(focusRect.getHeight())) {
            return Node3.createDefault();
        }

        FillResult info = fill.render(new BoundsRect(
                        focusRect.getX(),
                        focusRect.getY(),
                        (DoubleComparer.isZero(focusRect.getWidth()) ? 1.0f : focusRect.getWidth()),
                        (DoubleComparer.isZero(focusRect.getHeight()) ? 1.0f : focusRect.getHeight())),
                context, isSurface);
        info.setStops(buildStops(context));
        info.setKind(3);
        return info;
    }

    @Override
    final DrColor2 render(ShapeRenderContext context) throws Exception {
        // Uses the first stop in insertion order, not sorted order, and returns black when there
        // are no stops.
        if (getItems().size() > 0)
            return getItems().get(0).getColorTransform().applyTo(context.getSource(), context.getFormat());
        return DrColor2.BLACK;
    }

    @Override
    final void applyStyle(ResourceTable styles) {
        // Each stop whose transform has kind 5 is replaced with what the ChildSelector evaluates
        // against styles. The items field is read directly, so no list is created when none
        // exists.
        if (items != null) {
            for (GradientStop stop : items) {
                if (stop.getColorTransform().getKind() == 5) {
                    stop.setColorTransform(((ChildSelector) stop.getColorTransform()).evaluate(styles));
                }
            }
        }
    }

    private BoundsRect getEffectiveBounds(ShapeRenderContext context) {
        BoundsRect focusRect;
        // Reads the field directly so a missing matrix is not created just to test for it; without
        // a matrix the offset is used untransformed.
        if (transform != null) {
            focusRect = getTransform().transform(context.getOffset());
        } else
            focusRect = context.getOffset();
        return focusRect;
    }

    /**
     * Builds the color stops of the gradient, adding end stops where the sorted stops do not reach 0 or 1.
     */
    private ColorStop[] buildStops(ShapeRenderContext context) throws Exception {
        // Returns null when there are no stops. The array holds an optional start entry, then the
        // sorted stops, then an optional end entry; the first and last sorted stops are resolved
        // again at 0 and 1 to fill the ends. Example: stops at 0.3 and 0.7 give four entries, at
        // 0, 0.3, 0.7 and 1.
        if (getItems().size() == 0) return null;

        ColorStop[] result = createStopArray();
        fillEndStops(result, context);
        fillSortedStops(result, context);

        // The transform step runs only when the descriptor reports ready, and the expansion to six
        // stops runs last, on its output.
        result = applyTransformedStops(result);
        return interpolateStops(result);
    }


    /**
     * Find inherited fill from the parent tab.
     *
     * @param context The rendering context.
     * @return The inherited renderer when available.
     * @throws Exception If the owner tab cannot be resolved.
     */
    private static SvgRenderer findInheritedFill(ShapeRenderContext context) throws Exception {
        // Only an owner that resolves to a ShapeFill contributes its descriptor; anything else
        // gives null.
        ShapeFill gc = com.belvovio.viewer.internal.crypto.internal.ArchiveUtil.castOrNull(
                context.getShapeState().getOwner().resolve(context), ShapeFill.class);
        if (gc != null) return gc.getGradientFill();
        return null;
    }

    private ColorStop[] applyTransformedStops(ColorStop[] result) {
        if (!getGradientFill().isReady()) return result;
        return NodeHelper.transformStops(result);
    }

    private static ColorStop[] interpolateStops(ColorStop[] result) {
        // Exactly two stops are expanded into six evenly spaced ones at 0, 0.2, 0.4, 0.6, 0.8 and
        // 1, with the inner colors interpolated between the two ends. An array of any other length
        // is returned unchanged.
        if (result.length != 2) return result;
        DrColor2 a = result[0].getColor();
        DrColor2 b = result[1].getColor();
        return new ColorStop[] {
                new ColorStop(a, 0.0f),
                new ColorStop(com.belvovio.viewer.internal.crypto.internal.ArchiveUtil.interpolate(a, b, 0.2f), 0.2f),
                new ColorStop(com.belvovio.viewer.internal.crypto.internal.ArchiveUtil.interpolate(a, b, 0.4f), 0.4f),
                new ColorStop(com.belvovio.viewer.internal.crypto.internal.ArchiveUtil.interpolate(a, b, 0.6f), 0.6f),
                new ColorStop(com.belvovio.viewer.internal.crypto.internal.ArchiveUtil.interpolate(a, b, 0.8f), 0.8f),
                new ColorStop(b, 1.0f)
        };
    }

    private ColorStop[] createStopArray() {
        int valCount = getItems().size();
        // One extra slot is reserved for each missing end. Example: sorted stops at 0 and 0.5 need
        // only an end slot, giving length 3.
        if (hasStartStop()) valCount++;
        if (hasEndStop()) valCount++;
        return new ColorStop[valCount];
    }

    private void fillSortedStops(ColorStop[] result, ShapeRenderContext context) throws Exception {
        // The sorted stops shift by one index when a start slot was reserved.
        int offset = hasStartStop() ? 1 : 0;
        for (int i = 0; i < getSortedStops().size(); i++)
            result[offset + i] = getSortedStops().get(i).resolveStop(context.getSource(), context.getFormat());
    }

    private void fillEndStops(ColorStop[] result, ShapeRenderContext context) throws Exception {
        if (hasStartStop())
            result[0] = getFirstStop().resolveAt(0.0f, context.getSource(), context.getFormat());
        if (hasEndStop())
            result[result.length - 1] =
                    getLastStop().resolveAt(1.0f, context.getSource(), context.getFormat());
    }

    @Override
    public final StyleKey3[] getGradientStops() {
        // Converts the sorted stops, not the insertion order, together with the fill source.
        return NodeHelper.toStyleKeys(getSortedStops(), getFillSource());
    }

    /**
     * Gets the opacity factor.
     */
    @Override
    public final double getOpacity() {
        return super.getOpacity();
    }

    /**
     * Sets the opacity of every gradient stop.
     *
     * @param value The opacity value.
     */
    @Override
    public final void setOpacity(double value) {
        // Sets alpha in place on each stop's transform, skipping stops that have none; getOpacity
        // is left to the base class.
        for (GradientStop stop : getItems()) {
            if (stop.getColorTransform() != null) {
                ColorTransform current = stop.getColorTransform();
                current.setAlpha(value);
            }
        }
    }

    @Override
    public final boolean hasPattern() {
        return visible;
    }

    /**
     * Sets a value indicating whether this has pattern.
     *
     * @param value A value indicating whether this has pattern.
     */
    @Override
    public final void setRange(boolean value) {
        visible = value;
    }

    /**
     * Gets the gradient fill type.
     */
    @Override
    public final int getFillType() {
        // A FillToRectFormat reports its handle count, a LinearFill gives 7 when it rotates with
        // the shape and 10 otherwise, and other descriptors give 4. Because getGradientFill
        // creates a LinearFill when none is set, a fill with no descriptor reports 7 or 10.
        FillToRectFormat pf = com.belvovio.viewer.internal.crypto.internal.ArchiveUtil
                .castOrNull(getGradientFill(), FillToRectFormat.class);
        if (pf != null) return pf.getHandleCount();

        LinearFill lv = com.belvovio.viewer.internal.crypto.internal.ArchiveUtil
                .castOrNull(getGradientFill(), LinearFill.class);
        if (lv != null) {
            if (lv.isRotateWithShape())
                return 7;
            return 10;
        }

        return 4;
    }

    @Override
    public final double getStrokeWidth() {
        LinearFill lv = com.belvovio.viewer.internal.crypto.internal.ArchiveUtil
                .castOrNull(getGradientFill(), LinearFill.class);
        // Returns the linear gradient's angle in degrees, or 0 for any other descriptor.
        if (lv != null) return lv.getAngle().getDegrees();

        return 0;
    }

    /**
     * Sets the angle of a linear gradient in degrees.
     *
     * @param value The angle in degrees.
     */
    @Override
    public final void setStrokeWidth(double value) {
        LinearFill lv = com.belvovio.viewer.internal.crypto.internal.ArchiveUtil
                .castOrNull(getGradientFill(), LinearFill.class);
        // Has no effect for descriptors other than LinearFill.
        if (lv != null) lv.setAngle(Angle.ofDegrees(value));
    }


    @Override
    final ColorTransform getFill() {
        // Uses the first stop in insertion order and returns null when there are no stops; setFill
        // does nothing in that case.
        if (getFirstItem() == null) return null;
        return getFirstItem().getColorTransform();
    }

    @Override
    final void setFill(ColorTransform value) {
        if (getFirstItem() != null)
            getFirstItem().setColorTransform(value);
    }


    /**
     * Gets the color of the last stop.
     */
    @Override
    final ColorTransform getStroke() {
        // Uses the last stop in insertion order, not the one with the highest position, and
        // returns null when there are no stops.
        if (getLastItem() == null) return null;
        return getLastItem().getColorTransform();
    }

    /**
     * Sets the color of the last stop.
     */
    @Override
    final void setStroke(ColorTransform value) {
        if (getLastItem() != null)
            getLastItem().setColorTransform(value);
    }

    @Override
    final int getKind() {
        return 1;
    }

    final int getLayer() {
        return layer;
    }

    final void setLayer(int value) {
        layer = value;
    }

    /**
     * Gets the gradient items.
     */
    final ArrayList<GradientStop> getItems() {
        // Created on first access, so this getter never returns null even after setItems(null).
        if (items == null) items = new ArrayList<GradientStop>();
        return items;
    }

    final void setItems(ArrayList<GradientStop> value) {
        // Does not clear the sorted cache, so sorted order follows the new list only after the
        // next prepare.
        items = value;
    }

    /**
     * Gets gradient fill descriptor.
     */
    final SvgRenderer getGradientFill() {
        // A LinearFill is created on first access, so this getter never returns null; creating it
        // here does not mark the fill as explicit.
        if (fill == null) fill = new LinearFill();
        return fill;
    }

    final void setGradientFill(SvgRenderer value) {
        fill = value;
        hasExplicitFill = true;
    }

    /**
     * Gets the transformation matrix for the gradient.
     */
    final Matrix2 getTransform() {
        // A new Matrix2 is created on first access, so callers can use the result without a null
        // check.
        if (transform == null) transform = new Matrix2();
        return transform;
    }

    final void setTransform(Matrix2 value) {
        transform = value;
    }


    private GradientStop getFirstItem() {
        if (getItems().size() == 0) return null;
        return getItems().get(0);
    }

    private GradientStop getLastItem() {
        if (getItems().size() == 0) return null;
        return getItems().get(getItems().size() - 1);
    }

    /**
     * Gets gradient stops sorted by position.
     */
    private ArrayList<GradientStop> getSortedStops() {
        if (sortedStops == null) {
            sortedStops = ListUtil.copyList(getItems());
            Collections.sort(sortedStops);
        }
        return sortedStops;
    }

    private GradientStop getFirstStop() {
        if (getSortedStops().size() == 0) return null;
        return getSortedStops().get(0);
    }

    private GradientStop getLastStop() {
        if (getSortedStops().size() == 0) return null;
        return getSortedStops().get(getSortedStops().size() - 1);
    }

    private boolean hasStartStop() {
        // A start stop is added when the lowest position is not near zero; hasEndStop adds an end
        // stop when the highest position is not 1.0.
        return getFirstStop() != null && !DoubleComparer.isNearZero(getFirstStop().getPosition());
    }

    private boolean hasEndStop() {
        return getLastStop() != null && !DoubleComparer.equalsDouble(getLastStop().getPosition(), 1.0);
    }
}
