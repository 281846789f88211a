package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ColorBlend;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Represents a linear gradient brush. This class cannot be inherited.
 */
@Internal
public final class LinearGradientColorsBrush extends AbstractLinearGradientBrush {
    /**
     * Starts with the default two-stop blend, so getBlendColors is never null.
     */
    private ColorBlend blendColors = BrushHelper.defaultBlendColors();

    /**
     * Initializes a new instance of the {@link LinearGradientColorsBrush} class.
     */
    public LinearGradientColorsBrush() {
    }

    /**
     * Initializes a new instance of the {@link LinearGradientColorsBrush} class.
     *
     * @param headPoint The starting {@link PointF2} of the linear gradient.
     * @param tailPoint The ending {@link PointF2} of the linear gradient.
     */
    public LinearGradientColorsBrush(PointF2 headPoint, PointF2 tailPoint) {
        // The base constructor throws if the two points are equal.
        super(headPoint.toPointF(), tailPoint.toPointF());
    }

    /**
     * Initializes a new instance of the {@link LinearGradientColorsBrush} class.
     *
     * @param bounds The bounds of the gradient.
     * @param angle The gradient angle, rotated clockwise relative to the reference point.
     * @param isAngleScalable Determines whether the angle is scalable.
     */
    public LinearGradientColorsBrush(RectangleF2 bounds, float angle, boolean isAngleScalable) {
        // A zero width or height in bounds is set to 1 on the passed object.
        super(bounds, angle, isAngleScalable);
    }

    /**
     * Gets color blend positions defining linear gradient behavior.
     *
     * @return The color blend positions array.
     */
    public ColorBlend getBlendColors() {
        return blendColors;
    }

    /**
     * Sets color blend positions defining linear gradient behavior.
     *
     * @param value The {@link ColorBlend} to set.
     */
    public void setBlendColors(ColorBlend value) {
        // Validation runs before assignment, so a rejected value leaves the previous blend
        // unchanged.
        BrushHelper.validateBlendColors(value, "value");
        this.blendColors = value;
    }
}
