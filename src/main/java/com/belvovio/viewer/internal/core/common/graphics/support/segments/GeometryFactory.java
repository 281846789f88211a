/*
 * Each createState call returns a new StateHolder with its own empty ShapeList.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

public class GeometryFactory {
    public GeometryFactory(){
    }

    public StateHolder createState() {
        return new StateHolder();
    }
}
