package com.belvovio.viewer.internal.render.model;

/**
 * Defines shape included in CompositeGraphic
 */
public class ShapeBinding {
    private FontBoundsCalculator shape;

    /**
     * Gets the shape
     */
    public final FontBoundsCalculator getShape() {
        return shape;
    }

    private AffineTransform2 matrix;

    /**
     * Gets the Matrix for the shape
     */
    public final AffineTransform2 getMatrix() {
        return matrix;
    }

    /**
     * Pairs a shape with the transform applied to its points when the composite merges them.
     */
    public ShapeBinding(FontBoundsCalculator shapeData, AffineTransform2 matrixData) {
        shape = shapeData;
        matrix = matrixData;
    }
}
