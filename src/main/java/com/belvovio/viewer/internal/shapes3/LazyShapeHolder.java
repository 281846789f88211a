/*
 * Resolves the fill on the first request, then returns that stored object cast to Shape2.
 */
package com.belvovio.viewer.internal.shapes3;

class LazyShapeHolder extends SeriesBinding {
    LazyShapeHolder(ShapeLoader loader) {
        super(loader);
    }

    final Shape2 getShape() {
        if (fillFormat == null)
            resolveFill();
        return (Shape2) fillFormat;
    }
}
