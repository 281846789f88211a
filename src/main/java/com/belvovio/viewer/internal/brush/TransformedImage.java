/*
 * Pairs a 2x3 transform matrix with an image brush, and treats the two as a single value. Equality
 * compares both parts through ObjectUtils.equalsValue, and hashing gives a null part a hash of 0.
 * The serialized size is the sum of the sizes of whichever parts are present, so a missing part
 * adds no bytes. Both parts start as null until they are set.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * "This object specifies an image along with a transformation to apply to the image when the image is drawn."
 */
public final class TransformedImage extends BrushBase {
    private Matrix2x3 transformMatrix;
    private ImageBrush imageObject;

    /**
     * "The transformation to apply to the image."
     */
    public final Matrix2x3 getTransformMatrix() {
        return transformMatrix;
    }

    public final void setTransformMatrix(Matrix2x3 value) {
        transformMatrix = value;
    }

    /**
     * "The image to transform when drawn."
     */
    public final ImageBrush getImageObject() {
        return imageObject;
    }

    public final void setImageObject(ImageBrush value) {
        imageObject = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("TransformMatrix: {0}, ImageObject: [{1}]", transformMatrix, imageObject);
    }

    private boolean equalsFields(TransformedImage other) {
        return ObjectUtils.equalsValue(transformMatrix, other.transformMatrix)
               && ObjectUtils.equalsValue(imageObject, other.imageObject);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // Because the class is final, this instance check accepts only TransformedImage objects.
        return TypeUtil.isInstance(value, TransformedImage.class) && equalsFields((TransformedImage) value);
    }

    @Override
    public int hashCode() {
        // The matrix hash is multiplied by 397 and then XORed with the image hash, so swapping the
        // two parts usually changes the result.
        return (transformMatrix != null ? transformMatrix.hashCode() : 0) * 397 ^ (imageObject != null ? imageObject.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // With both parts null the size is 0. A matrix of m bytes plus an image of i bytes gives m
        // + i.
        int size = 0;
        if (transformMatrix != null) {
            size += transformMatrix.getSerializedSize();
        }

        if (imageObject != null) {
            size += imageObject.getSerializedSize();
        }

        return size;
    }
}
