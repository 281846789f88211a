package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Brush;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Matrix;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Opacity starts at 0 and transformSet at false. Either setTransform or multiplyTransform sets the
 * flag.
 */
@Internal

public abstract class TransformableBrush extends Brush {
    private int opacity;
    private Matrix transform = new Matrix();
    private boolean transformSet;

    /**
     * Gets the opacity of the brush.
     *
     * @return Opacity of the brush.
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity of the brush.
     *
     * @param value Opacity of the brush to set.
     */
    public void setOpacity(int value) {
        this.opacity = value;
    }

    /**
     * Gets the {@link Matrix} that defines a local geometric
     * transformation for this brush.
     *
     * @return The {@link Matrix} that defines a local geometric
     * transformation for this brush.
     */
    public Matrix getTransform() {
        return transform;
    }

    /**
     * Sets the {@link Matrix} that defines a local geometric
     * transformation for this brush.
     *
     * @param value The {@link Matrix} to set.
     */
    public void setTransform(Matrix value) {
        // Keeps the passed Matrix instance, so later changes to it affect this brush.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.transform = value;
        this.transformSet = true;
    }

    /**
     * Checks whether paint transform is set.
     *
     * @return {@code true} if paint transform is set, otherwise {@code false}
     */
    public boolean isTransformSet() {
        return transformSet;
    }

    /**
     * Multiplies the current matrix in place without a null check. It marks the transform as set
     * even if it was never assigned.
     */
    public void multiplyTransform(Matrix value) {
        transform.multiply(value);
        transformSet = true;
    }
}
