/*
 * Groups three optional parts of a compound brush record (a transform matrix, a blend pattern and
 * focus scales) and treats each one as absent when null. Equality requires the exact same runtime
 * class and compares the three parts by value. Hashing folds them with the 397 multiplier, using 0
 * for a null part. The serialized size adds up only the parts that are present, so an instance
 * with all three null reports 0.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// CompoundBrush record content 
/// </summary>
public class CompoundBrush extends BrushBase {
    private Matrix2x3 transformMatrix;
    private BlendPositions blendPattern;
    private FocusScales focusScale;

    // TransformMatrix object content
    public final Matrix2x3 getTransformMatrix() {
        return transformMatrix;
    }

    public final void setTransformMatrix(Matrix2x3 value) {
        transformMatrix = value;
    }

    // Blend pattern object content
    public final BlendPositions getBlendPattern() {
        return blendPattern;
    }

    public final void setBlendPattern(BlendPositions value) {
        blendPattern = value;
    }

    // Focus scale object content
    public final FocusScales getFocusScale() {
        return focusScale;
    }

    public final void setFocusScale(FocusScales value) {
        focusScale = value;
    }

    /**
     * Protected so subclasses can reuse the three-part comparison; it expects other to be
     * non-null, which equals guarantees before calling it.
     */
    protected final boolean isEqualTo(CompoundBrush other) {
        return ObjectUtils.equalsValue(transformMatrix, other.transformMatrix)
                && ObjectUtils.equalsValue(blendPattern, other.blendPattern)
                && ObjectUtils.equalsValue(focusScale, other.focusScale);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Type handles must match exactly, so an instance of a subclass never equals a plain
        // CompoundBrush even when all three parts match.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return isEqualTo((CompoundBrush) obj);
    }

    @Override
    public int hashCode() {
        int tmp = (transformMatrix != null) ? transformMatrix.hashCode() : 0;
        tmp = (tmp * 397) ^ ((blendPattern != null) ? blendPattern.hashCode() : 0);

        return (tmp * 397) ^ ((focusScale != null) ? focusScale.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // Each present part adds its own size; e.g. a matrix reporting 24 and a focus scale
        // reporting 8, with no blend pattern, give 32.
        int size = 0;
        if (transformMatrix != null) {
            size += transformMatrix.getSerializedSize();
        }
        if (focusScale != null) {
            size += focusScale.getSerializedSize();
        }
        if (getBlendPattern() != null) {
            size += blendPattern.getSerializedSize();
        }

        return size;
    }

    @Override
    public String toString() {
        return StringUtil.format("TransformMatrix: {0}, BlendPattern: {1}, FocusScaleData: {2}", transformMatrix, blendPattern, focusScale);
    }
}
