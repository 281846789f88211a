/*
 * A LineWrapper whose measure is the fixed thickness given at construction.
 */
package com.belvovio.viewer.internal.shapes;

class StrokeShape extends LineWrapper {

    private float thickness;

    StrokeShape(PathDataParser pi, float thickness) {
        super(pi);
        this.thickness = thickness;
    }

    @Override
    float measure() {
        return thickness;
    }

}
